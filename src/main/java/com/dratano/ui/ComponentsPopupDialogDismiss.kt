/*
 * Renders the dismiss button's label in medium weight and the theme's onSurfaceVariant colour, so
 * it looks quieter than the semibold confirm label.
 */
package com.dratano.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun RowScope.popupDialogDismiss(dismissLabel: String) {
    Text(
        dismissLabel,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontWeight = FontWeight.Medium,
    )
}
