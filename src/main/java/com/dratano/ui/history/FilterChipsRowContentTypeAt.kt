/*
 * Maps a lazy-list index to the content type of that filter chip's pair.
 */
package com.dratano.ui.history

class FilterChipsRowContentTypeAt(
    private val contentType: (Pair<Int?, String>) -> Any?,
    private val items: List<Pair<Int?, String>>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items.get(index))
    }
}
