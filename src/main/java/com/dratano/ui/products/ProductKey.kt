package com.dratano.ui.products

import com.dratano.data.api.ProductDto

/** Lazy list item key: [ProductDto.code], or the hash code when there is no code. */
internal object ProductKey : (ProductDto) -> String {
    /**
     * Two code-less products with equal hash codes get the same key, and duplicate keys make the
     * lazy list throw.
     */
    override fun invoke(product: ProductDto): String = product.code ?: product.hashCode().toString()
}
