// Stands in for DrataNo's backend server, which can't be had here: this is its in-memory state and
// rules (accounts, catalogue from stubs/catalog.json, wallet, orders, top-ups, transfers,
// notifications). StubServer.kt serves it over the app's HTTP API.
package com.dratano.stub

import com.dratano.data.api.AuthResponse
import com.dratano.data.api.BannerDto
import com.dratano.data.api.BugReportResponse
import com.dratano.data.api.CategoryDto
import com.dratano.data.api.CreateOrderRequest
import com.dratano.data.api.DeviceSessionDto
import com.dratano.data.api.DigitalProductDto
import com.dratano.data.api.HealthDto
import com.dratano.data.api.InquiryDto
import com.dratano.data.api.NotificationDto
import com.dratano.data.api.OperatorGroupDto
import com.dratano.data.api.OrderDto
import com.dratano.data.api.PaymentMethodDto
import com.dratano.data.api.PaymentMethodsDto
import com.dratano.data.api.ProductDto
import com.dratano.data.api.PromoValidationDto
import com.dratano.data.api.SessionsDto
import com.dratano.data.api.SimpleResponse
import com.dratano.data.api.TopUpDto
import com.dratano.data.api.TransferRecipientDto
import com.dratano.data.api.TransferResponse
import com.dratano.data.api.UserDto
import com.dratano.data.api.WalletDto
import com.dratano.data.api.WalletMutationDto
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID
import kotlin.random.Random

/** A refusal: sent as a non-2xx status with {"error": code, "message": message}. */
class ApiError(val status: Int, val code: String, override val message: String) : RuntimeException(message)

fun fail(status: Int, code: String, message: String): Nothing = throw ApiError(status, code, message)

/** "Rp10.000" */
fun rp(amount: Long) = "Rp" + "%,d".format(amount).replace(',', '.')

class Method(val code: String, val label: String, val fee: Long)
class Promo(
    val code: String, val percent: Int?, val flat: Long?, val maxDiscount: Long?,
    val minQuantity: Int?, val minPurchase: Long?, val categories: List<String>?,
)
class Catalog(
    val categories: Map<String, String>, val operators: Map<String, String>, val products: List<ProductDto>,
    val digital: List<DigitalProductDto>, val banners: List<BannerDto>, val logos: Map<String, String>,
    val methods: List<Method>, val promos: List<Promo>,
)

class Account(
    val id: String, var phone: String, var name: String, var username: String, var email: String,
    var password: String, var balance: Long,
) {
    var emailVerified = false
    var avatar: String? = null
    val mutations = mutableListOf<WalletMutationDto>() // newest first
}

class DeviceSession(val token: String, val account: Account, val deviceName: String, val createdAt: String) {
    var lastUsedAt = createdAt
}

/** What an order buys: a catalogue product or a digital product (which has stock). */
class Item(val code: String, val name: String, val category: String, val operator: String?, val price: Long, val adminFee: Long, val digital: Boolean)

class Order(val owner: Account, val item: Item, var dto: OrderDto, val expiresAt: Instant?)
class TopUp(val owner: Account, var dto: TopUpDto, val expiresAt: Instant)
class Note(val owner: Account, var dto: NotificationDto)
class Code(val value: String, val expiresAt: Instant)

class StubState(private val catalog: Catalog) {
    private val accounts = mutableListOf<Account>()
    private val sessions = LinkedHashMap<String, DeviceSession>()
    private val orders = mutableListOf<Order>()
    private val topUps = mutableListOf<TopUp>()
    private val notes = mutableListOf<Note>()
    private val codes = mutableMapOf<String, Code>() // "verify:email" / "reset:email"
    private val lastSent = mutableMapOf<String, String>() // email -> last code sent there
    private val stock = catalog.digital.associate { it.code!! to (it.availableStock ?: 0) }.toMutableMap()
    private var seq = 0

    private fun now() = Instant.now().truncatedTo(ChronoUnit.SECONDS)
    private fun ref(prefix: String) = "$prefix-${now().toString().take(10).replace("-", "")}-${1000 + ++seq}"
    private fun digits(n: Int) = (1..n).joinToString("") { Random.nextInt(10).toString() }
    private fun normPhone(s: String) = s.filter(Char::isDigit).let { if (it.startsWith("62")) "0" + it.drop(2) else it }
    private fun norm(s: String) = s.lowercase().filter(Char::isLetterOrDigit)

