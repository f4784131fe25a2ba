/*
 * Looks up the item at an index and returns its selected key.
 */
package com.dratano.ui.service

private class ItemKeyAt(
    private val keySelector: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int) = keySelector(items[index])
}
