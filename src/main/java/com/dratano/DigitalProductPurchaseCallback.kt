/*
 * Handles an order purchase result by first telling onDone whether the order is non-null, then, on
 * success, clearing the selected digital product and storing the order.
 */
package com.dratano

import androidx.compose.runtime.MutableState
import com.dratano.data.api.DigitalProductDto
import com.dratano.data.api.OrderDto

internal class DigitalProductPurchaseCallback(
    private val onDone: (Boolean) -> Unit,
    private val digitalBuyProductState: MutableState<DigitalProductDto?>,
    private val resultOrderState: MutableState<OrderDto?>,
) : (OrderDto?) -> Unit {
    override fun invoke(dto: OrderDto?) {
        onDone(dto != null)
        if (dto != null) {
            digitalBuyProductState.value = null
            resultOrderState.value = dto
        }
    }
}
