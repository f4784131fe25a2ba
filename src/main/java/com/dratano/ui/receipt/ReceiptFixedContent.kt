/*
 * Keeps one fixed composable lambda for the receipt screen in a singleton.
 */
package com.dratano.ui.receipt

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * The RowScope receiver lets the lambda go straight into a Row-based content slot, such as a
 * button's.
 */
internal object ReceiptFixedContent {
    /** Content of the close-receipt button. */
    internal val closeReceiptLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Tutup Struk", fontWeight = FontWeight.Bold)
    }
}
