// Stands in for DrataNo's backend server, which can't be had here: an HTTP server on 127.0.0.1
// serving every path of the app's ApiService (data/api/ApiService.kt) with the app's own DTOs as
// JSON, over the in-memory state of StubState.kt. Calls under /stub/ are the stub's own (outside
// the app's API): mark a payment paid, read the last code "emailed" to an address, announce.
package com.dratano.stub

import com.dratano.BuildConfig
import com.dratano.data.api.AvatarRequest
import com.dratano.data.api.BugReportRequest
import com.dratano.data.api.ChangePasswordRequest
import com.dratano.data.api.CreateOrderRequest
import com.dratano.data.api.ErrorDto
import com.dratano.data.api.ForgotPasswordRequest
import com.dratano.data.api.InquiryRequest
import com.dratano.data.api.LatestIdDto
import com.dratano.data.api.LoginRequest
import com.dratano.data.api.NotificationsDto
import com.dratano.data.api.RegisterRequest
import com.dratano.data.api.ResetPasswordRequest
import com.dratano.data.api.SimpleResponse
import com.dratano.data.api.TopUpRequest
import com.dratano.data.api.TransferRequest
import com.dratano.data.api.UnreadCountDto
import com.dratano.data.api.UpdateProfileRequest
import com.dratano.data.api.VerifyEmailRequest
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder

/** One server with fresh state; the catalogue is read from stubs/catalog.json (or -Dstub.catalog). */
class StubServer(val port: Int) {
    private val gson = Gson()
    private val state = StubState(
        gson.fromJson(File(System.getProperty("stub.catalog") ?: "stubs/catalog.json").readText(), Catalog::class.java)
    )
    private var server: HttpServer? = null

    fun start() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    // ── In-JVM calls for tests (the same as the /stub/ calls) ───────────
    fun createAccount(phone: String, name: String, username: String, email: String, password: String, balance: Long = 0) {
        synchronized(state) { state.createAccount(phone, name, username, email, password, balance) }
    }

    fun markPaid(refId: String) { synchronized(state) { state.markPaid(refId) } }
    fun lastCode(address: String): String? = synchronized(state) { state.lastCode(address) }
    fun announce(title: String, message: String) = synchronized(state) { state.announce(title, message) }
    fun balanceOf(username: String): Long = synchronized(state) { state.account(username).balance }

