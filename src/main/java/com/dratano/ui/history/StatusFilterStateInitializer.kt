/*
 * Creates a new mutable status-filter state starting at null, which means no filter is selected.
 */
package com.dratano.ui.history

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object StatusFilterStateInitializer : () -> MutableState<Int?> {
    override fun invoke(): MutableState<Int?> = mutableStateOf(null)
}
