/*
 * Copies a top-up result into the shared Compose state, ignoring null results so the previous
 * value stays.
 */
package com.dratano

import androidx.compose.runtime.MutableState
import com.dratano.data.api.TopUpDto

internal class CancelledTopUpResultCallback(
    private val resultTopUpState: MutableState<TopUpDto?>,
) : (TopUpDto?) -> Unit {
    override fun invoke(dto: TopUpDto?) {
        if (dto != null) {
            resultTopUpState.value = dto
        }
    }
}
