/*
 * Sends the trimmed name, username, email and phone to the save callback in that order.
 */
package com.dratano.ui.account

import androidx.compose.runtime.MutableState

internal class EditProfilePanelSave(
    private val onSave: (String, String, String, String) -> Unit,
    private val name: MutableState<String>,
    private val username: MutableState<String>,
    private val email: MutableState<String>,
    private val phone: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Unlike the password save, this leaves the fields filled after calling onSave.
        onSave(
            name.value.trim(),
            username.value.trim(),
            email.value.trim(),
            phone.value.trim(),
        )
    }
}
