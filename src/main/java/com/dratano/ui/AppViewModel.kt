package com.dratano.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dratano.data.AppRepository
import com.dratano.data.SessionStore
import com.dratano.data.api.ApiResult
import com.dratano.data.api.NetworkModule
import com.dratano.data.api.UserDto
import com.dratano.push.Notifier
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AppViewModel(application: Application) : AndroidViewModel(application) {
    private val session = SessionStore(application)
    internal val repository = AppRepository(session)
    private var notificationPollingStarted = false
    private val _state = MutableStateFlow(
        UiState(
            balanceHidden = session.balanceHidden,
            theme = session.theme
        )
    )
    val state: StateFlow<UiState> = _state.asStateFlow()

    init {
        // Runs before bootstrap() and the polling loop start their repository calls.
        NetworkModule.init(session)
        bootstrap()
        startNotificationPolling()
    }

    private fun startNotificationPolling() {
        // Makes the loop start once per instance even if this is called again.
        if (notificationPollingStarted) return
        notificationPollingStarted = true
        viewModelScope.launch {
            while (true) {
                // The first poll fires 60 s after creation, not at once. The loop ends when
                // viewModelScope is cancelled.
                delay(60_000)
                // While logged out, each tick only waits; nothing is requested.
                if (_state.value.loggedIn) refreshUnread()
            }
        }
    }

    fun refreshUnread() {
        viewModelScope.launch {
            when (val res = repository.unreadNotifications()) {
                is ApiResult.Ok -> _state.value = _state.value.copy(unreadNotifications = res.value.count ?: 0)
                else -> Unit
            }
        }
    }

    fun loadNotifications() {
        viewModelScope.launch {
            when (val res = repository.notifications()) {
                is ApiResult.Ok -> {
                    val list = res.value.notifications ?: emptyList()
                    _state.value = _state.value.copy(notifications = list)
                    // Buka halaman Notifikasi -> otomatis tandai dibaca + kosongkan badge lonceng.
                    // Panggil hanya kalau masih ada yang belum dibaca.
                    if (_state.value.unreadNotifications > 0 || list.any { n -> n.read != true }) {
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

    private fun applyUser(user: UserDto) {
        session.updateProfile(user.name, user.phone, user.avatar)
        session.updateEmail(user.email, user.emailVerified)
        _state.value = _state.value.copy(
            name = user.name,
            phone = user.phone,
            email = user.email,
            emailVerified = user.emailVerified ?: false,
            avatar = user.avatar ?: session.avatar,
            balance = user.balance ?: 0
        )
    }

    private fun bootstrap() {
        viewModelScope.launch {
            if (!repository.isLoggedIn()) {
                _state.value = _state.value.copy(booting = false, loggedIn = false)
                return@launch
            }
            when (val res = repository.me()) {
                is ApiResult.Ok -> {
                    applyUser(res.value)
                    _state.value = _state.value.copy(booting = false, loggedIn = true)
                    refreshAll()
                }
                is ApiResult.Err -> {
                    // Any error from me(), not just an auth failure, drops the local session and
                    // shows the login state.
                    repository.logoutLocally()
                    _state.value = _state.value.copy(
                        booting = false,
                        loggedIn = false,
                        authError = if (res.code == "network" || res.code == "timeout") res.message else null
                    )
                }
            }
        }
    }

    fun login(identifier: String, password: String) {
        // Blank input fails here without a request or a loading state.
        if (identifier.isBlank() || password.isBlank()) {
            _state.value = _state.value.copy(authError = "Identitas dan sandi wajib diisi.")
            return
        }
        viewModelScope.launch {
            _state.value = _state.value.copy(authLoading = true, authError = null)
            when (val res = repository.login(identifier, password)) {
                is ApiResult.Ok -> {
                    val user = res.value.user
                    val token = res.value.token
                    session.saveSession(token = token.orEmpty(), name = user?.name, phone = user?.phone, avatar = user?.avatar)
                    session.updateEmail(user?.email, user?.emailVerified)
                    _state.value = _state.value.copy(
                        loggedIn = true,
                        authLoading = false,
                        name = user?.name,
                        phone = user?.phone,
                        email = user?.email,
                        emailVerified = user?.emailVerified ?: false,
                        avatar = user?.avatar,
                        balance = user?.balance ?: 0,
                        popup = AppPopup(PopupKind.SUCCESS, "Berhasil Masuk", "Selamat datang di DrataNo!")
                    )
                    refreshAll()
                }
                is ApiResult.Err -> _state.value = _state.value.copy(authLoading = false, authError = res.message)
            }
        }
    }

}
