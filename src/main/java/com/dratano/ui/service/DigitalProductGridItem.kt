/*
 * Renders one digital product cell of a lazy grid. It reads the item at the given index, casts it
 * to DigitalProductDto, and passes it to DigitalProductCard with a buy callback bound to that
 * product.
 */
package com.dratano.ui.service

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.dratano.data.api.DigitalProductDto

internal class DigitalProductGridItem(
    private val items: List<Any>,
    private val onBuyDigital: (DigitalProductDto) -> Unit,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // The cast throws if the element at this index is not a DigitalProductDto.
        val product = items[index] as DigitalProductDto
        // Keyed on both values, so the bound lambda is rebuilt only when the callback or the
        // product changes.
        val onBuy = remember(onBuyDigital, product) { { onBuyDigital(product) } }
        DigitalProductCard(product, onBuy)
    }
}
