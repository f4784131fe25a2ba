/*
 * Switches the shared auth mode state to FORGOT.
 */
package com.dratano.ui.auth

import androidx.compose.runtime.MutableState

internal fun forgotPasswordAction(mode: MutableState<AuthMode>) {
    mode.value = AuthMode.FORGOT
}
