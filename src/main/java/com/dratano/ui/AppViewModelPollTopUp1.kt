package com.dratano.ui

import com.dratano.data.api.ApiResult
import com.dratano.data.api.TopUpDto

/**
 * askProvider picks refreshTopUp over the plain topUp lookup; a non-Ok result is dropped with no
 * callback or popup.
 */
private suspend fun AppViewModel.pollTopUp(
    askProvider: Boolean,
    refId: String,
    onUpdated: (TopUpDto) -> Unit,
) {
    val result = if (askProvider) repository.refreshTopUp(refId) else repository.topUp(refId)
    if (result is ApiResult.Ok) {
        onUpdated(result.value)
        // onUpdated has already run for any status; only exact "PAID" adds the popup.
        if (result.value.paymentStatus == "PAID") {
            _state.value = _state.value.copy(
                popup = AppPopup(
                    PopupKind.SUCCESS,
                    "Pembayaran Diterima",
                    "Saldo kamu sudah ditambahkan secara otomatis."
                )
            )
            refreshAll()
        }
    }
}
