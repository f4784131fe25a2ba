package com.dratano.ui.account

import androidx.compose.runtime.MutableState

internal class EditProfilePanelEmailChange(
    private val email: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Trims on every keystroke, so a typed trailing space disappears immediately.
        email.value = it.trim().take(80)
    }
}
