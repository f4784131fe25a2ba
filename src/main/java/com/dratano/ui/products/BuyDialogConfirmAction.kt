/*
 * Submits a single-item order built from the buy dialog's shared state. It sets the busy flag
 * before calling onConfirm, and passes BuyDialogConfirmDone, built from the dismiss callback and
 * that flag, as the completion callback that receives the OrderDto.
 */
package com.dratano.ui.products

import androidx.compose.runtime.MutableState
import com.dratano.data.api.OrderDto

/** Confirm action of the buy dialog: marks it busy and submits a single-item order. */
internal class BuyDialogConfirmAction(
    private val onConfirm: (destination: String, quantity: Int, method: String, promoCode: String?, onDone: (OrderDto) -> Unit) -> Unit,
    private val busy: MutableState<Boolean>,
    private val destination: MutableState<String>,
    private val method: MutableState<String>,
    private val appliedPromo: MutableState<Boolean>,
    private val promoCode: MutableState<String>,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        busy.value = true
        onConfirm(
            destination.value,
            1,
            method.value,
            if (appliedPromo.value) {
                // A blank or whitespace-only code is sent as null, the same as when no promo is
                // applied.
                promoCode.value.trim().ifEmpty { null }
            } else {
                null
            },
            BuyDialogConfirmDone(onDismiss, busy),
        )
    }
}
