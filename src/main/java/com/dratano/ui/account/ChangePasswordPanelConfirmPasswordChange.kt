package com.dratano.ui.account

import androidx.compose.runtime.MutableState

private class ChangePasswordPanelConfirmPasswordChange(
    private val confirmPassword: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Same 72-character cap as the other two password fields.
        confirmPassword.value = it.take(72)
    }
}
