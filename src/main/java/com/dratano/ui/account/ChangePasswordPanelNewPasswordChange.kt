package com.dratano.ui.account

import androidx.compose.runtime.MutableState

internal class ChangePasswordPanelNewPasswordChange(
    private val newPassword: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Capped at 72 characters, matching the old and confirm fields.
        newPassword.value = it.take(72)
    }
}
