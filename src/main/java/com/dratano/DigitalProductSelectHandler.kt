package com.dratano

import androidx.compose.runtime.MutableState
import com.dratano.data.api.DigitalProductDto

/**
 * Stores the chosen product in shared state, so every reader of that state recomposes.
 */
internal class DigitalProductSelectHandler(private val digitalBuyProduct: MutableState<DigitalProductDto?>) : Function1<DigitalProductDto, Unit> {
    override fun invoke(product: DigitalProductDto) {
        digitalBuyProduct.value = product
    }
}
