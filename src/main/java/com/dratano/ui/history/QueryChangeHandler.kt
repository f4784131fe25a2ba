package com.dratano.ui.history

import androidx.compose.runtime.MutableState

internal class QueryChangeHandler(
    private val queryDelegate: MutableState<String>,
) : (String) -> Unit {

    override fun invoke(it: String) {
        // Stores the text as given, with no trimming, and an empty string is kept as is.
        queryDelegate.value = it
    }
}
