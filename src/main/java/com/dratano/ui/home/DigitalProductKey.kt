/*
 * Picks a list key: the id, else the code, else the item's hash as text.
 */
package com.dratano.ui.home

import com.dratano.data.api.DigitalProductDto

internal object DigitalProductKey : (DigitalProductDto) -> Any {
    override fun invoke(product: DigitalProductDto): Any = product.id ?: product.code ?: product.hashCode().toString()
}
