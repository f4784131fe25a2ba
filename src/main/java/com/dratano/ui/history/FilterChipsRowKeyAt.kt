/*
 * Turns a list index into the key of the chip pair stored there.
 */
package com.dratano.ui.history

class FilterChipsRowKeyAt(
    private val key: (Pair<Int?, String>) -> Any,
    private val items: List<Pair<Int?, String>>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items.get(index))
    }
}
