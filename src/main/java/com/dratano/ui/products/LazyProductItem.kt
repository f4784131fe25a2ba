/*
 * Renders the product at a list index as a padded ProductRow whose click stores that product in
 * the shared selected state.
 */
package com.dratano.ui.products

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dratano.data.api.ProductDto

internal class LazyProductItem(
    private val items: List<ProductDto>,
    private val selected: MutableState<ProductDto?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be below items.size, or items[index] throws.
        val product = items[index]
        ProductRow(
            product = product,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
        ) { selected.value = product }
    }
}
