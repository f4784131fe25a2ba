/*
 * Holds the whole screen state in one StateFlow and turns user actions into repository calls,
 * writing each ApiResult back into that state as data, busy flags, error text or a popup. On
 * creation it hands the stored session to the network layer, checks that session against the
 * server in bootstrap, and starts a once-a-minute unread-notification poll. Most actions follow
 * the same shape: set busy and clear error, await the repository, then clear busy and set either a
 * popup or the error message, and only then report the outcome to the caller's callback.
 * Successful money and order actions call refreshAll, which reloads wallet, catalogue, payment
 * methods and badges one after another.
 */
package com.dratano.ui

import android.app.Application
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.util.Base64
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dratano.data.AppRepository
import com.dratano.data.SessionStore
import com.dratano.data.api.ApiResult
import com.dratano.data.api.NetworkModule
import com.dratano.data.api.OrderDto
import com.dratano.data.api.ProductDto
import com.dratano.data.api.TopUpDto
import com.dratano.data.api.TransferResponse
import com.dratano.data.api.UserDto
import com.dratano.push.Notifier
import java.io.ByteArrayOutputStream
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Extends AndroidViewModel because it needs the Application for the ContentResolver, the
 * PackageManager and Notifier. All work runs in viewModelScope, so pending requests and the
 * polling loop are cancelled when the ViewModel is cleared. Each state change copies _state.value
 * and writes the copy back, so every write replaces the whole UiState.
 */
class AppViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The repository and NetworkModule are both given this same store, so a token saved here
     * through saveSession is the one later requests are built from.
     */
    private val session = SessionStore(application)
    /**
     * All server calls go through this repository. Its isLoggedIn, logout and logoutLocally decide
     * and end the logged-in state, while the ViewModel keeps the mirrored values in UiState.
     */
    internal val repository = AppRepository(session)
    /**
     * Guard that lets startNotificationPolling launch its loop at most once per ViewModel
     * instance. Nothing resets it, so logging out and back in reuses the same loop.
     */
    private var notificationPollingStarted = false
    /**
     * The first state comes from the stored session, so a restart shows cached values before any
     * refresh. Theme and balance visibility start from the persisted session.
     */
    private val _state = MutableStateFlow(
        UiState(
            balanceHidden = session.balanceHidden,
            theme = session.theme,
            loggedIn = session.token != null,
            userName = session.userName.orEmpty().ifBlank { "Pengguna" },
            userPhone = session.userPhone ?: "",
            userEmail = session.userEmail ?: "",
            userEmailVerified = session.userEmailVerified,
        )
    )
    /**
     * The UI gets this read-only view. Only this class writes _state.
     */
    val state: StateFlow<UiState> = _state.asStateFlow()

    /**
     * NetworkModule gets the session first, so it is set up before bootstrap launches its first
     * repository call. Polling starts right after, but its first request waits a full minute.
     */
    init {
        NetworkModule.init(session)
        bootstrap()
        startNotificationPolling()
    }

    /**
     * The loop sleeps 60 seconds before each check, so the first poll comes a minute after
     * creation. refreshAll fetches the count sooner after a login. While loggedIn is false it
     * keeps waking up but sends no request. The loop only stops when viewModelScope is cancelled.
     */
    private fun startNotificationPolling() {
        if (notificationPollingStarted) return
        notificationPollingStarted = true
        viewModelScope.launch {
            while (true) {
                delay(60_000)
                if (_state.value.loggedIn) refreshUnread()
            }
        }
    }

    /**
     * Only a successful response changes the badge, and a null count becomes 0. Errors leave the
     * previous count in place.
     */
    fun refreshUnread() {
        viewModelScope.launch {
            when (val res = repository.unreadNotifications()) {
                is ApiResult.Ok -> _state.value = _state.value.copy(unreadNotifications = res.value.count ?: 0)
                else -> Unit
            }
        }
    }

    /**
     * The fetched list replaces the old one, and a null list becomes empty. The read-marking below
     * runs only after this list has been stored.
     */
    fun loadNotifications() {
        viewModelScope.launch {
            when (val res = repository.notifications()) {
                is ApiResult.Ok -> {
                    val list = res.value.notifications ?: emptyList()
                    _state.value = _state.value.copy(notifications = list)
                    // Buka halaman Notifikasi -> otomatis tandai dibaca + kosongkan badge lonceng.
                    // Panggil hanya kalau masih ada yang belum dibaca.
                    if (_state.value.unreadNotifications > 0 || list.any { n -> n.read != true }) {
                        // The result of markAllNotificationsRead is not inspected. The badge goes
                        // to 0 and Notifier.clearAll runs right after this call in every case.
                        repository.markAllNotificationsRead()
                        _state.value = _state.value.copy(unreadNotifications = 0)
                        getApplication<Application>()?.let { app ->
                            Notifier.clearAll(app)
                        }
                    }
                }
                else -> Unit
            }
        }
    }

    /**
     * Writes a server user into both SessionStore and the state, because the initial state is
     * rebuilt from the session on the next start. If the server sends no avatar, the avatar falls
     * back to the stored one. A missing balance becomes 0 and a missing emailVerified becomes
     * false.
     */
    private fun applyUser(user: UserDto) {
        session.updateProfile(user.name, user.phone, user.avatar)
        session.updateEmail(user.email, user.emailVerified)
        _state.value = _state.value.copy(
            userName = user.name,
            userUsername = user.username,
            userPhone = user.phone,
            userEmail = user.email,
            userEmailVerified = user.emailVerified ?: false,
            avatar = user.avatar ?: session.avatar,
            balance = user.balance ?: 0
        )
    }

    /**
     * Decides the first screen. With no stored login it ends bootstrapping as logged out and sends
     * no request. Otherwise me() checks the token. Every branch sets bootstrapping to false, so
     * the UI never stays on a splash state once this coroutine finishes.
     */
    private fun bootstrap() {
        viewModelScope.launch {
            if (!repository.isLoggedIn) {
                // loggedIn is forced to false here as well, even though the initial state already
                // read it from session.token.
                _state.value = _state.value.copy(bootstrapping = false, loggedIn = false)
                return@launch
            }
            when (val res = repository.me()) {
                is ApiResult.Ok -> {
                    applyUser(res.value)
                    _state.value = _state.value.copy(bootstrapping = false, loggedIn = true)
                    // The full data load only starts after the user is applied and loggedIn is
                    // true.
                    refreshAll()
                }
                is ApiResult.Err -> {
                    // A server that could not be reached keeps the stored session and shows its
                    // message; any other error from me() drops it and shows the login state.
                    val offline = res.code == "network" || res.code == "timeout"
                    // Worked case: code "timeout" makes offline true, so the stored session stays,
                    // loggedIn stays true and error carries the server message. Any code other
                    // than "network" or "timeout" clears the local session first and leaves error
                    // null.
                    if (!offline) repository.logoutLocally()
                    _state.value = _state.value.copy(
                        bootstrapping = false,
                        loggedIn = offline,
                        error = if (offline) res.message else null
                    )
                }
            }
        }
    }

    /**
     * The blank check runs before any coroutine starts, so the error shows at once and busy is
     * never set for this case.
     */
    fun login(identifier: String, password: String) {
        if (identifier.isBlank() || password.isBlank()) {
            _state.value = _state.value.copy(error = "Identitas dan sandi wajib diisi.")
            return
        }
        viewModelScope.launch {
            _state.value = _state.value.copy(busy = true, error = null)
            when (val res = repository.login(identifier, password)) {
                is ApiResult.Ok -> {
                    val user = res.value.user
                    val token = res.value.token
                    // The session is written before the state switches to loggedIn, so the
                    // refreshAll call below runs after the new token has been stored.
                    session.saveSession(token = token.orEmpty(), name = user?.name, phone = user?.phone, avatar = user?.avatar)
                    session.updateEmail(user?.email, user?.emailVerified)
                    _state.value = _state.value.copy(
                        loggedIn = true,
                        busy = false,
                        userName = user?.name,
                        userUsername = user?.username,
                        userPhone = user?.phone,
                        userEmail = user?.email,
                        userEmailVerified = user?.emailVerified ?: false,
                        avatar = user?.avatar,
                        balance = user?.balance ?: 0,
                        popup = AppPopup(PopupKind.SUCCESS, "Berhasil Masuk", "Selamat datang di DrataNo!")
                    )
                    // Runs after the state update, so the wallet and catalogue reload for the user
                    // who just signed in.
                    refreshAll()
                }
                is ApiResult.Err -> _state.value = _state.value.copy(busy = false, error = res.message)
            }
        }
    }

    /**
     * All five fields must be non-blank before any request is made. Apart from that, format checks
     * are left to the server.
     */
    fun register(phone: String, name: String, username: String, email: String, password: String) {
        if (phone.isBlank() || name.isBlank() || username.isBlank() || email.isBlank() || password.isBlank()) {
            _state.value = _state.value.copy(error = "Semua data pendaftaran wajib diisi.")
            return
        }
        viewModelScope.launch {
            _state.value = _state.value.copy(busy = true, error = null)
            when (val result = repository.register(phone, name, username, email, password)) {
                is ApiResult.Ok -> {
                    // The response user fills the state directly. Missing fields stay null,
                    // emailVerified defaults to false, and the INFO popup points the user to email
                    // verification.
                    _state.value = _state.value.copy(
                        busy = false,
                        loggedIn = true,
                        userName = result.value.user?.name,
                        userUsername = result.value.user?.username,
                        userPhone = result.value.user?.phone,
                        userEmail = result.value.user?.email,
                        userEmailVerified = result.value.user?.emailVerified ?: false,
                        avatar = result.value.user?.avatar,
                        balance = result.value.user?.balance ?: 0L,
                        popup = AppPopup(PopupKind.INFO, "Akun Dibuat", "Kode verifikasi sudah dikirim ke emailmu. Cek bagian Akun untuk memverifikasi.")
                    )
                    refreshAll()
                }
                is ApiResult.Err -> _state.value = _state.value.copy(busy = false, error = result.message)
            }
        }
    }

    /**
     * There is no local validation. onDone runs after the state update in both branches and
     * receives true only on success.
     */
    fun updateProfile(name: String, username: String, email: String, phone: String, onDone: (Boolean) -> Unit = {}) {
        viewModelScope.launch {
            _state.value = _state.value.copy(busy = true, error = null)
            when (val result = repository.updateProfile(name, username, email, phone)) {
                is ApiResult.Ok -> {
                    // A success without a user object still shows the popup but leaves the profile
                    // fields as they were.
                    result.value.user?.let(::applyUser)
                    _state.value = _state.value.copy(busy = false, popup = AppPopup(PopupKind.SUCCESS, "Profil Diperbarui", "Perubahan profilmu sudah tersimpan."))
                    onDone(true)
                }
                is ApiResult.Err -> {
                    _state.value = _state.value.copy(busy = false, error = result.message)
                    onDone(false)
                }
            }
        }
    }

    /**
     * Rejects a blank old password, or a new one shorter than 8 characters, before any request.
     * Both cases show the same length message. For example, "abc12345" (8 characters) passes and
     * "abc1234" (7) is rejected.
     */
    fun changePassword(oldPassword: String, newPassword: String) {
        if (oldPassword.isBlank() || newPassword.length < 8) {
            _state.value = _state.value.copy(error = "Sandi baru minimal 8 karakter.")
            return
        }
        viewModelScope.launch {
            _state.value = _state.value.copy(busy = true, error = null)
            when (val result = repository.changePassword(oldPassword, newPassword)) {
                is ApiResult.Ok -> {
                    // After a successful change the local session is dropped and the state rebuilt
                    // from resetNavigationState. The user lands on the login state with the
                    // success popup instead of an error.
                    repository.logoutLocally()
                    _state.value = resetNavigationState().copy(
                        busy = false,
                        bootstrapping = false,
                        loggedIn = false,
                        popup = AppPopup(PopupKind.SUCCESS, "Sandi Berhasil Diganti", "Semua sesi di perangkat lain sudah dicabut. Silakan masuk pakai sandi baru.")
                    )
                }
                is ApiResult.Err -> _state.value = _state.value.copy(busy = false, error = result.message)
            }
        }
    }

    /**
     * A success shows only an informational popup; the verification flag stays unchanged until
     * verifyEmail succeeds.
     */
    fun resendEmailVerification() {
        viewModelScope.launch {
            _state.value = _state.value.copy(busy = true, error = null)
            when (val result = repository.requestEmailVerification()) {
                is ApiResult.Ok -> _state.value = _state.value.copy(busy = false, popup = AppPopup(PopupKind.INFO, "Kode Terkirim", "Cek kotak masuk emailmu, kode berlaku 15 menit."))
                is ApiResult.Err -> _state.value = _state.value.copy(busy = false, error = result.message)
            }
        }
    }

    /**
     * Only digits are counted. "12-34 56" strips to "123456", which has 6 digits and passes. The
     * original code string, not the stripped one, is what gets sent to verifyEmail.
     */
    fun verifyEmail(code: String) {
        if (Regex("\\D").replace(code, "").length != 6) {
            _state.value = _state.value.copy(error = "Kode verifikasi harus 6 angka.")
            return
        }
        viewModelScope.launch {
            _state.value = _state.value.copy(busy = true, error = null)
            when (val result = repository.verifyEmail(code)) {
                is ApiResult.Ok -> {
                    // Marks the stored email as verified and keeps the stored address as it is.
                    session.updateEmail(session.userEmail, true)
                    _state.value = _state.value.copy(busy = false, userEmailVerified = true, popup = AppPopup(PopupKind.SUCCESS, "Email Terverifikasi", "Alamat emailmu sudah terkonfirmasi."))
                }
                is ApiResult.Err -> _state.value = _state.value.copy(busy = false, error = result.message)
            }
        }
    }

    /**
     * A success only clears busy and shows no popup. Only a failure produces visible state,
     * through error.
     */
    fun forgotPassword(identifier: String) {
        viewModelScope.launch {
            _state.value = _state.value.copy(busy = true, error = null)
            when (val result = repository.requestPasswordReset(identifier)) {
                is ApiResult.Ok -> _state.value = _state.value.copy(busy = false)
                is ApiResult.Err -> _state.value = _state.value.copy(busy = false, error = result.message)
            }
        }
    }

    /**
     * There is no local check on the code or the new password; everything is left to the server's
     * answer.
     */
    fun resetPassword(identifier: String, code: String, newPassword: String) {
        viewModelScope.launch {
            _state.value = _state.value.copy(busy = true, error = null)
            when (val reset = repository.resetPassword(identifier, code, newPassword)) {
                is ApiResult.Ok -> _state.value = _state.value.copy(busy = false, popup = AppPopup(PopupKind.SUCCESS, "Sandi Direset", "Silakan masuk dengan sandi barumu."))
                is ApiResult.Err -> _state.value = _state.value.copy(busy = false, error = reset.message)
            }
        }
    }

    /**
     * Both setters write the session first and then the state, so the choice survives a restart.
     */
    fun setTheme(theme: String) { session.theme = theme; _state.value = _state.value.copy(theme = theme) }
    /**
     * The next value is read from the state, not from the session, and then written to both.
     */
    fun toggleBalanceHidden() { val next = !_state.value.balanceHidden; session.balanceHidden = next; _state.value = _state.value.copy(balanceHidden = next) }

    // Laporan bug/masalah. Kembalikan pesan hasil lewat popup.
    fun reportBug(category: String, message: String, onDone: (Boolean) -> Unit = {}) {
        // Length is measured after trimming, and only the trimmed text is sent. For example, "
        // short bug  " trims to "short bug", which is 9 characters and is rejected.
        val trimmed = message.trim()
        if (trimmed.length < 10) {
            _state.value = _state.value.copy(error = "Ceritakan masalahnya minimal 10 karakter.")
            onDone(false)
            return
        }
        viewModelScope.launch {
            _state.value = _state.value.copy(busy = true, error = null)
            val app = getApplication<Application>()
            // The device text is built from Build fields. If reading them throws, it falls back to
            // "Android".
            val device = try {
                "${Build.MANUFACTURER} ${Build.MODEL} (Android ${Build.VERSION.RELEASE})"
            } catch (_: Throwable) { "Android" }
            // The version text is the versionName prefixed with v, followed by the version code in
            // parentheses. If the package lookup fails, it becomes "-".
            val version = try {
                val pi = app.packageManager.getPackageInfo(app.packageName, 0)
                // longVersionCode exists only from API 28 (P) on. Older devices use the deprecated
                // int versionCode.
                val code = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pi.longVersionCode.toString() else @Suppress("DEPRECATION") pi.versionCode.toString()
                "v${pi.versionName} ($code)"
            } catch (_: Throwable) { "-" }
            when (val result = repository.reportBug(category, trimmed, version, device)) {
                is ApiResult.Ok -> {
                    // The server's own message takes priority over the default thank-you text.
                    _state.value = _state.value.copy(busy = false, popup = AppPopup(PopupKind.SUCCESS, "Laporan Terkirim", result.value.message ?: "Terima kasih! Laporanmu sudah kami terima."))
                    onDone(true)
                }
                is ApiResult.Err -> {
                    _state.value = _state.value.copy(busy = false, error = result.message)
                    onDone(false)
                }
            }
        }
    }

    /**
     * Blank input sets an error without a request. Otherwise the previous recipient is cleared
     * before the lookup, so a failed lookup leaves none selected and sendTransfer stops at its
     * first check. The identifier is trimmed before it is sent.
     */
    fun lookupTransferRecipient(identifier: String) { if (identifier.isBlank()) { _state.value = _state.value.copy(error = "Isi username, email, atau nomor HP tujuan."); return }; viewModelScope.launch { _state.value = _state.value.copy(transferLookupBusy = true, transferRecipient = null, error = null); when (val result = repository.transferRecipient(identifier.trim())) { is ApiResult.Ok -> _state.value = _state.value.copy(transferLookupBusy = false, transferRecipient = result.value); is ApiResult.Err -> _state.value = _state.value.copy(transferLookupBusy = false, error = result.message) } } }
    /**
     * With the recipient cleared, sendTransfer refuses until another lookup succeeds.
     */
    fun clearTransferRecipient() { _state.value = _state.value.copy(transferRecipient = null) }

    /**
     * The recipient and minimum-amount checks run before any coroutine starts, so onDone can fire
     * synchronously and busy is never set.
     */
    fun sendTransfer(amount: Long, note: String, onDone: (Boolean, TransferResponse?, String?) -> Unit) {
        // The recipient is read from the state when the call is made, so it has to come from an
        // earlier successful lookupTransferRecipient.
        val recipient = _state.value.transferRecipient
        if (recipient == null) {
            onDone(false, null, "Cek dulu tujuan transfernya.")
            return
        }
        // Worked case: an amount of 9_999 fails with the minimum message, while 10_000 passes.
        // Both checks report through onDone and leave error untouched.
        if (amount < 10_000) {
            onDone(false, null, "Minimal transfer Rp10.000.")
            return
        }
        viewModelScope.launch {
            _state.value = _state.value.copy(busy = true, error = null)
            // A recipient returned without an id is caught inside the coroutine, after busy has
            // already been set.
            val recipientId = recipient.id
            // busy is cleared before onDone, so the caller sees an idle state.
            if (recipientId == null) {
                _state.value = _state.value.copy(busy = false)
                onDone(false, null, "Penerima tidak valid.")
                return@launch
            }
            // A blank note is sent as null rather than as whitespace.
            when (val result = repository.transfer(recipientId, amount, note.ifBlank { null })) {
                is ApiResult.Ok -> {
                    // balanceAfter from the response replaces the balance when present. Otherwise
                    // the old balance stays until refreshAll's wallet call updates it. The
                    // recipient is cleared, so a second transfer needs a fresh lookup.
                    _state.value = _state.value.copy(
                        balance = result.value.balanceAfter?.toLong() ?: _state.value.balance,
                        busy = false,
                        transferDone = result.value,
                        transferRecipient = null,
                    )
                    // refreshAll runs in its own coroutine, so onDone is called without waiting
                    // for the reload to finish.
                    refreshAll()
                    onDone(true, result.value, null)
                }
                is ApiResult.Err -> {
                    _state.value = _state.value.copy(busy = false)
                    onDone(false, null, result.message)
                }
            }
        }
    }

    /**
     * repository.logout is awaited before the state changes. Its result is not inspected, so the
     * UI ends up logged out in every case.
     */
    fun logout() {
        viewModelScope.launch {
            repository.logout()
            _state.value = resetNavigationState().copy(busy = false, loggedIn = false)
        }
    }

    // Clears the per-session lists and selections kept in the UI state.
    private fun resetNavigationState(): UiState = _state.value.copy(
        mutations = emptyList(),
        transferDone = null,
        orders = emptyList(),
        topUps = emptyList(),
        balanceHidden = false,
    )

    /**
     * The calls run one after another, not in parallel, and each success writes its part at once,
     * so the screen fills in step by step while busy stays true. Failures in wallet, products,
     * categories or payment methods set primaryError, and a later message replaces an earlier one.
     * Digital products, banners, logos and the unread count fail silently. error is written once
     * at the end, so a fully successful refresh clears any earlier error.
     */
    fun refreshAll() {
        viewModelScope.launch {
            _state.value = _state.value.copy(busy = true)
            var primaryError: String? = null
            when (val result = repository.wallet()) {
                is ApiResult.Ok -> _state.value = _state.value.copy(
                    balance = result.value.balance ?: 0L,
                    mutations = result.value.mutations ?: emptyList()
                )
                is ApiResult.Err -> primaryError = result.message
            }
            // The category is read once, so both product lists match the category that was
            // selected when this refresh began.
            val selectedCategory = _state.value.selectedCategory
            when (val result = repository.products(category = selectedCategory)) {
                is ApiResult.Ok -> _state.value = _state.value.copy(products = result.value)
                is ApiResult.Err -> primaryError = result.message
            }
            // With no category, the list just fetched is already unfiltered, so it is reused for
            // homeProducts and no second request is made. Otherwise an unfiltered fetch runs, and
            // its error only fills primaryError if no earlier error is set.
            if (selectedCategory == null) {
                _state.value = _state.value.copy(homeProducts = _state.value.products)
            } else {
                when (val result = repository.products()) {
                    is ApiResult.Ok -> _state.value = _state.value.copy(homeProducts = result.value)
                    is ApiResult.Err -> primaryError = primaryError ?: result.message
                }
            }
            when (val result = repository.categories()) {
                is ApiResult.Ok -> _state.value = _state.value.copy(categories = result.value)
                is ApiResult.Err -> primaryError = result.message
            }
            // Worked cases for the filter: stock 0 with active null is dropped, stock 0 with
            // active true is kept, stock 5 with active false is kept, and a null stock counts as
            // 0.
            when (val result = repository.digitalProducts()) {
                is ApiResult.Ok -> _state.value = _state.value.copy(
                    // Hide items that are out of stock unless explicitly marked active
                    digitalProducts = result.value.filterNot { (it.availableStock ?: 0) <= 0 && it.active != true },
                )
                is ApiResult.Err -> Unit
            }
            // Only the gateway list of the response is kept, and a null list becomes empty.
            when (val result = repository.paymentMethods()) {
                is ApiResult.Ok -> _state.value = _state.value.copy(methods = result.value.gateway ?: emptyList())
                is ApiResult.Err -> primaryError = result.message
            }
            when (val result = repository.banners()) {
                is ApiResult.Ok -> _state.value = _state.value.copy(banners = result.value)
                is ApiResult.Err -> Unit
            }
            when (val result = repository.operatorLogos()) {
                is ApiResult.Ok -> _state.value = _state.value.copy(operatorLogos = result.value)
                is ApiResult.Err -> Unit
            }
            when (val result = repository.unreadNotifications()) {
                is ApiResult.Ok -> _state.value = _state.value.copy(unreadNotifications = result.value.count ?: 0)
                is ApiResult.Err -> Unit
            }
            // Clearing busy and setting the collected error happen in one write, so the UI never
            // shows idle without the final error.
            _state.value = _state.value.copy(busy = false, error = primaryError)
        }
    }

    /** Opens a service category and loads its products and operator groups. */
    fun openService(category: String) {
        // The operator, operator list and products are cleared before the request, so the previous
        // category's items never show while serviceLoading is true.
        _state.value = _state.value.copy(
            openServiceCategory = category,
            selectedOperator = null,
            serviceOperators = emptyList(),
            serviceLoading = true,
            serviceProducts = emptyList()
        )
        // Products and operator groups load one after another. An error in either sets error, but
        // the other result is still applied. serviceLoading ends only after both have finished.
        viewModelScope.launch {
            when (val result = repository.products(category = category)) {
                is ApiResult.Ok -> _state.value = _state.value.copy(serviceProducts = result.value)
                is ApiResult.Err -> _state.value = _state.value.copy(error = result.message)
            }
            when (val result = repository.operatorGroups(category)) {
                is ApiResult.Ok -> _state.value = _state.value.copy(serviceOperators = result.value)
                is ApiResult.Err -> _state.value = _state.value.copy(error = result.message)
            }
            _state.value = _state.value.copy(serviceLoading = false)
        }
    }

    /**
     * Only the selection changes; the loaded service products and operators are kept.
     */
    fun selectServiceOperator(operator: String?) {
        _state.value = _state.value.copy(selectedOperator = operator)
    }

    /**
     * The main product lists and selectedCategory are left as they are; only the service-screen
     * fields are cleared.
     */
    fun closeService() {
        _state.value = _state.value.copy(
                openServiceCategory = null,
                serviceProducts = emptyList(),
                selectedOperator = null,
                serviceOperators = emptyList()
        )
    }

    /** Minta produk dibuka; dibersihkan lagi lewat `consumeOpenProduct()`. */
    fun requestProduct(product: ProductDto) { _state.value = _state.value.copy(openProduct = product) }

    /**
     * Clears the request set by requestProduct, so the same product is not opened again on the
     * next collection of the state.
     */
    fun consumeOpenProduct() { _state.value = _state.value.copy(openProduct = null) }

    /** Ganti kategori produk aktif + muat ulang daftar produknya. */
    fun selectCategory(category: String?) {
        // The selection updates at once. On error the product list is kept as it was and only
        // error is set.
        _state.value = _state.value.copy(selectedCategory = category)
        viewModelScope.launch {
            when (val result = repository.products(category)) {
                is ApiResult.Ok -> _state.value = _state.value.copy(products = result.value)
                is ApiResult.Err -> _state.value = _state.value.copy(error = result.message)
            }
        }
    }

    /** Kirim order baru. `destination` adalah nomor/ID tujuan. */
    fun createOrder(
        productCode: String,
        destination: String,
        quantity: Int,
        paymentMethod: String,
        promoCode: String? = null,
        onFinished: (OrderDto?) -> Unit = {},
    ) {
        // A blank destination reports onFinished(null) synchronously, without setting busy.
        // Product code, quantity and payment method are not checked here.
        if (destination.isBlank()) {
            _state.value = _state.value.copy(error = "Nomor tujuan wajib diisi.")
            onFinished(null)
            return
        }
        viewModelScope.launch {
            _state.value = _state.value.copy(busy = true, error = null)
            when (val result = repository.createOrder(productCode, destination, quantity, paymentMethod, promoCode)) {
                is ApiResult.Ok -> {
                    // On success the promo fields are cleared, so the next order starts without a
                    // promo applied.
                    _state.value = _state.value.copy(
                        busy = false,
                        promoValidation = null,
                        promoChecking = false,
                        promoError = null,
                    )
                    // The reload runs in its own coroutine, and onFinished receives the created
                    // order without waiting for it.
                    refreshAll()
                    onFinished(result.value)
                }
                is ApiResult.Err -> {
                    _state.value = _state.value.copy(busy = false, error = result.message)
                    onFinished(null)
                }
            }
        }
    }

    /**
     * The code is trimmed before use, so "  ABC  " is sent as "ABC". A blank code sets promoError
     * without a request and also drops any earlier validation.
     */
    fun checkPromo(productCode: String, quantity: Int, promoCode: String) {
        val cleanCode = promoCode.trim()
        if (cleanCode.isEmpty()) {
            _state.value = _state.value.copy(promoValidation = null, promoError = "Isi dulu kode promonya.")
            return
        }
        viewModelScope.launch {
            // The old validation is cleared before the request, so it never sits beside a new code
            // while promoChecking is true. A failure leaves promoValidation null.
            _state.value = _state.value.copy(promoValidation = null, promoChecking = true, promoError = null)
            when (val result = repository.validatePromo(productCode, quantity, cleanCode)) {
                is ApiResult.Ok -> _state.value = _state.value.copy(
                    promoChecking = false,
                    promoValidation = result.value,
                    promoError = null,
                )
                is ApiResult.Err -> _state.value = _state.value.copy(
                    promoChecking = false,
                    promoError = result.message,
                )
            }
        }
    }

    /**
     * Resets all three promo fields together, so the UI shows neither a result, a spinner nor an
     * error.
     */
    fun clearPromo() {
        _state.value = _state.value.copy(promoValidation = null, promoChecking = false, promoError = null)
    }

    /**
     * There is no amount or method check here. onFinished gets the created TopUpDto or null.
     * Unlike refreshTopUp, no refreshAll runs after creation.
     */
    fun createTopUp(amount: Long, method: String, onFinished: (TopUpDto?) -> Unit) {
        viewModelScope.launch {
            // Top-up shares the busy flag with orders, so one busy indicator covers both.
            _state.value = _state.value.copy(busy = true, error = null)
            when (val result = repository.createTopUp(amount, method)) {
                is ApiResult.Ok -> {
                    _state.value = _state.value.copy(busy = false)
                    onFinished(result.value)
                }
                is ApiResult.Err -> {
                    _state.value = _state.value.copy(busy = false, error = result.message)
                    onFinished(null)
                }
            }
        }
    }

    /**
     * Only the exact status "PAID" shows the success popup; any other status keeps whatever popup
     * was already set. refreshAll runs after every successful refresh, whatever the status.
     */
    fun refreshTopUp(refId: String, onFinished: (TopUpDto?) -> Unit) {
        viewModelScope.launch {
            _state.value = _state.value.copy(busy = true, error = null)
            when (val result = repository.refreshTopUp(refId)) {
                is ApiResult.Ok -> {
                    _state.value = _state.value.copy(
                        busy = false,
                        popup = if (result.value.paymentStatus == "PAID") AppPopup(PopupKind.SUCCESS, "Pembayaran Diterima", "Saldo kamu sudah ditambahkan.") else _state.value.popup
                    )
                    refreshAll()
                    onFinished(result.value)
                }
                is ApiResult.Err -> {
                    _state.value = _state.value.copy(busy = false, error = result.message)
                    onFinished(null)
                }
            }
        }
    }

    fun refreshOrder(refId: String, onFinished: (OrderDto?) -> Unit = {}) {
        viewModelScope.launch {
            _state.value = _state.value.copy(busy = true, error = null)
            when (val result = repository.refreshOrder(refId)) {
                is ApiResult.Ok -> {
                    _state.value = _state.value.copy(busy = false)
                    refreshAll()
                    onFinished(result.value)
                }
                is ApiResult.Err -> {
                    _state.value = _state.value.copy(busy = false, error = result.message)
                    onFinished(null)
                }
            }
        }
    }

    /**
     * One poll step per call: the result dialog calls this on every tick. askProvider picks
     * refreshTopUp over the plain topUp lookup. The error reaches the UI only when askProvider is
     * true, and busy is never touched while polling.
     */
    fun pollTopUp(refId: String, askProvider: Boolean, onUpdated: (TopUpDto) -> Unit) {
        viewModelScope.launch {
            when (val result = if (askProvider) repository.refreshTopUp(refId) else repository.topUp(refId)) {
                is ApiResult.Ok -> {
                    onUpdated(result.value)
                    // The match is exact and case-sensitive: "PAID" shows the popup, while "paid"
                    // does not.
                    if (result.value.paymentStatus == "PAID") {
                        _state.value = _state.value.copy(
                            popup = AppPopup(
                                PopupKind.SUCCESS,
                                "Pembayaran Diterima",
                                "Saldo kamu sudah ditambahkan secara otomatis."
                            )
                        )
                    }
                    // Worked cases: "PENDING" causes no reload, "PAID" shows the popup and
                    // reloads, and any other value reloads without a popup.
                    if (result.value.paymentStatus != "PENDING") refreshAll()
                }
                is ApiResult.Err -> if (askProvider) _state.value = _state.value.copy(error = result.message)
            }
        }
    }

    /**
     * askProvider picks refreshOrder over the plain order lookup. Same rule as the top-up poll: one
     * request per call, and the message is shown only when askProvider is true.
     */
    fun pollOrder(refId: String, askProvider: Boolean, onUpdated: (OrderDto) -> Unit) {
        viewModelScope.launch {
            when (val result = if (askProvider) repository.refreshOrder(refId) else repository.order(refId)) {
                is ApiResult.Ok -> {
                    onUpdated(result.value)
                    // The exact, case-sensitive "SUCCESS" alone triggers the popup.
                    if (result.value.deliveryStatus == "SUCCESS") {
                        _state.value = _state.value.copy(
                            popup = AppPopup(
                                PopupKind.SUCCESS,
                                "Pesanan Berhasil",
                                "Produk sudah dikirim. Cek nomor serinya di struk."
                            )
                        )
                    }
                    // "PENDING" causes no reload. "SUCCESS" and every other delivery status
                    // trigger refreshAll.
                    if (result.value.deliveryStatus != "PENDING") refreshAll()
                }
                is ApiResult.Err -> if (askProvider) _state.value = _state.value.copy(error = result.message)
            }
        }
    }

    /**
     * A successful cancel shows an INFO popup and passes the updated top-up to onFinished. No
     * refreshAll runs here.
     */
    fun cancelTopUp(refId: String, onFinished: (TopUpDto?) -> Unit = {}) {
        viewModelScope.launch {
            _state.value = _state.value.copy(busy = true, error = null)
            when (val result = repository.cancelTopUp(refId)) {
                is ApiResult.Ok -> {
                    _state.value = _state.value.copy(
                        busy = false,
                        popup = AppPopup(PopupKind.INFO, "Top Up Dibatalkan", "Kode pembayaran ini sudah ditandai batal.")
                    )
                    onFinished(result.value)
                }
                is ApiResult.Err -> {
                    _state.value = _state.value.copy(busy = false, error = result.message)
                    onFinished(null)
                }
            }
        }
    }

    /**
     * Same flow as cancelTopUp, for orders. No refreshAll runs here either.
     */
    fun cancelOrder(refId: String, onFinished: (OrderDto?) -> Unit = {}) {
        viewModelScope.launch {
            _state.value = _state.value.copy(busy = true, error = null)
            when (val result = repository.cancelOrder(refId)) {
                is ApiResult.Ok -> {
                    _state.value = _state.value.copy(busy = false, popup = AppPopup(PopupKind.INFO, "Pesanan Dibatalkan", "Pesanan ini sudah dibatalkan tanpa biaya."))
                    onFinished(result.value)
                }
                is ApiResult.Err -> {
                    _state.value = _state.value.copy(busy = false, error = result.message)
                    onFinished(null)
                }
            }
        }
    }

    /**
     * Orders and then top-ups are fetched in sequence. A failure in one keeps that list as it was,
     * and the other is still fetched. If both fail, the second message replaces the first.
     */
    fun loadHistory() {
        viewModelScope.launch {
            _state.value = _state.value.copy(busy = true)
            when (val result = repository.orders()) {
                is ApiResult.Ok -> _state.value = _state.value.copy(orders = result.value)
                is ApiResult.Err -> _state.value = _state.value.copy(error = result.message)
            }
            when (val result = repository.topUps()) {
                is ApiResult.Ok -> _state.value = _state.value.copy(topUps = result.value)
                is ApiResult.Err -> _state.value = _state.value.copy(error = result.message)
            }
            // busy is cleared only after both fetches have finished, whatever their outcome.
            _state.value = _state.value.copy(busy = false)
        }
    }

    /**
     * Decoding, downscaling, cropping, resizing, JPEG encoding and building the data URL all run
     * inside runCatching. Any exception sets error and calls onDone(false) without an upload.
     * avatarUploading is cleared on every path.
     */
    fun uploadAvatar(uri: Uri, onDone: (Boolean) -> Unit = { _ -> }) {
        viewModelScope.launch {
            _state.value = _state.value.copy(avatarUploading = true)
            val dataUrl = runCatching {
                val source = ImageDecoder.createSource(getApplication<Application>().contentResolver, uri)
                val bitmap = ImageDecoder.decodeBitmap(source) { decoder, info, _ ->
                    decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
                    decoder.isMutableRequired = true
                    // Downscale large images already while decoding.
                    val maxSide = max(info.size.width, info.size.height)
                    // Worked case: a 4000x3000 image gives maxSide 4000 and scale 0.256, so it
                    // decodes at 1024x768. coerceAtLeast(1) keeps a thin side from becoming 0; for
                    // example, 5000x2 would scale to 0.41, which becomes 1.
                    if (maxSide > 1024) {
                        val scale = 1024f / maxSide
                        decoder.setTargetSize((info.size.width * scale).toInt().coerceAtLeast(1), (info.size.height * scale).toInt().coerceAtLeast(1))
                    }
                }
                // Crop to a centered square before scaling to the avatar size.
                val side = min(bitmap.width, bitmap.height)
                // For a 1024x768 bitmap, side is 768, the x offset is (1024-768)/2 = 128 and the y
                // offset is 0.
                val square = Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
                // The output is always 256x256. Smaller sources are scaled up with filtering.
                val resized = Bitmap.createScaledBitmap(square, 256, 256, true)
                // The create calls can return their input unchanged, so a bitmap is recycled only
                // when it is a different object from the one still in use.
                if (resized != square) square.recycle()
                if (resized != bitmap) bitmap.recycle()
                // JPEG quality is 82. use closes the stream once the bytes are copied out.
                val bytes = ByteArrayOutputStream().use { out ->
                    resized.compress(Bitmap.CompressFormat.JPEG, 82, out)
                    out.toByteArray()
                }
                // Only the byte array is needed from here on, so the last bitmap is released.
                resized.recycle()
                "data:image/jpeg;base64,${Base64.encodeToString(bytes, Base64.NO_WRAP)}"
            }.getOrElse {
                _state.value = _state.value.copy(
                    avatarUploading = false,
                    error = "Gagal membaca gambar: ${it.message ?: "format tidak didukung"}",
                )
                onDone(false)
                return@launch
            }

            // The same data URL is uploaded and, on success, stored in the session and the state
            // as the avatar itself.
            when (val out = repository.uploadAvatar(dataUrl)) {
                is ApiResult.Ok -> {
                    session.updateAvatar(dataUrl)
                    _state.value = _state.value.copy(
                        avatarUploading = false,
                        avatar = dataUrl,
                        popup = AppPopup(PopupKind.SUCCESS, "Foto Diperbarui", "Foto profil kamu sudah tersimpan."),
                    )
                    onDone(true)
                }
                is ApiResult.Err -> {
                    // Worked case: a server message containing "Terlalu Besar" in any letter case
                    // is replaced by the fixed size hint. Any other message is shown as it is.
                    _state.value = _state.value.copy(
                        avatarUploading = false,
                        error = if (out.message.contains("terlalu besar", ignoreCase = true)) {
                            "Ukuran foto terlalu besar. Coba pilih foto lain."
                        } else {
                            out.message
                        },
                    )
                    onDone(false)
                }
            }
        }
    }

    /**
     * There is no popup on success. The avatar becomes null in both the session and the state.
     */
    fun deleteAvatar() {
        viewModelScope.launch {
            _state.value = _state.value.copy(avatarUploading = true)
            when (val out = repository.deleteAvatar()) {
                is ApiResult.Ok -> {
                    session.updateAvatar(null)
                    _state.value = _state.value.copy(avatarUploading = false, avatar = null)
                }
                is ApiResult.Err -> _state.value = _state.value.copy(avatarUploading = false, error = out.message)
            }
        }
    }

    /**
     * A sessions error is ignored and the old list kept. Health is compared case-insensitively, so
     * "up" counts as up; a null status or any request error sets serverUp to false.
     */
    fun loadAccountInfo() {
        viewModelScope.launch {
            when (val out = repository.sessions()) {
                is ApiResult.Ok -> _state.value = _state.value.copy(sessions = out.value.sessions.orEmpty())
                is ApiResult.Err -> { }
            }
            when (val out = repository.health()) {
                is ApiResult.Ok -> _state.value = _state.value.copy(serverUp = out.value.status?.uppercase(Locale.ROOT) == "UP")
                is ApiResult.Err -> _state.value = _state.value.copy(serverUp = false)
            }
        }
    }

    /**
     * A new popup replaces any current one, because the state holds only a single popup.
     */
    fun showPopup(kind: PopupKind, title: String, message: String) {
        _state.value = _state.value.copy(popup = AppPopup(kind, title, message))
    }

    fun dismissPopup() {
        _state.value = _state.value.copy(popup = null)
    }

    /**
     * Most actions also clear error when they start, so this is only needed to dismiss a message
     * without starting a new request.
     */
    fun clearError() {
        _state.value = _state.value.copy(error = null)
    }

}
