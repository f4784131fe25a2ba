package com.dratano

import androidx.compose.runtime.MutableState
import com.dratano.data.api.OrderDto

// Stores a placed order as the result to show; null is ignored.
internal class CancelledResultOrderSetter(
    private val resultOrder: MutableState<OrderDto?>,
) : (OrderDto?) -> Unit {
    override fun invoke(dto: OrderDto?) {
        // As in ResultOrderSetter, null never clears the result already shown.
        dto?.let { resultOrder.value = it }
    }
}
