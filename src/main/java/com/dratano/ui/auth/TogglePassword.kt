/*
 * Flips the shared boolean state on each call, so two calls restore the original value.
 */
package com.dratano.ui.auth

import androidx.compose.runtime.MutableState

internal class TogglePassword(private val showPassword: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showPassword.value = !showPassword.value
    }
}
