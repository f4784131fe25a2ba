/*
 * Renders the confirm button's label in semibold, and shows a fixed in-progress text instead while
 * busy is true.
 */
package com.dratano.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun RowScope.popupDialogConfirm(busy: Boolean, confirmLabel: String) {
    Text(if (busy) "Memproses..." else confirmLabel, fontWeight = FontWeight.SemiBold)
}
