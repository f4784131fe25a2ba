/*
 * Holds an optional category, a label, a product list and a Long cheapest value.
 */
package com.dratano.ui.products

import com.dratano.data.api.ProductDto

internal data class ProductGroup(
    val category: String?,
    val label: String,
    val products: List<ProductDto>,
    val cheapest: Long
)
