package com.dratano.ui.history

/**
 * Key function that returns null for every item, whatever its value.
 */
object GroupedListNoKey : (Any) -> Nothing? {
    override fun invoke(it: Any): Nothing? {
        return null
    }
}
