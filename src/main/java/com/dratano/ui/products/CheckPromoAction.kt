/*
 * Callable that passes the product's code (an empty string when null) and the trimmed promo text
 * to the check callback.
 */
package com.dratano.ui.products

import androidx.compose.runtime.MutableState
import com.dratano.data.api.ProductDto

internal class CheckPromoAction(
    private val onCheckPromo: (String, String) -> Unit,
    private val product: ProductDto,
    private val promoCodeState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        onCheckPromo(product.code.orEmpty(), promoCodeState.value.trim())
    }
}
