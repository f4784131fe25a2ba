/*
 * No-argument callback that switches the shared panel state to the theme panel.
 */
package com.dratano.ui.account

import androidx.compose.runtime.MutableState

internal class AccountScreenThemeOpener(
    private val openPanel: MutableState<AccountPanel?>,
) : () -> Unit {
    override fun invoke() {
        // The state holds one panel, so this replaces whichever panel was open.
        openPanel.value = AccountPanel.THEME
    }
}
