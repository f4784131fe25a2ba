package com.dratano.ui.history

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Draws the element at index through itemContent; elements may be null.
 */
class GroupedListItem(
    private val items: List<Any?>,
    private val itemContent: @Composable (Any?) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
                itemContent(items[index])
    }
}
