package com.dratano.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dratano.data.AppRepository
import com.dratano.data.api.ApiResult
import com.dratano.data.api.OrderDto
import com.dratano.data.api.TopUpDto
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AppViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = AppRepository(application)
    private val _state = MutableStateFlow(UiState())

    fun refreshTopUp(refId: String, onFinished: (TopUpDto?) -> Unit) {
        viewModelScope.launch {
            // Clears the previous error so a stale message isn't shown during the new request.
            _state.value = _state.value.copy(loading = true, error = null)
            when (val result = repository.refreshTopUp(refId)) {
                is ApiResult.Ok -> {
                    // The success popup is set only for PAID. Any other status keeps the popup
                    // that is already showing.
                    _state.value = _state.value.copy(
                        loading = false,
                        popup = if (result.value.paymentStatus == "PAID") AppPopup(PopupKind.SUCCESS, "Pembayaran Diterima", "Saldo kamu sudah ditambahkan.") else _state.value.popup
                    )
                    // refreshAll runs before onFinished, so the callback fires after the reload
                    // has been started.
                    refreshAll()
                    onFinished(result.value)
                }
                is ApiResult.Err -> {
                    _state.value = _state.value.copy(loading = false, error = result.message)
                    // A null result tells the caller the request failed. The message itself goes
                    // to state.error.
                    onFinished(null)
                }
            }
        }
    }

    fun refreshOrder(refId: String, onFinished: (OrderDto?) -> Unit = {}) {
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null)
            when (val result = repository.refreshOrder(refId)) {
                is ApiResult.Ok -> {
                    _state.value = _state.value.copy(loading = false)
                    refreshAll()
                    onFinished(result.value)
                }
                is ApiResult.Err -> {
                    _state.value = _state.value.copy(loading = false, error = result.message)
                    onFinished(null)
                }
            }
        }
    }

    fun pollTopUp(refId: String, askProvider: Boolean, onUpdated: (TopUpDto) -> Unit) {
        viewModelScope.launch {
            // Polls at most 24 times, 5 s apart, so about two minutes. It stops early on the first
            // status other than PENDING, or on the first error.
            repeat(24) {
                when (val result = repository.refreshTopUp(refId)) {
                    is ApiResult.Ok -> {
                        onUpdated(result.value)
                        if (result.value.paymentStatus != "PENDING") {
                            refreshAll()
                            return@launch
                        }
                    }
                    is ApiResult.Err -> {
                        // A failed poll ends polling either way. The error reaches the UI only
                        // when askProvider is true, and loading is never touched while polling.
                        if (askProvider) _state.value = _state.value.copy(error = result.message)
                        return@launch
                    }
                }
                delay(5_000)
            }
        }
    }

    fun pollOrder(refId: String, askProvider: Boolean, onUpdated: (OrderDto) -> Unit) {
        viewModelScope.launch {
            repeat(24) {
                when (val result = repository.refreshOrder(refId)) {
                    is ApiResult.Ok -> {
                        onUpdated(result.value)
                        if (result.value.status != "PENDING") {
                            refreshAll()
                            return@launch
                        }
                    }
                    is ApiResult.Err -> {
                        // Same rule as the top-up poll. A failed poll always stops, and the
                        // message is shown only when askProvider is true.
                        if (askProvider) _state.value = _state.value.copy(error = result.message)
                        return@launch
                    }
                }
                delay(5_000)
            }
        }
    }

    fun cancelTopUp(refId: String, onFinished: (TopUpDto?) -> Unit = {}) {
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null)
            when (val result = repository.cancelTopUp(refId)) {
                is ApiResult.Ok -> {
                    _state.value = _state.value.copy(
                        loading = false,
                        popup = AppPopup(PopupKind.INFO, "Top Up Dibatalkan", "Kode pembayaran ini sudah ditandai batal.")
                    )
                    onFinished(result.value)
                }
                is ApiResult.Err -> {
                    _state.value = _state.value.copy(loading = false, error = result.message)
                    onFinished(null)
                }
            }
        }
    }

    fun cancelOrder(refId: String, onFinished: (OrderDto?) -> Unit = {}) {
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null)
            when (val result = repository.cancelOrder(refId)) {
                is ApiResult.Ok -> {
                    _state.value = _state.value.copy(loading = false, popup = AppPopup(PopupKind.INFO, "Pesanan Dibatalkan", "Pesanan ini sudah dibatalkan tanpa biaya."))
                    onFinished(result.value)
                }
                is ApiResult.Err -> {
                    _state.value = _state.value.copy(loading = false, error = result.message)
                    onFinished(null)
                }
            }
        }
    }

    fun loadHistory() {
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true)
            when (val result = repository.orders()) {
                is ApiResult.Ok -> _state.value = _state.value.copy(orders = result.value)
                is ApiResult.Err -> _state.value = _state.value.copy(error = result.message)
            }
            when (val result = repository.topUps()) {
                is ApiResult.Ok -> _state.value = _state.value.copy(topUps = result.value)
                is ApiResult.Err -> _state.value = _state.value.copy(error = result.message)
            }
            // loading is cleared only after both fetches have finished, whatever their outcome.
            _state.value = _state.value.copy(loading = false)
        }
    }

}
