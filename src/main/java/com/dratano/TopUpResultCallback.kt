/*
 * Copies a top-up result into the shared Compose state; a null result leaves the earlier value
 * untouched.
 */
package com.dratano

import androidx.compose.runtime.MutableState
import com.dratano.data.api.TopUpDto

internal class TopUpResultCallback(
    private val resultTopUpState: MutableState<TopUpDto?>,
) : (TopUpDto?) -> Unit {
    override fun invoke(dto: TopUpDto?) {
        if (dto != null) {
            resultTopUpState.value = dto
        }
    }
}
