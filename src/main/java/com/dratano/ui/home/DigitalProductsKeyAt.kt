package com.dratano.ui.home

import com.dratano.data.api.DigitalProductDto

/**
 * Kunci per indeks untuk `items(key = ...)`: memetakan indeks ke kunci item pada posisi tersebut.
 */
private class DigitalProductsKeyAt(
    private val key: (DigitalProductDto) -> Any,
    private val items: List<DigitalProductDto>
) : (Int) -> Any {
    /**
     * The index must lie within items, otherwise the list lookup throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
