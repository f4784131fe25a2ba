/*
 * Gathers the app's screen state into one immutable value: session and profile fields, the wallet
 * balance and mutations, catalogue and services-hub selections, transfer and promo results, and
 * several loading flags. Every field has a default, so the no-argument constructor describes the
 * state before a session is restored or any data has loaded. As a Kotlin data class it provides
 * copy, which builds a new state that changes only the named fields and carries the others over.
 * Its equals compares two states field by field.
 */
package com.dratano.ui

import com.dratano.data.api.BannerDto
import com.dratano.data.api.CategoryDto
import com.dratano.data.api.DeviceSessionDto
import com.dratano.data.api.DigitalProductDto
import com.dratano.data.api.NotificationDto
import com.dratano.data.api.OperatorGroupDto
import com.dratano.data.api.OrderDto
import com.dratano.data.api.PaymentMethodDto
import com.dratano.data.api.ProductDto
import com.dratano.data.api.PromoValidationDto
import com.dratano.data.api.TopUpDto
import com.dratano.data.api.TransferRecipientDto
import com.dratano.data.api.TransferResponse
import com.dratano.data.api.WalletMutationDto

/**
 * A fresh UiState() has bootstrapping true and loggedIn false, empty lists and maps, a balance of
 * 0, theme "system", and every nullable field null, so screens need to handle empty content until
 * these fields are filled. Loading is tracked by separate flags (busy, serviceLoading,
 * transferLookupBusy, promoChecking and avatarUploading), so one flag being true says nothing
 * about the others.
 */
data class UiState(
    // start in "restoring session" mode
    val bootstrapping: Boolean = true,
    val loggedIn: Boolean = false,
    val userName: String? = null,
    val userUsername: String? = null,
    val userPhone: String? = null,
    val avatar: String? = null,
    val balance: Long = 0,
    val userEmail: String? = null,
    val userEmailVerified: Boolean = false,
    val mutations: List<WalletMutationDto> = emptyList(),
    val notifications: List<NotificationDto> = emptyList(),
    val unreadNotifications: Int = 0,
    val products: List<ProductDto> = emptyList(),
    // home screen list, separate from the full catalogue
    val homeProducts: List<ProductDto> = emptyList(),
    val categories: List<CategoryDto> = emptyList(),
    val openProduct: ProductDto? = null,
    val methods: List<PaymentMethodDto> = emptyList(),
    val selectedCategory: String? = null, // null = All
    // Services hub: open category + its operators + products
    val openServiceCategory: String? = null,
    val serviceOperators: List<OperatorGroupDto> = emptyList(),
    val selectedOperator: String? = null,
    val serviceProducts: List<ProductDto> = emptyList(),
    val serviceLoading: Boolean = false,
    val topUps: List<TopUpDto> = emptyList(),
    val orders: List<OrderDto> = emptyList(),
    val digitalProducts: List<DigitalProductDto> = emptyList(),
    val banners: List<BannerDto> = emptyList(),
    // operator name -> logo image
    val operatorLogos: Map<String, String> = emptyMap(),
    val balanceHidden: Boolean = false,
    val theme: String = "system",
    // transfer: resolved recipient, transfer-done detail, and the pre-confirm promo result
    val transferRecipient: TransferRecipientDto? = null,
    val transferLookupBusy: Boolean = false,
    val transferDone: TransferResponse? = null,
    val promoValidation: PromoValidationDto? = null,
    val promoChecking: Boolean = false,
    val promoError: String? = null,
    val sessions: List<DeviceSessionDto> = emptyList(),
    val serverUp: Boolean? = null, // null = checking
    val avatarUploading: Boolean = false,
    val busy: Boolean = false,
    // global result popup, shown above the current screen
    val popup: AppPopup? = null,
    val error: String? = null,
)
