package com.dratano.ui.home

import com.dratano.data.api.DigitalProductDto

/** Tipe konten per indeks untuk `items(contentType = ...)`; lihat [DigitalProductsKeyAt]. */
private class DigitalProductsContentTypeAt(
    private val contentType: (DigitalProductDto) -> Any?,
    private val items: List<DigitalProductDto>
) : (Int) -> Any? {
    /**
     * The index must lie within items, otherwise the list lookup throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
