/*
 * Copies the given reference string to the clipboard, wrapped as an AnnotatedString, each time it
 * is invoked.
 */
package com.dratano.ui.history

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

internal class CopyReferenceAction(
    private val clipboardManager: ClipboardManager,
    private val ref: String,
) : () -> Unit {
    override fun invoke() {
        clipboardManager.setText(AnnotatedString(ref))
    }
}
