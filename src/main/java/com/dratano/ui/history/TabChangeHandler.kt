/*
 * Stores each selected tab index in the shared tab state, which HistoryItemContent reads to choose
 * its card.
 */
package com.dratano.ui.history

import androidx.compose.runtime.MutableIntState

internal class TabChangeHandler(
    private val tabState: MutableIntState,
) : (Int) -> Unit {

    override fun invoke(index: Int) {
        tabState.intValue = index
    }
}
