package com.dratano.ui.history

import androidx.compose.runtime.MutableState

internal class StatusFilterHandler(
    private val statusFilterDelegate: MutableState<Int?>,
) : (Int?) -> Unit {

    override fun invoke(it: Int?) {
        // Null is stored as well, so the filter can go back to having no value.
        statusFilterDelegate.value = it
    }
}
