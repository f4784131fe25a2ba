package com.dratano

import androidx.compose.runtime.MutableState
import com.dratano.data.api.OrderDto

// Stores a placed order as the result to show; null is ignored.
internal class ResultOrderSetter(
    private val resultOrder: MutableState<OrderDto?>,
) : (OrderDto?) -> Unit {
    override fun invoke(dto: OrderDto?) {
        // A null order leaves any earlier result in place instead of clearing it.
        dto?.let { resultOrder.value = it }
    }
}
