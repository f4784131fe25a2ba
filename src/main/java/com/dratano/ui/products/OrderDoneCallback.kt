/*
 * Wraps an order-completion callback so that a non-null order clears the shared product selection
 * before onDone runs.
 */
package com.dratano.ui.products

import androidx.compose.runtime.MutableState

import com.dratano.data.api.OrderDto
import com.dratano.data.api.ProductDto

private class OrderDoneCallback(
    private val onDone: (OrderDto?) -> Unit,
    private val selected: MutableState<ProductDto?>
) : (OrderDto?) -> Unit {
    override fun invoke(order: OrderDto?) {
        // A null order leaves the selection as it is.
        if (order != null) selected.value = null
        onDone(order)
    }
}
