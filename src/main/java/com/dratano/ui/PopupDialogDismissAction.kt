/*
 * Wraps an optional dismiss callback as a plain function, so calling it does nothing when the
 * callback is null.
 */
package com.dratano.ui

internal class PopupDialogDismissAction(
    private val onDismiss: (() -> Unit)?,
) : () -> Unit {
    override operator fun invoke() { onDismiss?.invoke() }
}
