/*
 * Adapts a per-product content-type function to take a list index, looking up items[index] first.
 */
package com.dratano.ui.products

import com.dratano.data.api.ProductDto

private class LazyItemContentType(
    private val contentType: (ProductDto) -> Nothing?,
    private val items: List<ProductDto>,
) : (Int) -> Nothing? {
    override fun invoke(index: Int): Nothing? = contentType(items[index])
}
