/*
 * Wraps an order callback so a non-null order first clears the selected product, then always
 * forwards the result to onDone.
 */
package com.dratano.ui.service

import androidx.compose.runtime.MutableState
import com.dratano.data.api.OrderDto
import com.dratano.data.api.ProductDto

internal fun OrderDoneCallback(
    onDone: (OrderDto?) -> Unit,
    selectedProductForBuy: MutableState<ProductDto?>,
): ((OrderDto?) -> Unit) = { dto ->
    if (dto != null) {
        selectedProductForBuy.value = null
    }
    onDone(dto)
}
