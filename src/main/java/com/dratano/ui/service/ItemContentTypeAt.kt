/*
 * Looks up the item at an index and returns its selected content type.
 */
package com.dratano.ui.service

private class ItemContentTypeAt(
    private val contentTypeSelector: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentTypeSelector(items[index])
}
