/*
 * Draws a group header by handing header the key string it was built with.
 */
package com.dratano.ui.history

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class GroupedListHeaderItem(
    private val header: @Composable (String) -> Unit,
    private val key: String
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
                header(key)
    }
}
