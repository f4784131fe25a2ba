/*
 * Stores confirm-password input capped at 72 characters; a 100-character paste keeps its first 72.
 */
package com.dratano.ui.account

import androidx.compose.runtime.MutableState

internal class ChangePasswordPanelConfirmPasswordChange(
    private val confirmPassword: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(input: String) {
        confirmPassword.value = input.take(72)
    }
}
