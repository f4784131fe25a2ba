/*
 * Stores each received search query in the shared query state, acting as a String callback.
 */
package com.dratano.ui.history

import androidx.compose.runtime.MutableState

internal class QueryChangeHandler(
    private val queryState: MutableState<String>,
) : (String) -> Unit {

    override fun invoke(query: String) {
        queryState.value = query
    }
}
