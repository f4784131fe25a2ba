/*
 * No-argument callback that switches the shared panel state to the CS panel.
 */
package com.dratano.ui.account

import androidx.compose.runtime.MutableState

internal class AccountScreenCsOpener(
    private val openPanel: MutableState<AccountPanel?>,
) : () -> Unit {
    override fun invoke() {
        openPanel.value = AccountPanel.CS
    }
}
