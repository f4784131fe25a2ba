/*
 * A product callback that ignores its argument and does nothing.
 */
package com.dratano.ui.service

import com.dratano.data.api.DigitalProductDto

private object DigitalProductIgnored : (DigitalProductDto) -> Unit {
    override fun invoke(product: DigitalProductDto) = Unit
}
