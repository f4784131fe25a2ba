package com.dratano.ui.auth

import androidx.compose.runtime.MutableState

/**
 * Filtering runs before take, so "12-34-56-78" yields "123456", not "1234".
 */
internal fun resetCodeInput(resetCode: MutableState<String>): (String) -> Unit {
    // Keep digits only, at most six of them.
    return { value -> resetCode.value = value.filter { it.isDigit() }.take(6) }
}
