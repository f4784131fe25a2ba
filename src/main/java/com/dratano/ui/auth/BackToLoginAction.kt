/*
 * Switches the shared auth mode state back to LOGIN.
 */
package com.dratano.ui.auth

import androidx.compose.runtime.MutableState

internal fun backToLoginAction(mode: MutableState<AuthMode>) {
    mode.value = AuthMode.LOGIN
}
