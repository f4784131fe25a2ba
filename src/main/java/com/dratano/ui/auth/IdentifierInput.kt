/*
 * Returns a change handler that stores only the first 80 characters.
 */
package com.dratano.ui.auth

import androidx.compose.runtime.MutableState

internal fun identifierInput(identifier: MutableState<String>): (String) -> Unit {
    return { value -> identifier.value = value.take(80) }
}
