package com.dratano.ui

import android.app.Application
import android.os.Build
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dratano.data.AppRepository
import com.dratano.data.SessionStore
import com.dratano.data.api.ApiResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AppViewModel(application: Application) : AndroidViewModel(application) {
    private val session = SessionStore(application)
    private val repository = AppRepository(application)
    /**
     * Theme, balance visibility and intro flag start from the persisted session.
     */
    private val _state = MutableStateFlow(UiState(theme = session.theme(), balanceHidden = session.balanceHidden(), hasIntroSeen = session.hasIntroSeen()))

    fun forgotPassword(identifier: String) {
        viewModelScope.launch {
            // Clears any earlier error so only this request's outcome is shown.
            _state.value = _state.value.copy(authLoading = true, refreshError = null)
            when (val result = repository.requestPasswordReset(identifier)) {
                is ApiResult.Ok -> _state.value = _state.value.copy(authLoading = false)
                is ApiResult.Err -> _state.value = _state.value.copy(authLoading = false, refreshError = result.message)
            }
        }
    }

    fun resetPassword(identifier: String, code: String, newPassword: String) {
        viewModelScope.launch {
            _state.value = _state.value.copy(authLoading = true, refreshError = null)
            when (val reset = repository.resetPassword(identifier, code, newPassword)) {
                is ApiResult.Ok -> _state.value = _state.value.copy(authLoading = false, popup = AppPopup(PopupKind.SUCCESS, "Sandi Direset", "Silakan masuk dengan sandi barumu."))
                is ApiResult.Err -> _state.value = _state.value.copy(authLoading = false, refreshError = reset.message)
            }
        }
    }

    fun setTheme(theme: String) { session.setTheme(theme); _state.value = _state.value.copy(theme = theme) }
    fun toggleBalanceHidden() { val next = !_state.value.balanceHidden; session.setBalanceHidden(next); _state.value = _state.value.copy(balanceHidden = next) }

    // Laporan bug/masalah. Kembalikan pesan hasil lewat popup.
    fun reportBug(category: String, message: String, onDone: (Boolean) -> Unit = {}) {
        val trimmed = message.trim()
        // Length is checked after trimming, so whitespace padding doesn't count toward the 10
        // characters; a short message fails at once without a request or loading flag.
        if (trimmed.length < 10) {
            _state.value = _state.value.copy(refreshError = "Ceritakan masalahnya minimal 10 karakter.")
            onDone(false)
            return
        }
        viewModelScope.launch {
            _state.value = _state.value.copy(authLoading = true, refreshError = null)
            val app = getApplication<Application>()
            // A failure to read device or version info falls back to a placeholder, so the report
            // is still sent.
            val device = try {
                "${Build.MANUFACTURER} ${Build.MODEL} (Android ${Build.VERSION.RELEASE})"
            } catch (_: Throwable) { "Android" }
            val version = try {
                val pi = app.packageManager.getPackageInfo(app.packageName, 0)
                // longVersionCode exists only from API 28 (P); older devices fall back to the
                // deprecated int versionCode.
                val code = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pi.longVersionCode.toString() else @Suppress("DEPRECATION") pi.versionCode.toString()
                "v${pi.versionName} ($code)"
            } catch (_: Throwable) { "-" }
            when (val result = repository.reportBug(category, trimmed, version, device)) {
                is ApiResult.Ok -> {
                    // Prefers the server's message, with a fixed thank-you when it is null.
                    _state.value = _state.value.copy(authLoading = false, popup = AppPopup(PopupKind.SUCCESS, "Laporan Terkirim", result.value.message ?: "Terima kasih! Laporanmu sudah kami terima."))
                    onDone(true)
                }
                is ApiResult.Err -> {
                    _state.value = _state.value.copy(authLoading = false, refreshError = result.message)
                    onDone(false)
                }
            }
        }
    }

    /**
     * Only a blank identifier is rejected here; the trimmed value is sent. The old recipient is
     * cleared first so it isn't shown while a new lookup runs.
     */
    fun lookupTransferRecipient(identifier: String) { if (identifier.isBlank()) { _state.value = _state.value.copy(refreshError = "Isi username, email, atau nomor HP tujuan."); return }; viewModelScope.launch { _state.value = _state.value.copy(lookupLoading = true, transferRecipient = null, refreshError = null); when (val result = repository.transferRecipient(identifier.trim())) { is ApiResult.Ok -> _state.value = _state.value.copy(lookupLoading = false, transferRecipient = result.value); is ApiResult.Err -> _state.value = _state.value.copy(lookupLoading = false, refreshError = result.message) } } }
    fun clearTransferRecipient() { _state.value = _state.value.copy(transferRecipient = null) }

}
