/*
 * No-argument callback that switches the shared panel state to the edit-profile panel.
 */
package com.dratano.ui.account

import androidx.compose.runtime.MutableState

internal class AccountScreenEditProfileOpener(
    private val openPanel: MutableState<AccountPanel?>,
) : () -> Unit {
    override fun invoke() {
        openPanel.value = AccountPanel.EDIT_PROFILE
    }
}
