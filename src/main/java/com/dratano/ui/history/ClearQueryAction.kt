/*
 * Clears the search query by sending an empty string to the query-change callback.
 */
package com.dratano.ui.history

internal class ClearQueryAction(
    private val onQueryChange: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onQueryChange("")
    }
}
