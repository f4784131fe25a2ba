/*
 * Callback that clears the shared busy flag on any top-up result, including null.
 */
package com.dratano.ui.wallet

import androidx.compose.runtime.MutableState
import com.dratano.data.api.TopUpDto

internal class ClearBusyOnResult(
    private val busy: MutableState<Boolean>,
) : (TopUpDto?) -> Unit {
    override fun invoke(dto: TopUpDto?) {
        busy.value = false
    }
}
