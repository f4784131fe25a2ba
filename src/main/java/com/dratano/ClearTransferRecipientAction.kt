/*
 * Exposes clearing the view model's transfer recipient as a no-argument callback.
 */
package com.dratano

import com.dratano.ui.AppViewModel

internal class ClearTransferRecipientAction(
    private val viewModel: AppViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.clearTransferRecipient()
    }
}
