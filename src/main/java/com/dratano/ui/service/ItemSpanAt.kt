/*
 * Maps a grid index to a span by calling the span selector, inside the given span scope, on the
 * item at that index.
 */
package com.dratano.ui.service

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class ItemSpanAt(
    private val spanSelector: LazyGridItemSpanScope.(Any) -> GridItemSpan,
    private val items: List<Any>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The index must lie within items.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int) =
        spanSelector(scope, items[index])
}
