/*
 * Stores each received status filter, including null, in the shared state, acting as an Int?
 * callback.
 */
package com.dratano.ui.history

import androidx.compose.runtime.MutableState

internal class StatusFilterHandler(
    private val statusFilterState: MutableState<Int?>,
) : (Int?) -> Unit {

    override fun invoke(statusFilter: Int?) {
        statusFilterState.value = statusFilter
    }
}
