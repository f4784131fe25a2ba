package com.dratano

import androidx.compose.runtime.MutableState
import com.dratano.data.api.OrderDto
import com.dratano.ui.AppViewModel

internal class OrderCreator(
    private val viewModel: AppViewModel,
    private val resultOrder: MutableState<OrderDto?>
) : Function6<String, String, Int, String, String?, Function1<OrderDto?, Unit>, Unit> {
    override fun invoke(
        code: String,
        destination: String,
        quantity: Int,
        method: String,
        promo: String?,
        onDone: Function1<OrderDto?, Unit>,
    ) {
        // The result is stored before onDone runs, so the callback already sees it in
        // resultOrder. A null result overwrites an earlier order.
        viewModel.createOrder(code, destination, quantity, method, promo) {
            resultOrder.value = it
            onDone(it)
        }
    }
}
