package com.dratano.ui.products

import com.dratano.data.api.ProductDto

/** Content type provider that always returns null. */
private object NullContentType : (ProductDto) -> Nothing? {
    /**
     * A null content type puts every row in one reuse pool.
     */
    override fun invoke(product: ProductDto): Nothing? = null
}
