/*
 * Describes one top-up: raw Long amounts next to their preformatted text, payment method and page
 * details, status, timestamps and any promo discount.
 */
package com.dratano.data.api

/**
 * Every field defaults to null, so a partial record can be built; no formatted string is derived
 * from its Long value here.
 */
data class TopUpDto(
    val refId: String? = null, val amount: Long? = null, val amountFormatted: String? = null,
    val fee: Long? = null, val totalPayment: Long? = null, val totalPaymentFormatted: String? = null,
    val paymentMethod: String? = null, val paymentMethodLabel: String? = null,
    val paymentNumber: String? = null, val paymentPageUrl: String? = null,
    val paymentExpiredAt: String? = null, val paymentStatus: String? = null,
    val paymentStatusLabel: String? = null, val createdAt: String? = null,
    val paidAt: String? = null, val cancelledAt: String? = null,
    val promoCode: String? = null, val promoDiscount: Long? = null,
    val promoDiscountFormatted: String? = null,
)
