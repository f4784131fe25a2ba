/*
 * Forwards amount, note and result callback unchanged to the view model's transfer send, so the
 * view model decides when cb runs.
 */
package com.dratano

import com.dratano.data.api.TransferResponse
import com.dratano.ui.AppViewModel

internal class SendTransferAction(
    private val viewModel: AppViewModel,
) : (Long, String, (Boolean, TransferResponse?, String?) -> Unit) -> Unit {
    override fun invoke(
        amount: Long,
        note: String,
        cb: (Boolean, TransferResponse?, String?) -> Unit,
    ) {
        viewModel.sendTransfer(amount, note, cb)
    }
}
