/*
 * Looks up the element at an index and returns its content type.
 */
package com.dratano.ui.history

class GroupedListContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items.get(index))
    }
}
