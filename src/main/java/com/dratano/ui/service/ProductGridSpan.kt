/*
 * Wraps a per-product span function so the grid can query spans by index, passing the span scope
 * through unchanged.
 */
package com.dratano.ui.service

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.dratano.data.api.ProductDto

private fun ProductGridSpan(
    items: List<ProductDto>,
    span: (LazyGridItemSpanScope, ProductDto) -> GridItemSpan,
): ((LazyGridItemSpanScope, Int) -> GridItemSpan)? = { scope, index ->
    span(scope, items[index])
}
