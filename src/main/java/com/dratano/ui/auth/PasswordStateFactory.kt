/*
 * Creates a new observable Compose string state that starts empty; each call returns a separate
 * holder.
 */
package com.dratano.ui.auth

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object PasswordStateFactory : () -> MutableState<String> {
    override fun invoke(): MutableState<String> {
        return mutableStateOf("")
    }
}
