package com.dratano.ui.home

/** Tipe konten bawaan `items(...)`: selalu null untuk setiap item. */
private object DigitalProductsNoContentType : (Any?) -> Any? {
    /**
     * Returning null for every item puts all items in one shared content type.
     */
    override fun invoke(item: Any?): Any? = null
}
