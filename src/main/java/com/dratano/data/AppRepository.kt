/*
 * AppRepository turns each server operation into a suspend function that builds a request object,
 * runs the service call inside apiCall or apiCallBody, and hands back the resulting ApiResult. It
 * also keeps a SessionStore in step with authentication. Register and login results pass through
 * persistSession, which saves the token and user details on success. Logout clears the store after
 * the server call. logoutLocally clears it without any server call. The login-state properties
 * read straight from that store, so they reflect whichever of these ran last.
 */
package com.dratano.data

import android.os.Build
import com.dratano.data.api.ApiResult
import com.dratano.data.api.ApiService
import com.dratano.data.api.AuthResponse
import com.dratano.data.api.AvatarRequest
import com.dratano.data.api.BugReportRequest
import com.dratano.data.api.ChangePasswordRequest
import com.dratano.data.api.CreateOrderRequest
import com.dratano.data.api.ForgotPasswordRequest
import com.dratano.data.api.HealthDto
import com.dratano.data.api.LoginRequest
import com.dratano.data.api.NetworkModule
import com.dratano.data.api.RegisterRequest
import com.dratano.data.api.ResetPasswordRequest
import com.dratano.data.api.TopUpRequest
import com.dratano.data.api.TransferRequest
import com.dratano.data.api.UpdateProfileRequest
import com.dratano.data.api.UserDto
import com.dratano.data.api.VerifyEmailRequest
import com.dratano.data.api.apiCall
import com.dratano.data.api.apiCallBody

/**
 * Facade over [ApiService]; every call returns a typed [ApiResult].
 */
class AppRepository(private val session: SessionStore) {

    /**
     * This is a getter, not a cached field, so every call uses whatever NetworkModule.service
     * holds at that moment.
     */
    private val api: ApiService get() = NetworkModule.service

    /**
     * The manufacturer and model are joined by one space, trimmed and capped at 120 characters.
     * For example, "Acme" and "X1" give "Acme X1", and two blank values give an empty string. The
     * name is sent with register and login.
     */
    private val deviceName: String
        get() = (Build.MANUFACTURER + " " + Build.MODEL).trim().take(120)

    /**
     * These properties read through to SessionStore with no local copy, so they change as soon as
     * saveSession or clear runs.
     */
    val isLoggedIn: Boolean get() = session.isLoggedIn
    val userName: String? get() = session.userName
    val userPhone: String? get() = session.userPhone

    /**
     * This touches only local state; the server session is left alone, unlike logout.
     */
    fun logoutLocally() = session.clear()

    // ── Public ──────────────────────────────────────────────────────────
    suspend fun health(): ApiResult<HealthDto> = apiCall { api.health() }

    // ── Auth ────────────────────────────────────────────────────────────
    suspend fun register(phone: String, name: String, username: String,
                         email: String, password: String): ApiResult<AuthResponse> =
        persistSession(apiCall { api.register(
            RegisterRequest(phone, name, username, email, password, deviceName)
        ) })

    /**
     * Like register, the response goes through persistSession, so a successful login leaves the
     * token and user details stored before the caller sees the result.
     */
    suspend fun login(identifier: String, password: String): ApiResult<AuthResponse> =
        persistSession(apiCall { api.login(LoginRequest(identifier, password, deviceName)) })

    // Stores the session token and user details; a success without a token becomes an error.
    private fun persistSession(result: ApiResult<AuthResponse>): ApiResult<AuthResponse> {
        // Only an Ok result writes to the store; any error result is returned unchanged and leaves
        // existing session data as it was.
        if (result is ApiResult.Ok) {
            val token = result.value.token
            val user = result.value.user
            // A null, empty or whitespace-only token turns the success into an Err with code
            // "invalid_response", and nothing is saved.
            if (token.isNullOrBlank()) {
                return ApiResult.Err("Server tidak mengirim token sesi.", "invalid_response")
            }
            // If user is null, the name and phone are saved as null alongside the token, and the
            // email fields are then updated with nulls too.
            session.saveSession(token, name = user?.name, phone = user?.phone)
            session.updateEmail(user?.email, user?.emailVerified)
        }
        return result
    }

    suspend fun me(): ApiResult<UserDto> = apiCall { api.me() }

    suspend fun updateProfile(name: String, username: String, email: String, phone: String) =
        apiCall { api.updateProfile(UpdateProfileRequest(name, username, email, phone)) }

    suspend fun changePassword(oldPassword: String, newPassword: String) =
        apiCallBody { api.changePassword(ChangePasswordRequest(oldPassword, newPassword)) }

    suspend fun requestEmailVerification() = apiCallBody { api.requestEmailVerification() }

    suspend fun verifyEmail(code: String) =
        apiCallBody { api.verifyEmail(VerifyEmailRequest(code)) }

