/*
 * No-argument callback that switches the shared panel state to the change-password panel.
 */
package com.dratano.ui.account

import androidx.compose.runtime.MutableState

internal class AccountScreenChangePasswordOpener(
    private val openPanel: MutableState<AccountPanel?>,
) : () -> Unit {
    override fun invoke() {
        openPanel.value = AccountPanel.CHANGE_PASSWORD
    }
}
