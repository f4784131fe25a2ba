/*
 * Returns a change handler that keeps at most 72 characters.
 */
package com.dratano.ui.auth

import androidx.compose.runtime.MutableState

internal fun resetPasswordInput(resetPassword: MutableState<String>): (String) -> Unit {
    return { value -> resetPassword.value = value.take(72) }
}
