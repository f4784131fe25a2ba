/*
 * Keeps letters, digits, dots and underscores from username input, capped at 30: "ab c-1" becomes
 * "abc1".
 */
package com.dratano.ui.account

import androidx.compose.runtime.MutableState

internal class EditProfilePanelUsernameChange(
    private val username: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(input: String) {
        username.value = input.filter { c -> c.isLetterOrDigit() || c == '.' || c == '_' }.take(30)
    }
}
