/*
 * Keeps only letters, digits, dots and underscores, then stores the first 30 kept characters; for
 * example, "a b-c.d_1" becomes "abc.d_1".
 */
package com.dratano.ui.auth

import androidx.compose.runtime.MutableState

internal class RegUsernameChange(private val regUsername: MutableState<String>) : (String) -> Unit {
    override fun invoke(input: String) {
        var res = ""
        for (c in input) {
            if (c.isLetterOrDigit() || c == '.' || c == '_') res += c
        }
        regUsername.value = res.take(30)
    }
}
