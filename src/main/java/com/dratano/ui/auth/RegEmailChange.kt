/*
 * Trims surrounding whitespace before cutting the input to 80 characters, so padding never uses up
 * the limit.
 */
package com.dratano.ui.auth

import androidx.compose.runtime.MutableState

internal class RegEmailChange(private val regEmail: MutableState<String>) : (String) -> Unit {
    override fun invoke(input: String) {
        regEmail.value = input.trim().take(80)
    }
}
