/*
 * Copies a fixed reference string to the clipboard each time it runs, so it fits wherever a
 * no-argument callback is expected.
 */
package com.dratano.ui.history

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

internal class TopUpHistoryCardCopyAction(
    private val clipboardManager: ClipboardManager,
    private val ref: String,
) : () -> Unit {
    override fun invoke() {
        clipboardManager.setText(AnnotatedString(ref))
    }
}
