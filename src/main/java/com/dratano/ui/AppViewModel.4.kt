package com.dratano.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dratano.data.AppRepository
import com.dratano.data.api.ApiResult
import com.dratano.data.api.TransferResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AppViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = AppRepository(application)
    private val _state = MutableStateFlow(UiState())

    /**
     * The recipient and minimum-amount checks run before any coroutine starts, so onDone can fire
     * synchronously and transferBusy is never set.
     */
    fun sendTransfer(amount: Long, note: String, onDone: (Boolean, TransferResponse?, String?) -> Unit) {
        val recipient = _state.value.transferRecipient
        if (recipient == null) {
            onDone(false, null, "Cek dulu tujuan transfernya.")
            return
        }
        if (amount < 10_000) {
            onDone(false, null, "Minimal transfer Rp10.000.")
            return
        }
        viewModelScope.launch {
            _state.value = _state.value.copy(transferBusy = true, error = null)
            val recipientId = recipient.id
            // transferBusy is cleared before onDone, so the caller sees an idle state.
            if (recipientId == null) {
                _state.value = _state.value.copy(transferBusy = false)
                onDone(false, null, "Penerima tidak valid.")
                return@launch
            }
            // A blank note is sent as null.
            when (val result = repository.transfer(recipientId, amount, note.ifBlank { null })) {
                is ApiResult.Ok -> {
                    // If the response has no balanceAfter, the current balance is kept. Clearing
                    // transferRecipient means another transfer needs the recipient checked again.
                    _state.value = _state.value.copy(
                        balance = result.value.balanceAfter?.toLong() ?: _state.value.balance,
                        transferBusy = false,
                        lastTransfer = result.value,
                        transferRecipient = null,
                    )
                    refreshAll()
                    onDone(true, result.value, null)
                }
                is ApiResult.Err -> {
                    _state.value = _state.value.copy(transferBusy = false)
                    onDone(false, null, result.message)
                }
            }
        }
    }

    fun logout() {
        viewModelScope.launch {
            repository.logout()
            // The reset copies the state as it is after logout returns, so fields it does not list
            // keep their values.
            _state.value = resetNavigationState().copy(loading = false, loggedIn = false)
        }
    }

    // Clears the per-session lists and selections kept in the UI state.
    private fun resetNavigationState(): UiState = _state.value.copy(
        selectedTab = 0,
        pendingPayment = null,
        transactions = emptyList(),
        lastReceipt = null,
        history = emptyList(),
        balanceHidden = false,
        backStack = emptyList(),
    )
}
