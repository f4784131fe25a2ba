package com.dratano.ui.home

import com.dratano.data.api.DigitalProductDto

/**
 * Aksi klik per-item: meneruskan produk ke callback klik.
 */
internal class DigitalProductClickAction(
    private val onClick: (DigitalProductDto) -> Unit,
    private val product: DigitalProductDto
) : () -> Unit {
    /**
     * Each item gets its own instance bound to its product, passed to onClick.
     */
    override fun invoke() {
        onClick(product)
    }
}
