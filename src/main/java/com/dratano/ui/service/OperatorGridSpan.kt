/*
 * Wraps a per-group span function so a lazy grid can ask for spans by index, passing the span
 * scope through unchanged.
 */
package com.dratano.ui.service

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.dratano.data.api.OperatorGroupDto

private fun OperatorGridSpan(
    items: List<OperatorGroupDto>,
    span: (LazyGridItemSpanScope, OperatorGroupDto) -> GridItemSpan,
): ((LazyGridItemSpanScope, Int) -> GridItemSpan)? = { scope, index ->
    span(scope, items[index])
}
