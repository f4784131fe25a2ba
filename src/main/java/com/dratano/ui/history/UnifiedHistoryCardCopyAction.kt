/*
 * Acts as a plain no-argument callback that puts its stored reference string on the clipboard.
 */
package com.dratano.ui.history

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

internal class UnifiedHistoryCardCopyAction(
    private val clipboardManager: ClipboardManager,
    private val ref: String,
) : () -> Unit {
    override fun invoke() {
        // Each call replaces whatever text the clipboard held before.
        clipboardManager.setText(AnnotatedString(ref))
    }
}
