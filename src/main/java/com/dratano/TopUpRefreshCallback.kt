/*
 * Stores a refreshed top-up into the shared Compose state; the argument is non-null, so the value
 * is always replaced.
 */
package com.dratano

import androidx.compose.runtime.MutableState
import com.dratano.data.api.TopUpDto

internal class TopUpRefreshCallback(
    private val resultTopUpState: MutableState<TopUpDto?>,
) : (TopUpDto) -> Unit {
    override fun invoke(refreshed: TopUpDto) {
        resultTopUpState.value = refreshed
    }
}
