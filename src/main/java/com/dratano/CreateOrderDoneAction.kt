package com.dratano

import androidx.compose.runtime.MutableState
import com.dratano.data.api.OrderDto

/**
 * Stores every result, null included, before the caller's onDone runs.
 */
internal class CreateOrderDoneAction(
    private val onDone: (OrderDto?) -> Unit,
    private val resultOrder: MutableState<OrderDto?>,
) : (OrderDto?) -> Unit {
    override fun invoke(order: OrderDto?) {
        // Remember the order for the result screen before handing it on.
        resultOrder.value = order
        onDone(order)
    }
}
