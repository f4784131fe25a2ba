/*
 * Empties the shared promo text first, then calls the clear callback, so the field is already
 * blank when the callback runs.
 */
package com.dratano.ui.products

import androidx.compose.runtime.MutableState

internal class ClearPromoAction(
    private val onClearPromo: () -> Unit,
    private val promoCodeState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        promoCodeState.value = ""
        onClearPromo()
    }
}
