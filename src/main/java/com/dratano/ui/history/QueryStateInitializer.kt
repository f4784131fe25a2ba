/*
 * Creates a new mutable query state holding an empty string each time it is invoked.
 */
package com.dratano.ui.history

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object QueryStateInitializer : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