    private fun handle(ex: HttpExchange) {
        val (status, payload) = try {
            200 to synchronized(state) { route(ex) }
        } catch (e: ApiError) {
            e.status to ErrorDto(e.code, e.message)
        } catch (e: JsonSyntaxException) {
            400 to ErrorDto("bad_request", "Format data tidak valid.")
        } catch (e: IOException) {
            return ex.close() // the caller went away (or the stub is stopping)
        } catch (e: Exception) {
            e.printStackTrace()
            500 to ErrorDto("server_error", "Terjadi kesalahan di server.")
        }
        val bytes = gson.toJson(payload).toByteArray()
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        // A new connection per call: a client's pooled connection never outlives a restarted stub.
        ex.responseHeaders.set("Connection", "close")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(ex: HttpExchange): Any {
        val seg = ex.requestURI.rawPath.trim('/').split('/').map { URLDecoder.decode(it, Charsets.UTF_8) }
        val q = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), Charsets.UTF_8) }
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8).ifBlank { "{}" }
        fun <T> body(type: Class<T>): T = gson.fromJson(text, type)
        val m = ex.requestMethod
        if (seg[0] == "stub") return stubCall(m, seg.drop(1), text)
        if (seg.take(2) != listOf("api", "v1")) fail(404, "not_found", "Alamat tidak ditemukan.")
        val s = seg.drop(2)
        // The refId of orders/{refId}[/…] and wallet/topups/{refId}[/…] becomes {} in the route.
        var id = ""
        val route = m + " " + s.mapIndexed { i, x ->
            if ((s[0] == "orders" && i == 1 && x != "promo") || (s.take(2) == listOf("wallet", "topups") && i == 2)) { id = x; "{}" } else x
        }.joinToString("/")
        val session by lazy { state.auth(ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()) }
        val me by lazy { session.account }
        return when (route) {
            "GET health" -> state.health()
            "POST auth/register" -> body(RegisterRequest::class.java).run { state.register(phone, name, username, email, password, deviceName) }
            "POST auth/login" -> body(LoginRequest::class.java).run { state.login(identifier, password, deviceName) }
            "POST auth/password/reset-request" -> state.requestReset(body(ForgotPasswordRequest::class.java).identifier)
            "POST auth/password/reset" -> body(ResetPasswordRequest::class.java).run { state.resetPassword(identifier, code, newPassword) }
            "POST bug-reports" -> body(BugReportRequest::class.java).run { state.reportBug(category, message) }
            "GET products" -> state.products(q["category"], q["search"], q["operator"])
            "GET products/categories" -> state.categories()
            "GET products/operators" -> state.operatorGroups(q["category"].orEmpty())
            "GET products/digital" -> state.digital()
            "GET operator-logos" -> state.logos()
            "GET banners" -> state.banners()
            "GET payments/methods" -> state.methods()
            "GET orders/promo" -> state.validatePromo(q["productCode"].orEmpty(), q["quantity"]?.toIntOrNull() ?: 1, q["promoCode"].orEmpty())
            "POST okeconnect/inquiries" -> body(InquiryRequest::class.java).run { state.inquiry(productCode, destination) }
            "GET auth/me" -> state.user(me)
            "POST auth/logout" -> state.logout(session)
            "PATCH auth/profile" -> body(UpdateProfileRequest::class.java).run { state.updateProfile(me, name, username, email, phone) }
            "POST auth/password" -> body(ChangePasswordRequest::class.java).run { state.changePassword(session, oldPassword, newPassword) }
            "POST auth/avatar" -> state.setAvatar(me, body(AvatarRequest::class.java).avatar)
            "DELETE auth/avatar" -> state.deleteAvatar(me)
            "GET auth/sessions" -> state.sessions(me)
            "POST auth/email/verify-request" -> state.requestVerification(me)
            "POST auth/email/verify" -> state.verifyEmail(me, body(VerifyEmailRequest::class.java).code)
            "GET wallet" -> state.wallet(me)
            "POST orders" -> state.createOrder(me, body(CreateOrderRequest::class.java))
            "GET orders" -> state.orders(me)
            "GET orders/{}", "POST orders/{}/refresh" -> state.order(me, id)
            "POST orders/{}/cancel" -> state.cancelOrder(me, id)
            "POST wallet/topups" -> body(TopUpRequest::class.java).run { state.createTopUp(me, amount, method) }
            "GET wallet/topups" -> state.topUps(me)
            "GET wallet/topups/{}", "POST wallet/topups/{}/refresh" -> state.topUp(me, id)
            "POST wallet/topups/{}/cancel" -> state.cancelTopUp(me, id)
            "GET wallet/transfer/recipient" -> state.recipient(me, q["identifier"])
            "POST wallet/transfer" -> body(TransferRequest::class.java).run { state.transfer(me, identifier, amount, note) }
            "GET notifications" -> NotificationsDto(state.notifications(me))
            "GET notifications/unread" -> UnreadCountDto(state.unread(me))
            "GET notifications/latest" -> LatestIdDto(state.latestId(me))
            "POST notifications/read" -> state.markRead(me, body(JsonObject::class.java).get("id")?.asString)
            "POST notifications/read-all" -> state.markAllRead(me)
            else -> fail(404, "not_found", "Alamat tidak ditemukan.")
        }
    }

    /** POST /stub/pay/{refId}, GET /stub/codes/{address}, POST /stub/announce {"title","message"}. */
    private fun stubCall(m: String, s: List<String>, text: String): Any = when {
        m == "POST" && s.size == 2 && s[0] == "pay" -> state.markPaid(s[1])
        m == "GET" && s.size == 2 && s[0] == "codes" ->
            mapOf("address" to s[1], "code" to (state.lastCode(s[1]) ?: fail(404, "not_found", "Belum ada kode untuk ${s[1]}.")))
        m == "POST" && s == listOf("announce") -> gson.fromJson(text, JsonObject::class.java).let {
            state.announce(it.get("title")?.asString ?: "Pengumuman", it.get("message")?.asString.orEmpty())
            SimpleResponse("OK", "Pengumuman terkirim.")
        }
        else -> fail(404, "not_found", "Alamat stub tidak ditemukan.")
    }
}

/** Starts the stub on the port of BuildConfig.API_BASE_URL (8787 by default) and blocks. */
fun main() {
    val port = URI(BuildConfig.API_BASE_URL).port.takeIf { it > 0 } ?: 8787
    StubServer(port).start()
    println("[stub] server pengganti DrataNo berjalan di http://127.0.0.1:$port/ (Ctrl+C untuk berhenti)")
    Thread.currentThread().join()
}
