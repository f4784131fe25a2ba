/*
 * File-private callable that sets the shared method state to "qris".
 */
package com.dratano.ui.products

import androidx.compose.runtime.MutableState

private class SelectQrisAction(
    private val method: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        method.value = "qris"
    }
}
