/*
 * Adapts a per-product key function into a lookup by index into items.
 */
package com.dratano.ui.service

import com.dratano.data.api.ProductDto

internal fun ProductGridItemKey(
    items: List<ProductDto>,
    key: (ProductDto) -> Any,
): (Int) -> Any = { index -> key(items[index]) }
