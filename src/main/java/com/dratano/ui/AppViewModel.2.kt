package com.dratano.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dratano.data.AppRepository
import com.dratano.data.SessionStore
import com.dratano.data.api.ApiResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AppViewModel(application: Application) : AndroidViewModel(application) {

    private val session = SessionStore(application)
    private val repository = AppRepository(session)

    /**
     * The first state comes from the stored session, so a restart shows cached values before any
     * refresh. A non-numeric cached balance such as "abc" becomes 0.
     */
    private val _state = MutableStateFlow(
        UiState(
            loggedIn = session.token != null,
            name = session.userName.ifBlank { "Pengguna" },
            phone = session.userPhone ?: "",
            email = session.userEmail ?: "",
            emailVerified = session.emailVerified,
            balance = session.lastKnownBalance?.toLongOrNull() ?: 0L
        )
    )



    fun register(phone: String, name: String, username: String, email: String, password: String) {
        // No request is sent and loading is never set when any field is blank.
        if (phone.isBlank() || name.isBlank() || username.isBlank() || email.isBlank() || password.isBlank()) {
            _state.value = _state.value.copy(error = "Semua data pendaftaran wajib diisi.")
            return
        }
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null)
            when (val result = repository.register(phone, name, username, email, password)) {
                is ApiResult.Ok -> {
                    // When the response has no user, name, phone and email become null and the
                    // balance becomes 0.
                    _state.value = _state.value.copy(
                        loading = false,
                        loggedIn = true,
                        name = result.value.user?.name,
                        phone = result.value.user?.phone,
                        email = result.value.user?.email,
                        emailVerified = result.value.user?.emailVerified ?: false,
                        avatarUrl = result.value.user?.avatar,
                        balance = result.value.user?.balance ?: 0L,
                        popup = AppPopup(PopupKind.INFO, "Akun Dibuat", "Kode verifikasi sudah dikirim ke emailmu. Cek bagian Akun untuk memverifikasi.")
                    )
                    refreshAll()
                }
                is ApiResult.Err -> _state.value = _state.value.copy(loading = false, error = result.message)
            }
        }
    }



    fun updateProfile(name: String, username: String, email: String, phone: String, onDone: (Boolean) -> Unit = {}) {
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null)
            when (val result = repository.updateProfile(name, username, email, phone)) {
                is ApiResult.Ok -> {
                    // The profile is only applied when a user is returned, but the success popup
                    // is shown either way.
                    result.value.user?.let(::applyUser)
                    _state.value = _state.value.copy(loading = false, popup = AppPopup(PopupKind.SUCCESS, "Profil Diperbarui", "Perubahan profilmu sudah tersimpan."))
                    // The callback runs after the state change, so the caller sees the new profile
                    // or the error.
                    onDone(true)
                }
                is ApiResult.Err -> {
                    _state.value = _state.value.copy(loading = false, error = result.message)
                    onDone(false)
                }
            }
        }
    }

    fun changePassword(oldPassword: String, newPassword: String) {
        // A blank old password gets this same length message.
        if (oldPassword.isBlank() || newPassword.length < 8) {
            _state.value = _state.value.copy(error = "Sandi baru minimal 8 karakter.")
            return
        }
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null)
            when (val result = repository.changePassword(oldPassword, newPassword)) {
                is ApiResult.Ok -> {
                    // The local session is cleared before the state turns logged out, so no stored
                    // token is left once the screen shows the signed-out state.
                    repository.logoutLocally()
                    _state.value = resetNavigationState().copy(
                        booting = false,
                        loggedIn = false,
                        popup = AppPopup(PopupKind.SUCCESS, "Sandi Berhasil Diganti", "Semua sesi di perangkat lain sudah dicabut. Silakan masuk pakai sandi baru.")
                    )
                }
                is ApiResult.Err -> _state.value = _state.value.copy(loading = false, error = result.message)
            }
        }
    }

    fun resendEmailVerification() {
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null)
            when (val result = repository.requestEmailVerification()) {
                is ApiResult.Ok -> _state.value = _state.value.copy(loading = false, popup = AppPopup(PopupKind.INFO, "Kode Terkirim", "Cek kotak masuk emailmu, kode berlaku 15 menit."))
                is ApiResult.Err -> _state.value = _state.value.copy(loading = false, error = result.message)
            }
        }
    }

    fun verifyEmail(code: String) {
        // Only digits are counted, so "123 456" passes the check while "12345" and "1234567" fail.
        if (Regex("\\D").replace(code, "").length != 6) {
            _state.value = _state.value.copy(error = "Kode verifikasi harus 6 angka.")
            return
        }
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null)
            when (val result = repository.verifyEmail(code)) {
                is ApiResult.Ok -> {
                    // The stored email stays the same and only the verified flag is set, so the
                    // next launch starts with emailVerified true.
                    session.updateEmail(session.userEmail, true)
                    _state.value = _state.value.copy(loading = false, emailVerified = true, popup = AppPopup(PopupKind.SUCCESS, "Email Terverifikasi", "Alamat emailmu sudah terkonfirmasi."))
                }
                is ApiResult.Err -> _state.value = _state.value.copy(loading = false, error = result.message)
            }
        }
    }

}
