/*
 * Sends the old and new passwords to the save callback, then clears all three fields.
 */
package com.dratano.ui.account

import androidx.compose.runtime.MutableState

internal class ChangePasswordPanelSave(
    private val onSave: (String, String) -> Unit,
    private val oldPassword: MutableState<String>,
    private val newPassword: MutableState<String>,
    private val confirmPassword: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // The confirm value is not passed on, only cleared below.
        onSave(oldPassword.value, newPassword.value)
        // Clearing runs only after onSave returns, so an exception from onSave leaves the fields
        // filled.
        oldPassword.value = ""
        newPassword.value = ""
        confirmPassword.value = ""
    }
}
