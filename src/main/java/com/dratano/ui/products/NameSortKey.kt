package com.dratano.ui.products

import com.dratano.data.api.ProductDto

/** Sort key: name, empty when absent. */
private object NameSortKey : (ProductDto) -> Comparable<*> {
    /**
     * Missing names become an empty string and sort ahead of every non-empty name.
     */
    override fun invoke(product: ProductDto): Comparable<*> = product.name ?: ""
}
