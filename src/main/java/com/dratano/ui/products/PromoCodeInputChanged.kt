/*
 * Input callback that stores the normalised text in the shared promo state. It trims before the
 * 40-character cut.
 */
package com.dratano.ui.products

import androidx.compose.runtime.MutableState

internal class PromoCodeInputChanged(
    private val promoCodeState: MutableState<String>,
) : (String) -> Unit {
    /** Trim, uppercase, batas 40 karakter. */
    override fun invoke(input: String) {
        promoCodeState.value = input.trim().uppercase().take(40)
    }
}
