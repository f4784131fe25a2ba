/*
 * Stores the picked digital product in a Compose state owned by the caller, so composables reading
 * that state recompose.
 */
package com.dratano

import androidx.compose.runtime.MutableState

import com.dratano.data.api.DigitalProductDto

private class SetDigitalBuyProductAction(
    private val digitalBuyProduct: MutableState<DigitalProductDto?>
) : (DigitalProductDto) -> Unit {
    override fun invoke(product: DigitalProductDto) {
        digitalBuyProduct.value = product
    }
}