    suspend fun requestPasswordReset(identifier: String) =
        apiCallBody { api.requestPasswordReset(ForgotPasswordRequest(identifier)) }

    suspend fun resetPassword(identifier: String, code: String, newPassword: String) =
        apiCallBody { api.resetPassword(ResetPasswordRequest(identifier, code, newPassword)) }

    /**
     * The local session is cleared whatever the server returns, so a failed or unreachable logout
     * still logs the user out on this device. The server result is still handed back to the
     * caller.
     */
    suspend fun logout(): ApiResult<*> {
        val result = apiCallBody { api.logout() }
        session.clear()
        return result
    }

    suspend fun sessions() = apiCall { api.sessions() }

    suspend fun uploadAvatar(dataUrl: String) = apiCallBody { api.uploadAvatar(AvatarRequest(dataUrl)) }
    suspend fun deleteAvatar() = apiCallBody { api.deleteAvatar() }

    // ── Catalog ─────────────────────────────────────────────────────────
    suspend fun products(category: String? = null, search: String? = null, operator: String? = null) =
        apiCall { api.products(category, search, operator) }

    suspend fun categories() = apiCall { api.categories() }

    suspend fun operatorGroups(category: String) = apiCall { api.operatorGroups(category) }

    suspend fun digitalProducts() = apiCall { api.digitalProducts() }

    suspend fun banners() = apiCall { api.banners() }

    suspend fun operatorLogos() = apiCall { api.operatorLogos() }

    // ── Features ────────────────────────────────────────────────────────
    suspend fun notifications() = apiCall { api.notifications() }
    suspend fun unreadNotifications() = apiCall { api.unreadNotifications() }
    /**
     * The id is sent as a one-entry map body under the key "id".
     */
    suspend fun markNotificationRead(id: String) =
        apiCallBody { api.markNotificationRead(mapOf("id" to id)) }
    suspend fun markAllNotificationsRead() = apiCallBody { api.markAllNotificationsRead() }

    // ── Wallet ──────────────────────────────────────────────────────────
    suspend fun wallet() = apiCall { api.wallet() }

    suspend fun paymentMethods() = apiCall { api.paymentMethods() }

    suspend fun createTopUp(amount: Long, method: String) =
        apiCall { api.createTopUp(TopUpRequest(amount, method)) }

    suspend fun topUps() = apiCall { api.topUps() }

    suspend fun topUp(refId: String) = apiCall { api.topUp(refId) }

    suspend fun refreshTopUp(refId: String) = apiCall { api.refreshTopUp(refId) }

    suspend fun cancelTopUp(refId: String) = apiCall { api.cancelTopUp(refId) }

    // ── Orders (PPOB) ───────────────────────────────────────────────────
    suspend fun createOrder(
        productCode: String,
        destination: String,
        quantity: Int,
        paymentMethod: String,
        promoCode: String? = null,
    ) =
        apiCall {
            // Only promoCode is normalised: it is trimmed, and a blank value becomes null. For
            // example, "  ABC " is sent as "ABC", and "   " or null is sent as null. The other
            // fields go to CreateOrderRequest as given.
            api.createOrder(
                CreateOrderRequest(
                    productCode = productCode,
                    destination = destination,
                    quantity = quantity,
                    paymentMethod = paymentMethod,
                    promoCode = promoCode?.trim()?.takeIf { it.isNotEmpty() }
                )
            )
        }

    suspend fun orders() = apiCall { api.orders() }

    suspend fun order(refId: String) = apiCall { api.order(refId) }

    suspend fun refreshOrder(refId: String) = apiCall { api.refreshOrder(refId) }

    /**
     * The refId identifies the order, as in order and refreshOrder; the server's reply comes back
     * as the ApiResult.
     */
    suspend fun cancelOrder(refId: String) = apiCall { api.cancelOrder(refId) }

    // ── Bug report ──────────────────────────────────────────────────────
    suspend fun reportBug(category: String, message: String,
                          appVersion: String, deviceInfo: String) =
        apiCall { api.reportBug(BugReportRequest(
            category = category, message = message, reporter = session.userName,
            appVersion = appVersion, deviceInfo = deviceInfo
        )) }

    // ── P2P transfer ────────────────────────────────────────────────────
    suspend fun transferRecipient(identifier: String) =
        apiCall { api.transferRecipient(identifier) }

    /**
     * The amount and note go into TransferRequest unchanged, and note may be null.
     * transferRecipient looks up the same kind of identifier separately, and this method does not
     * call it first.
     */
    suspend fun transfer(identifier: String, amount: Long, note: String?) =
        apiCall { api.transfer(TransferRequest(identifier, amount, note)) }

    // ── Promo ───────────────────────────────────────────────────────────
    suspend fun validatePromo(productCode: String, quantity: Int, promoCode: String) =
        apiCall { api.validatePromo(productCode, quantity, promoCode) }
}
