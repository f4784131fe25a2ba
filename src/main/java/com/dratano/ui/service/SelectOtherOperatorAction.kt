/*
 * Sends the fixed operator value "LAINNYA" to the selection callback.
 */
package com.dratano.ui.service

internal class SelectOtherOperatorAction(
    private val onOperatorSelected: (String) -> Unit,
) : () -> Unit {
    override fun invoke() = onOperatorSelected("LAINNYA")
}
