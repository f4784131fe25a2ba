/*
 * Creates a new observable Compose state holding an AuthMode, starting at AuthMode.LOGIN on every
 * call.
 */
package com.dratano.ui.auth

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ModeStateFactory : () -> MutableState<AuthMode> {
    override fun invoke(): MutableState<AuthMode> {
        return mutableStateOf(AuthMode.LOGIN)
    }
}
