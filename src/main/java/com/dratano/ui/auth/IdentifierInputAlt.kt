package com.dratano.ui.auth

import androidx.compose.runtime.MutableState

/**
 * Longer input is cut to its first 80 characters rather than refused.
 */
private fun identifierInput(identifier: MutableState<String>): (String) -> Unit {
    return { value -> identifier.value = value.take(80) }
}
