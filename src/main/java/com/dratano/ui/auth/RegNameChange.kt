/*
 * Writes input into the given state cut to its first 60 characters, without trimming any
 * whitespace.
 */
package com.dratano.ui.auth

import androidx.compose.runtime.MutableState

internal class RegNameChange(private val regName: MutableState<String>) : (String) -> Unit {
    override fun invoke(input: String) {
        regName.value = input.take(60)
    }
}
