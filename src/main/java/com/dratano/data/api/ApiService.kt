/*
 * Declares the backend HTTP endpoints as Retrofit suspend functions, covering auth, wallet and
 * top-ups, products, orders, notifications and transfers. Each call returns a Retrofit Response
 * rather than the bare body, so callers check the status code and read the error body themselves
 * instead of catching HTTP errors as exceptions. The paths are relative, so they resolve against
 * the base URL of the Retrofit instance that builds this interface. Every call must run inside a
 * coroutine.
 */
package com.dratano.data.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    @POST("api/v1/auth/login")
    suspend fun login(@Body body: LoginRequest): Response<AuthResponse>

    @POST("api/v1/auth/register")
    suspend fun register(@Body body: RegisterRequest): Response<AuthResponse>

    /**
     * The empty-map default lets callers log out with no arguments while the POST still carries a
     * body.
     */
    @POST("api/v1/auth/logout")
    suspend fun logout(@Body body: Map<String, String> = emptyMap()): Response<SimpleResponse>

    /** Kirim laporan bug dari user ke tim support. */
    @POST("api/v1/bug-reports")
    suspend fun reportBug(@Body body: BugReportRequest): Response<BugReportResponse>

    /** Lupa sandi: permintaan reset sandi. */
    @POST("api/v1/auth/password/reset-request")
    suspend fun requestPasswordReset(@Body body: ForgotPasswordRequest): Response<SimpleResponse>

    @POST("api/v1/auth/password/reset")
    suspend fun resetPassword(@Body body: ResetPasswordRequest): Response<SimpleResponse>

    @GET("api/v1/auth/me")
    suspend fun me(): Response<UserDto>

    @GET("api/v1/wallet")
    suspend fun wallet(): Response<WalletDto>

    /**
     * The category parameter is required here, unlike in products(), where it is optional.
     */
    @GET("api/v1/products/operators")
    suspend fun operatorGroups(@Query("category") category: String): Response<List<OperatorGroupDto>>

    @GET("api/v1/products/categories")
    suspend fun categories(): Response<List<CategoryDto>>

    /**
     * Retrofit leaves out any query parameter whose value is null, so calling products() with no
     * arguments sends the request without category, search or operator filters.
     */
    @GET("api/v1/products")
    suspend fun products(
        @Query("category") category: String? = null,
        @Query("search") search: String? = null,
        @Query("operator") operator: String? = null,
    ): Response<List<ProductDto>>

    @GET("api/v1/products/digital")
    suspend fun digitalProducts(): Response<List<DigitalProductDto>>

    @GET("api/v1/operator-logos")
    suspend fun operatorLogos(): Response<Map<String, String>>

    /** Daftar banner promosi. */
    @GET("api/v1/banners")
    suspend fun banners(): Response<List<BannerDto>>

    /** Inquiry: cek tagihan pascabayar. */
    @POST("api/v1/okeconnect/inquiries")
    suspend fun inquiry(@Body body: InquiryRequest): Response<InquiryDto>

    /** Cek voucher promo. */
    @GET("api/v1/orders/promo")
    suspend fun validatePromo(
        @Query("productCode") productCode: String,
        @Query("quantity") quantity: Int,
        @Query("promoCode") promoCode: String,
    ): Response<PromoValidationDto>

    @POST("api/v1/orders")
    suspend fun createOrder(@Body body: CreateOrderRequest): Response<OrderDto>

    @GET("api/v1/orders")
    suspend fun orders(): Response<List<OrderDto>>

    /**
     * Retrofit URL-encodes refId before inserting it into the path.
     */
    @GET("api/v1/orders/{refId}")
    suspend fun order(@Path("refId") refId: String): Response<OrderDto>

    /**
     * Sends a POST to the refresh sub-path of the same order and returns the same OrderDto shape
     * as order().
     */
    @POST("api/v1/orders/{refId}/refresh")
    suspend fun refreshOrder(@Path("refId") refId: String): Response<OrderDto>

    /**
     * The empty-map default body lets callers cancel with just the refId.
     */
    @POST("api/v1/orders/{refId}/cancel")
    suspend fun cancelOrder(@Path("refId") refId: String, @Body body: Map<String, String> = emptyMap()): Response<OrderDto>

    /**
     * Returns AuthResponse, the same type as login and register, while the password and avatar
     * calls return SimpleResponse.
     */
    @PATCH("api/v1/auth/profile")
    suspend fun updateProfile(@Body body: UpdateProfileRequest): Response<AuthResponse>

    @POST("api/v1/auth/password")
    suspend fun changePassword(@Body body: ChangePasswordRequest): Response<SimpleResponse>

    @POST("api/v1/auth/avatar")
    suspend fun uploadAvatar(@Body body: AvatarRequest): Response<SimpleResponse>

    @DELETE("api/v1/auth/avatar")
    suspend fun deleteAvatar(): Response<SimpleResponse>

    @GET("api/v1/auth/sessions")
    suspend fun sessions(): Response<SessionsDto>

    /**
     * Uses the same empty-body default as logout.
     */
    @POST("api/v1/auth/email/verify-request")
    suspend fun requestEmailVerification(@Body body: Map<String, String> = emptyMap()): Response<SimpleResponse>

    @POST("api/v1/auth/email/verify")
    suspend fun verifyEmail(@Body body: VerifyEmailRequest): Response<SimpleResponse>

    @GET("api/v1/payments/methods")
    suspend fun paymentMethods(): Response<PaymentMethodsDto>

    /**
     * Top-up calls follow the order calls: create, list, fetch by refId, refresh and cancel, with
     * refId placed in the path.
     */
    @POST("api/v1/wallet/topups")
    suspend fun createTopUp(@Body body: TopUpRequest): Response<TopUpDto>

    @GET("api/v1/wallet/topups")
    suspend fun topUps(): Response<List<TopUpDto>>

    @GET("api/v1/wallet/topups/{refId}")
    suspend fun topUp(@Path("refId") refId: String): Response<TopUpDto>

    @POST("api/v1/wallet/topups/{refId}/refresh")
    suspend fun refreshTopUp(@Path("refId") refId: String): Response<TopUpDto>

    /**
     * Like cancelOrder, it puts refId in the path and defaults the body to an empty map.
     */
    @POST("api/v1/wallet/topups/{refId}/cancel")
    suspend fun cancelTopUp(
        @Path("refId") refId: String,
        @Body body: Map<String, String> = emptyMap(),
    ): Response<TopUpDto>

    // ── Notifikasi in-app ──
    @GET("api/v1/notifications/unread")
    suspend fun unreadNotifications(): Response<UnreadCountDto>

    @GET("api/v1/notifications/latest")
    suspend fun latestNotification(): Response<LatestIdDto>

    @GET("api/v1/notifications")
    suspend fun notifications(): Response<NotificationsDto>

    /**
     * The body map has no default here, so callers must always pass it.
     */
    @POST("api/v1/notifications/read")
    suspend fun markNotificationRead(
        @Body body: Map<String, String>,
    ): Response<SimpleResponse>

    @POST("api/v1/notifications/read-all")
    suspend fun markAllNotificationsRead(
        @Body body: Map<String, String> = emptyMap(),
    ): Response<SimpleResponse>

    // ── Transfer saldo antar user ──
    // Lookup penerima transfer berdasarkan identifier.
    @GET("api/v1/wallet/transfer/recipient")
    suspend fun transferRecipient(@Query("identifier") identifier: String): Response<TransferRecipientDto>
    /**
     * Unlike transferRecipient, which sends the identifier as a query parameter on a GET, this
     * POST sends a TransferRequest as the body.
     */
    @POST("api/v1/wallet/transfer")
    suspend fun transfer(@Body body: TransferRequest): Response<TransferResponse>

    // Health check backend
    @GET("api/v1/health")
    suspend fun health(): Response<HealthDto>
}
