/*
 * Stores a refreshed order into the shared Compose state, replacing whatever order it held before.
 */
package com.dratano

import androidx.compose.runtime.MutableState
import com.dratano.data.api.OrderDto

internal class OrderRefreshCallback(
    private val resultOrderState: MutableState<OrderDto?>,
) : (OrderDto) -> Unit {
    override fun invoke(refreshed: OrderDto) {
        resultOrderState.value = refreshed
    }
}
