/*
 * Adapts a per-product content-type function into a lookup by index into items.
 */
package com.dratano.ui.service

import com.dratano.data.api.ProductDto

internal fun ProductGridContentType(
    items: List<ProductDto>,
    contentType: (ProductDto) -> Any?,
): (Int) -> Any? = { index -> contentType(items[index]) }
