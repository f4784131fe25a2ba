/*
 * Stores old-password input capped at 72 characters; shorter input is stored unchanged.
 */
package com.dratano.ui.account

import androidx.compose.runtime.MutableState

internal class ChangePasswordPanelOldPasswordChange(
    private val oldPassword: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(input: String) {
        oldPassword.value = input.take(72)
    }
}
