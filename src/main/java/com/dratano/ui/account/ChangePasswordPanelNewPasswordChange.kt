/*
 * Stores new-password input capped at 72 characters; shorter input is stored unchanged.
 */
package com.dratano.ui.account

import androidx.compose.runtime.MutableState

internal class ChangePasswordPanelNewPasswordChange(
    private val newPassword: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(input: String) {
        newPassword.value = input.take(72)
    }
}