    // ── Accounts ────────────────────────────────────────────────────────
    fun find(identifier: String): Account? {
        val id = identifier.trim()
        val phone = normPhone(id).takeIf { id.isNotEmpty() && id.all { c -> c.isDigit() || c in "+- " } }
        return accounts.firstOrNull {
            it.email.equals(id, true) || it.username.equals(id.removePrefix("@"), true) || it.phone == phone
        }
    }

    fun account(username: String) = accounts.firstOrNull { it.username.equals(username, true) }
        ?: fail(404, "not_found", "Akun $username tidak ditemukan.")

    private fun checkProfile(self: Account?, phone: String, name: String, username: String, email: String) {
        if (listOf(phone, name, username, email).any { it.isBlank() }) fail(400, "validation", "Semua data wajib diisi.")
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email.trim())) fail(400, "validation", "Format email tidak valid.")
        if (normPhone(phone).length !in 9..15) fail(400, "validation", "Nomor HP tidak valid.")
        if (!Regex("[A-Za-z0-9._]{3,30}").matches(username.trim())) fail(400, "validation", "Username 3-30 karakter: huruf, angka, titik, atau garis bawah.")
        val others = accounts.filter { it !== self }
        if (others.any { it.phone == normPhone(phone) }) fail(409, "phone_taken", "Nomor HP sudah terdaftar.")
        if (others.any { it.username.equals(username.trim(), true) }) fail(409, "username_taken", "Username sudah dipakai.")
        if (others.any { it.email.equals(email.trim(), true) }) fail(409, "email_taken", "Email sudah terdaftar.")
    }

    fun createAccount(phone: String, name: String, username: String, email: String, password: String, balance: Long): Account {
        checkProfile(null, phone, name, username, email)
        if (password.length < 8) fail(400, "validation", "Sandi minimal 8 karakter.")
        return Account("U${++seq}", normPhone(phone), name.trim(), username.trim(), email.trim().lowercase(), password, balance)
            .also { accounts += it }
    }

    fun user(a: Account) = UserDto(name = a.name, username = a.username, email = a.email, emailVerified = a.emailVerified,
        phone = a.phone, avatar = a.avatar, balance = a.balance)

    private fun openSession(a: Account, deviceName: String?): AuthResponse {
        val s = DeviceSession(UUID.randomUUID().toString(), a, deviceName?.takeIf { it.isNotBlank() } ?: "Perangkat tidak dikenal", now().toString())
        sessions[s.token] = s
        return AuthResponse(token = s.token, user = user(a))
    }

    fun register(phone: String?, name: String?, username: String?, email: String?, password: String?, deviceName: String?): AuthResponse {
        val a = createAccount(phone.orEmpty(), name.orEmpty(), username.orEmpty(), email.orEmpty(), password.orEmpty(), 0)
        sendCode("verify", a.email)
        return openSession(a, deviceName)
    }

    fun login(identifier: String?, password: String?, deviceName: String?): AuthResponse {
        if (identifier.isNullOrBlank() || password.isNullOrBlank()) fail(400, "validation", "Identitas dan sandi wajib diisi.")
        val a = find(identifier)?.takeIf { it.password == password }
            ?: fail(401, "invalid_credentials", "Email/username/nomor HP atau sandi salah.")
        return openSession(a, deviceName)
    }

    /** The session of a bearer token; a missing, unknown or revoked token is refused with 401. */
    fun auth(token: String?): DeviceSession {
        val s = sessions[token ?: ""] ?: fail(401, "unauthorized", "Sesi kamu sudah berakhir. Silakan masuk lagi.")
        s.lastUsedAt = now().toString()
        return s
    }

    fun logout(s: DeviceSession): SimpleResponse {
        sessions.remove(s.token)
        return SimpleResponse("OK", "Kamu sudah keluar.")
    }

    fun sessions(a: Account): SessionsDto {
        val list = sessions.values.filter { it.account === a }.map { DeviceSessionDto(it.deviceName, it.createdAt, it.lastUsedAt) }
        return SessionsDto(list.size, list)
    }

    fun updateProfile(a: Account, name: String?, username: String?, email: String?, phone: String?): AuthResponse {
        checkProfile(a, phone.orEmpty(), name.orEmpty(), username.orEmpty(), email.orEmpty())
        if (!a.email.equals(email!!.trim(), true)) a.emailVerified = false
        a.name = name!!.trim(); a.username = username!!.trim(); a.email = email.trim().lowercase(); a.phone = normPhone(phone!!)
        return AuthResponse(user = user(a))
    }

    /** Changes the password and revokes every other session of the account. */
    fun changePassword(s: DeviceSession, old: String?, new: String?): SimpleResponse {
        if (s.account.password != old) fail(400, "wrong_password", "Sandi lama salah.")
        if ((new ?: "").length < 8) fail(400, "validation", "Sandi baru minimal 8 karakter.")
        s.account.password = new!!
        sessions.values.removeAll { it.account === s.account && it !== s }
        return SimpleResponse("OK", "Sandi berhasil diganti. Sesi di perangkat lain sudah dicabut.")
    }

    fun setAvatar(a: Account, dataUrl: String?): SimpleResponse {
        if (dataUrl == null || !dataUrl.startsWith("data:image/")) fail(400, "validation", "Format foto tidak didukung.")
        if (dataUrl.length > 2_000_000) fail(413, "too_large", "Ukuran foto terlalu besar.")
        a.avatar = dataUrl
        return SimpleResponse("OK", "Foto profil tersimpan.")
    }

    fun deleteAvatar(a: Account): SimpleResponse {
        a.avatar = null
        return SimpleResponse("OK", "Foto profil dihapus.")
    }

    // ── Codes sent by "email" ───────────────────────────────────────────
    private fun sendCode(purpose: String, email: String) {
        val code = digits(6)
        codes["$purpose:$email"] = Code(code, now().plus(Duration.ofMinutes(15)))
        lastSent[email] = code
        println("[stub] kode ${if (purpose == "verify") "verifikasi email" else "reset sandi"} untuk $email: $code")
    }

    private fun takeCode(purpose: String, email: String, given: String?) {
        val c = codes["$purpose:$email"]
        if (c == null || c.expiresAt < now() || c.value != given?.filter(Char::isDigit)) {
            fail(400, "invalid_code", "Kode salah atau sudah kedaluwarsa.")
        }
        codes.remove("$purpose:$email")
    }

    fun lastCode(address: String) = lastSent[address.trim().lowercase()]

    fun requestVerification(a: Account): SimpleResponse {
        if (a.emailVerified) fail(409, "already_verified", "Email kamu sudah terverifikasi.")
        sendCode("verify", a.email)
        return SimpleResponse("OK", "Kode verifikasi sudah dikirim ke ${a.email}.")
    }

    fun verifyEmail(a: Account, code: String?): SimpleResponse {
        takeCode("verify", a.email, code)
        a.emailVerified = true
        return SimpleResponse("OK", "Email terverifikasi.")
    }

    fun requestReset(identifier: String?): SimpleResponse {
        val a = find(identifier.orEmpty()) ?: fail(404, "not_found", "Akun dengan data itu tidak ditemukan.")
        sendCode("reset", a.email)
        return SimpleResponse("OK", "Kode reset sandi sudah dikirim ke email akunmu.")
    }

    /** Sets a new password with the emailed code; every session of the account is revoked. */
    fun resetPassword(identifier: String?, code: String?, newPassword: String?): SimpleResponse {
        val a = find(identifier.orEmpty()) ?: fail(404, "not_found", "Akun dengan data itu tidak ditemukan.")
        if ((newPassword ?: "").length < 8) fail(400, "validation", "Sandi baru minimal 8 karakter.")
        takeCode("reset", a.email, code)
        a.password = newPassword!!
        sessions.values.removeAll { it.account === a }
        return SimpleResponse("OK", "Sandi berhasil direset. Silakan masuk.")
    }

    // ── Catalogue ───────────────────────────────────────────────────────
    private fun cost(p: ProductDto) = (p.price ?: 0) + (p.adminFee ?: 0)

    fun products(category: String?, search: String?, operator: String?) = catalog.products.filter {
        (category == null || it.category.equals(category, true)) && (operator == null || it.operator.equals(operator, true)) &&
            (search.isNullOrBlank() || norm("${it.name} ${it.code} ${it.operator} ${catalog.categories[it.category]}").contains(norm(search)))
    }

    fun categories() = catalog.categories.mapNotNull { (c, label) ->
        val ps = catalog.products.filter { it.category == c }
        if (ps.isEmpty()) null else CategoryDto(c, label, ps.size, ps.minOf(::cost))
    }

    fun operatorGroups(category: String) = products(category, null, null).groupBy { it.operator ?: "" }.map { (op, ps) ->
        OperatorGroupDto(ps[0].category, op, catalog.operators[op] ?: op, ps.size, ps.minOf(::cost))
    }

    fun digital() = catalog.digital.map { it.copy(availableStock = stock[it.code], priceFormatted = rp(it.price ?: 0)) }
    fun banners() = catalog.banners
    fun logos() = catalog.logos
    fun methods() = PaymentMethodsDto(gateway = catalog.methods.map { PaymentMethodDto(code = it.code, label = it.label) })

    fun health() = HealthDto(status = "UP", environment = "stub", okeconnectConfigured = false, pakasirConfigured = false,
        devEndpointsEnabled = true, productCount = catalog.products.size.toLong(), categoryCount = categories().size)

    private fun item(code: String): Item {
        catalog.products.firstOrNull { it.code.equals(code, true) }?.let {
            return Item(it.code!!, it.name!!, it.category!!, it.operator, it.price ?: 0, it.adminFee ?: 0, false)
        }
        val d = catalog.digital.firstOrNull { it.code.equals(code, true) } ?: fail(404, "product_not_found", "Produk tidak ditemukan.")
        return Item(d.code!!, d.name!!, "DIGITAL", null, d.price ?: 0, 0, true)
    }

    /** The discount of a promo code for this item and quantity; refused when its rules don't hold. */
    private fun discount(promoCode: String, item: Item, quantity: Int): Pair<Promo, Long> {
        val p = catalog.promos.firstOrNull { it.code.equals(promoCode.trim(), true) }
            ?: fail(404, "promo_not_found", "Kode promo tidak ditemukan.")
        if (p.categories != null && item.category !in p.categories) fail(400, "promo_not_applicable", "Kode promo ${p.code} tidak berlaku untuk produk ini.")
        if (quantity < (p.minQuantity ?: 1)) fail(400, "promo_not_applicable", "Kode promo ${p.code} berlaku untuk pembelian minimal ${p.minQuantity} item.")
        val subtotal = (item.price + item.adminFee) * quantity
        if (subtotal < (p.minPurchase ?: 0)) fail(400, "promo_not_applicable", "Kode promo ${p.code} berlaku untuk transaksi minimal ${rp(p.minPurchase!!)}.")
        val off = p.flat ?: (subtotal * (p.percent ?: 0) / 100).coerceAtMost(p.maxDiscount ?: Long.MAX_VALUE)
        return p to off.coerceAtMost(subtotal)
    }

    fun validatePromo(productCode: String, quantity: Int, promoCode: String): PromoValidationDto {
        val (p, off) = discount(promoCode, item(productCode), quantity)
        return PromoValidationDto(code = p.code, discount = off, discountFormatted = rp(off))
    }

    fun inquiry(productCode: String?, destination: String?): InquiryDto {
        val item = item(productCode.orEmpty())
        val dest = destination?.filter(Char::isDigit).orEmpty()
        if (dest.length < 8) fail(400, "validation", "Nomor pelanggan tidak valid.")
        return InquiryDto(dest, "SUCCESS", "PELANGGAN ${dest.takeLast(4)}", "Data pelanggan ${item.name} ditemukan.")
    }

    // ── Wallet ──────────────────────────────────────────────────────────
    private fun book(a: Account, amount: Long, type: String, description: String, reference: String) {
        if (a.balance + amount < 0) fail(400, "insufficient_balance", "Saldo tidak cukup.")
        a.balance += amount
        a.mutations.add(0, WalletMutationDto(id = "M${++seq}", type = type, amount = amount, balanceAfter = a.balance,
            description = description, reference = reference, createdAt = now().toString()))
    }

    fun wallet(a: Account) = WalletDto(balance = a.balance, mutations = a.mutations.toList())

    private fun method(code: String?) = catalog.methods.firstOrNull { it.code.equals(code, true) }
        ?: fail(400, "validation", "Metode pembayaran tidak tersedia.")

    /** The code a payer scans (QRIS) or types (virtual account). */
    private fun paymentNumber(method: Method, ref: String, total: Long) =
        if (method.code == "qris") "00020101021226590014ID.CO.QRIS.WWW0215DRATANO.STUB0303UMI5204481653033605405${total}5802ID5907DRATANO6007JAKARTA62${"%02d".format(ref.length + 4)}05${"%02d".format(ref.length)}$ref"
        else "8808" + digits(12)

    // ── Orders ──────────────────────────────────────────────────────────
    private val paymentLabels = mapOf("PENDING" to "Menunggu Pembayaran", "PAID" to "Lunas", "CANCELLED" to "Dibatalkan", "EXPIRED" to "Kedaluwarsa")
    private val deliveryLabels = mapOf("PENDING" to "Diproses", "SUCCESS" to "Berhasil", "FAILED" to "Gagal", "CANCELLED" to "Dibatalkan")

    private fun out(o: Order): OrderDto {
        if (o.dto.paymentStatus == "PENDING" && o.expiresAt != null && o.expiresAt < now()) {
            o.item.takeIf { it.digital }?.let { stock.merge(it.code, o.dto.quantity ?: 1, Int::plus) }
            o.dto = o.dto.copy(paymentStatus = "EXPIRED", deliveryStatus = "FAILED", updatedAt = now().toString())
        }
        return o.dto.copy(paymentStatusLabel = paymentLabels[o.dto.paymentStatus], deliveryStatusLabel = deliveryLabels[o.dto.deliveryStatus])
    }

    private fun deliver(o: Order) {
        val sn = when {
            o.item.digital -> "AKUN-${UUID.randomUUID().toString().take(8).uppercase()}"
            o.item.category == "TOKEN_PLN" -> digits(20).chunked(4).joinToString("-")
            else -> digits(16)
        }
        val t = now().toString()
        o.dto = o.dto.copy(paymentStatus = "PAID", paidAt = o.dto.paidAt ?: t, deliveryStatus = "SUCCESS", serialNumber = sn,
            providerMessage = "Transaksi berhasil", updatedAt = t)
        notify(o.owner, "Pesanan Berhasil", "${o.item.name} ke ${o.dto.destination} berhasil. SN: $sn")
    }

    fun createOrder(a: Account, r: CreateOrderRequest): OrderDto {
        val item = item(r.productCode.orEmpty())
        val qty = r.quantity ?: 1
        val dest = r.destination?.trim().orEmpty()
        if (qty < 1) fail(400, "validation", "Jumlah pembelian minimal 1.")
        if (dest.isEmpty()) fail(400, "validation", "Nomor tujuan wajib diisi.")
        val byBalance = r.paymentMethod.equals("balance", true)
        val method = if (byBalance) null else method(r.paymentMethod)
        if (item.digital && (stock[item.code] ?: 0) < qty) fail(409, "out_of_stock", "Stok ${item.name} tidak cukup.")
        val off = r.promoCode?.takeIf { it.isNotBlank() }?.let { discount(it, item, qty).second } ?: 0
        val amount = item.price * qty
        val admin = item.adminFee * qty
        val total = amount + admin - off
        val ref = ref("ORD")
        if (byBalance) book(a, -total, "ORDER", "Beli ${item.name}", ref)
        if (item.digital) stock.merge(item.code, -qty, Int::plus)
        val t = now()
        val o = Order(a, item, OrderDto(
            refId = ref, orderId = "O${++seq}", productCode = item.code, productName = item.name, category = item.category,
            destination = dest, quantity = qty, amount = amount, amountFormatted = rp(amount), adminFee = admin,
            adminFeeFormatted = rp(admin), fee = 0, totalPayment = total, totalPaymentFormatted = rp(total),
            paymentMethod = method?.code ?: "balance", paymentMethodLabel = method?.label ?: "Saldo DrataNo",
            paymentSource = if (byBalance) "BALANCE" else "GATEWAY", balanceAfter = if (byBalance) a.balance else null,
            paymentNumber = method?.let { paymentNumber(it, ref, total) },
            paymentExpiredAt = method?.let { t.plus(Duration.ofMinutes(15)).toString() },
            paymentStatus = "PENDING", deliveryStatus = "PENDING", createdAt = t.toString(), updatedAt = t.toString(),
        ), method?.let { t.plus(Duration.ofMinutes(15)) })
        orders += o
        if (byBalance) deliver(o)
        return out(o)
    }

    private fun findOrder(a: Account, refId: String) = orders.firstOrNull { it.owner === a && it.dto.refId == refId }
        ?: fail(404, "not_found", "Pesanan tidak ditemukan.")

    fun orders(a: Account) = orders.filter { it.owner === a }.reversed().map(::out)
    fun order(a: Account, refId: String) = out(findOrder(a, refId))

    /** Cancels an unpaid order: nothing was charged, so nothing is booked; reserved stock returns. */
    fun cancelOrder(a: Account, refId: String): OrderDto {
        val o = findOrder(a, refId)
        if (out(o).paymentStatus != "PENDING") fail(409, "not_cancellable", "Pesanan ini sudah tidak bisa dibatalkan.")
        if (o.item.digital) stock.merge(o.item.code, o.dto.quantity ?: 1, Int::plus)
        val t = now().toString()
        o.dto = o.dto.copy(paymentStatus = "CANCELLED", deliveryStatus = "CANCELLED", cancelledAt = t, updatedAt = t)
        return out(o)
    }

    // ── Top-ups ─────────────────────────────────────────────────────────
    private fun out(t: TopUp): TopUpDto {
        if (t.dto.paymentStatus == "PENDING" && t.expiresAt < now()) t.dto = t.dto.copy(paymentStatus = "EXPIRED")
        return t.dto.copy(paymentStatusLabel = paymentLabels[t.dto.paymentStatus])
    }

    fun createTopUp(a: Account, amount: Long?, methodCode: String?): TopUpDto {
        if (amount == null || amount < 1_000) fail(400, "validation", "Minimal top up Rp1.000.")
        if (amount > 10_000_000) fail(400, "validation", "Maksimal top up Rp10.000.000.")
        val m = method(methodCode ?: "qris")
        val ref = ref("TOP")
        val t = now()
        val total = amount + m.fee
        val topUp = TopUp(a, TopUpDto(
            refId = ref, amount = amount, amountFormatted = rp(amount), fee = m.fee, totalPayment = total,
            totalPaymentFormatted = rp(total), paymentMethod = m.code, paymentMethodLabel = m.label,
            paymentNumber = paymentNumber(m, ref, total), paymentExpiredAt = t.plus(Duration.ofMinutes(15)).toString(),
            paymentStatus = "PENDING", createdAt = t.toString(),
        ), t.plus(Duration.ofMinutes(15)))
        topUps += topUp
        return out(topUp)
    }

    private fun findTopUp(a: Account, refId: String) = topUps.firstOrNull { it.owner === a && it.dto.refId == refId }
        ?: fail(404, "not_found", "Top up tidak ditemukan.")

    fun topUps(a: Account) = topUps.filter { it.owner === a }.reversed().map(::out)
    fun topUp(a: Account, refId: String) = out(findTopUp(a, refId))

    fun cancelTopUp(a: Account, refId: String): TopUpDto {
        val t = findTopUp(a, refId)
        if (out(t).paymentStatus != "PENDING") fail(409, "not_cancellable", "Top up ini sudah tidak bisa dibatalkan.")
        t.dto = t.dto.copy(paymentStatus = "CANCELLED", cancelledAt = now().toString())
        return out(t)
    }

    /** The payer paid (stub-only): a pending order is delivered, a pending top-up credits the balance. */
    fun markPaid(refId: String): Any {
        orders.firstOrNull { it.dto.refId == refId }?.let { o ->
            if (out(o).paymentStatus != "PENDING") fail(409, "not_pending", "Pesanan $refId tidak menunggu pembayaran.")
            o.dto = o.dto.copy(paidAt = now().toString())
            deliver(o)
            return out(o)
        }
        val t = topUps.firstOrNull { it.dto.refId == refId } ?: fail(404, "not_found", "Transaksi $refId tidak ditemukan.")
        if (out(t).paymentStatus != "PENDING") fail(409, "not_pending", "Top up $refId tidak menunggu pembayaran.")
        val amount = t.dto.amount ?: 0
        book(t.owner, amount, "TOPUP", "Top up via ${t.dto.paymentMethodLabel}", refId)
        t.dto = t.dto.copy(paymentStatus = "PAID", paidAt = now().toString())
        notify(t.owner, "Top Up Berhasil", "Saldo ${rp(amount)} sudah masuk ke akunmu.")
        return out(t)
    }

    // ── Transfers ───────────────────────────────────────────────────────
    private fun recipientOf(a: Account, identifier: String?): Account {
        val r = accounts.firstOrNull { it.id == identifier } ?: find(identifier.orEmpty())
            ?: fail(404, "recipient_not_found", "Penerima tidak ditemukan. Cek lagi username, email, atau nomor HP.")
        if (r === a) fail(400, "self_transfer", "Tidak bisa transfer ke akun sendiri.")
        return r
    }

    private fun recipientDto(r: Account) = TransferRecipientDto(id = r.id, name = r.name, username = r.username, phoneMasked = r.phone.take(4) + "****" + r.phone.takeLast(3))

    fun recipient(a: Account, identifier: String?) = recipientDto(recipientOf(a, identifier))

    /** Moves exactly [amount] from [a] to the recipient; both mutation lists get an entry. */
    fun transfer(a: Account, identifier: String?, amount: Long?, note: String?): TransferResponse {
        val r = recipientOf(a, identifier)
        if (amount == null || amount < 10_000) fail(400, "validation", "Minimal transfer Rp10.000.")
        val ref = ref("TRF")
        book(a, -amount, "TRANSFER", "Transfer ke ${r.name}" + (note?.let { " ($it)" } ?: ""), ref)
        book(r, amount, "TRANSFER", "Transfer dari ${a.name}" + (note?.let { " ($it)" } ?: ""), ref)
        notify(r, "Saldo Masuk", "Kamu menerima ${rp(amount)} dari ${a.name}.")
        return TransferResponse(reference = ref, amount = amount, amountFormatted = rp(amount), balanceAfter = a.balance, recipient = recipientDto(r))
    }

    // ── Notifications, bug reports ──────────────────────────────────────
    private fun notify(a: Account, title: String, message: String) {
        notes += Note(a, NotificationDto(id = "N${++seq}", title = title, message = message, read = false, createdAt = now().toString()))
    }

    fun announce(title: String, message: String) = accounts.forEach { notify(it, title, message) }

    private fun notesOf(a: Account) = notes.filter { it.owner === a }.reversed()
    fun notifications(a: Account) = notesOf(a).map { it.dto }
    fun unread(a: Account) = notesOf(a).count { it.dto.read != true }
    fun latestId(a: Account) = notesOf(a).firstOrNull()?.dto?.id

    fun markRead(a: Account, id: String?): SimpleResponse {
        val n = notesOf(a).firstOrNull { it.dto.id == id } ?: fail(404, "not_found", "Notifikasi tidak ditemukan.")
        n.dto = n.dto.copy(read = true)
        return SimpleResponse("OK", null)
    }

    fun markAllRead(a: Account): SimpleResponse {
        notesOf(a).forEach { it.dto = it.dto.copy(read = true) }
        return SimpleResponse("OK", null)
    }

    fun reportBug(category: String?, message: String?): BugReportResponse {
        if ((message ?: "").trim().length < 10) fail(400, "validation", "Ceritakan masalahnya minimal 10 karakter.")
        val id = "BUG-${1000 + ++seq}"
        println("[stub] laporan bug $id [${category ?: "-"}]: $message")
        return BugReportResponse(id, "RECEIVED", "Terima kasih! Laporanmu sudah kami terima.")
    }
}
