/*
 * Keeps only digits and '+' from phone input, then caps at 16: "+1 (555) 01" becomes "+155501".
 */
package com.dratano.ui.account

import androidx.compose.runtime.MutableState

internal class EditProfilePanelPhoneChange(
    private val phone: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(input: String) {
        phone.value = input.filter { c -> c.isDigit() || c == '+' }.take(16)
    }
}
