/*
 * Returns the result of key for the element at an index.
 */
package com.dratano.ui.history

class GroupedListKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items.get(index))
    }
}
