/*
 * Stores email input with surrounding whitespace removed first, then capped at 80 characters.
 */
package com.dratano.ui.account

import androidx.compose.runtime.MutableState

internal class EditProfilePanelEmailChange(
    private val email: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(input: String) {
        email.value = input.trim().take(80)
    }
}
