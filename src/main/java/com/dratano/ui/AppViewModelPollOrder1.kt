package com.dratano.ui

import com.dratano.data.api.ApiResult
import com.dratano.data.api.OrderDto

/**
 * askProvider picks refreshOrder over the plain order lookup; a non-Ok result is dropped with no
 * callback, popup or refresh.
 */
private suspend fun AppViewModel.pollOrder(
    askProvider: Boolean,
    refId: String,
    onUpdated: (OrderDto) -> Unit,
) {
    val result = if (askProvider) repository.refreshOrder(refId) else repository.order(refId)
    if (result is ApiResult.Ok) {
        onUpdated(result.value)
        // The exact, case-sensitive "SUCCESS" alone triggers the popup and refreshAll.
        if (result.value.deliveryStatus == "SUCCESS") {
            _state.value = _state.value.copy(
                popup = AppPopup(
                    PopupKind.SUCCESS,
                    "Pesanan Berhasil",
                    "Produk sudah dikirim. Cek nomor serinya di struk."
                )
            )
            refreshAll()
        }
    }
}
