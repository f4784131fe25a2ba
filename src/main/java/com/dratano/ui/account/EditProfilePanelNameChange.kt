/*
 * Stores name input capped at 60 characters; whitespace stays until the save step trims it.
 */
package com.dratano.ui.account

import androidx.compose.runtime.MutableState

internal class EditProfilePanelNameChange(
    private val name: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(input: String) {
        name.value = input.take(60)
    }
}
