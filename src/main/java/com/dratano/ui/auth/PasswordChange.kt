/*
 * Writes each incoming text into the given password state, keeping at most its first 72
 * characters.
 */
package com.dratano.ui.auth

import androidx.compose.runtime.MutableState

internal class PasswordChange(private val password: MutableState<String>) : (String) -> Unit {
    override fun invoke(input: String) {
        password.value = input.take(72)
    }
}
