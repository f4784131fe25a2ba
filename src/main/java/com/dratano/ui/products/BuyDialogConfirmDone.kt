/*
 * Gets the created order but never uses it; only the shared busy state and the dismiss callback
 * are touched. busy is reset before onDismiss runs.
 */
package com.dratano.ui.products

import androidx.compose.runtime.MutableState
import com.dratano.data.api.OrderDto

/** End of BuyDialogConfirmAction's order: the dialog stops being busy and closes. */
internal class BuyDialogConfirmDone(
    private val onDismiss: () -> Unit,
    private val busy: MutableState<Boolean>,
) : (OrderDto) -> Unit {
    override fun invoke(order: OrderDto) {
        busy.value = false
        onDismiss()
    }
}
