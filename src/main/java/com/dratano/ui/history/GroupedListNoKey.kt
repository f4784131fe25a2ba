/*
 * A key function that returns null for every item it gets.
 */
package com.dratano.ui.history

object GroupedListNoKey : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? {
        return null
    }
}
