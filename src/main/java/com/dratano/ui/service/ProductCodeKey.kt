/*
 * Keys products by code, falling back to hashCode when code is null.
 */
package com.dratano.ui.service

import com.dratano.data.api.ProductDto

internal val ProductCodeKey: (ProductDto) -> String = { it.code ?: it.hashCode().toString() }
