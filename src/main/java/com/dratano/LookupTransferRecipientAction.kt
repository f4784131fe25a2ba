/*
 * Passes an account number to the view model's transfer recipient lookup as a one-string callback.
 */
package com.dratano

import com.dratano.ui.AppViewModel

internal class LookupTransferRecipientAction(
    private val viewModel: AppViewModel,
) : (String) -> Unit {
    override fun invoke(accountNo: String) {
        viewModel.lookupTransferRecipient(accountNo)
    }
}
