/*
 * A no-argument callback whose invocation has no effect at all.
 */
package com.dratano.ui.products

private object BuyDialogNoop : () -> Unit {
    override fun invoke() {
    }
}
