/*
 * A callback that sets the shared method state to "balance" on each call.
 */
package com.dratano.ui.products

import androidx.compose.runtime.MutableState

private class BuyDialogSelectBalance(
    private val methodState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        methodState.value = "balance"
    }
}
