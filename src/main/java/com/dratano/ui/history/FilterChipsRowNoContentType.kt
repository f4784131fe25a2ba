package com.dratano.ui.history

/**
 * Content-type function that returns null for every item, whatever its value.
 */
object FilterChipsRowNoContentType : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? {
        return null
    }
}
