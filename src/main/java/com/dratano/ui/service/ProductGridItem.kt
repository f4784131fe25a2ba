/*
 * Renders items[index] as a product card; a click writes that product into selectedProductForBuy,
 * the same state OrderDoneCallback clears once an order comes back non-null.
 */
package com.dratano.ui.service

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dratano.data.api.ProductDto

internal fun ProductGridItem(
    items: List<ProductDto>,
    selectedProductForBuy: MutableState<ProductDto?>,
): @Composable LazyGridItemScope.(Int) -> Unit =
    { index ->
        val product = items[index]
        ProductCard(
            product = product,
            onClick = ProductGridSelectClick(product, selectedProductForBuy),
        )
    }
