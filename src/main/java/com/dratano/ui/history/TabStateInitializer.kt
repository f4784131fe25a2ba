/*
 * Creates a new mutable tab-index state starting at 0, the first tab, each time it is invoked.
 */
package com.dratano.ui.history

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

internal object TabStateInitializer : () -> MutableIntState {
    override fun invoke(): MutableIntState = mutableIntStateOf(0)
}
