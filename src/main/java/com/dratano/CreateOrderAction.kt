/*
 * Adapts the view model's order creation to a six-argument callback that also records the created
 * order.
 */
package com.dratano

import androidx.compose.runtime.MutableState
import com.dratano.data.api.OrderDto
import com.dratano.ui.AppViewModel

internal class CreateOrderAction(
    private val viewModel: AppViewModel,
    private val resultOrder: MutableState<OrderDto?>,
) : (String, String, Int, String, String?, (OrderDto?) -> Unit) -> Unit {
    override fun invoke(
        code: String,
        destination: String,
        qty: Int,
        method: String,
        promo: String?,
        onDone: (OrderDto?) -> Unit,
    ) {
        // The wrapper stores the result in resultOrder before it calls onDone, so resultOrder
        // already holds the order when onDone runs.
        viewModel.createOrder(code, destination, qty, method, promo, CreateOrderDoneAction(onDone, resultOrder))
    }
}
