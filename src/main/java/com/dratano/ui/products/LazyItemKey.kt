/*
 * Adapts a per-product key function to list indices by resolving items[index] first.
 */
package com.dratano.ui.products

import com.dratano.data.api.ProductDto

internal class LazyItemKey(
    private val key: (ProductDto) -> String,
    private val items: List<ProductDto>,
) : (Int) -> String {
    override fun invoke(index: Int): String = key(items[index])
}
