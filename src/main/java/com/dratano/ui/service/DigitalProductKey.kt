/*
 * Builds a string key from the id, else the code, else the hash code.
 */
package com.dratano.ui.service

import com.dratano.data.api.DigitalProductDto

internal object DigitalProductKey : (DigitalProductDto) -> String {
    override fun invoke(product: DigitalProductDto) = product.id ?: product.code ?: product.hashCode().toString()
}
