/*
 * Supplies, as each product's sort key, the value unitPriceOf returns for it.
 */
package com.dratano.ui.products

import com.dratano.data.api.ProductDto

/** Sort key: unit price. */
private object UnitPriceSortKey : (ProductDto) -> Comparable<*> {
    override fun invoke(product: ProductDto): Comparable<*> = unitPriceOf(product)
}
