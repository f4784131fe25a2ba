/*
 * Keeps only digits and plus signs, in their order, then stores at most 16 of them; for example,
 * "+1 (555) 01" becomes "+155501".
 */
package com.dratano.ui.auth

import androidx.compose.runtime.MutableState

internal class RegPhoneChange(private val regPhone: MutableState<String>) : (String) -> Unit {
    override fun invoke(input: String) {
        var res = ""
        for (c in input) {
            if (c.isDigit() || c == '+') res += c
        }
        regPhone.value = res.take(16)
    }
}
