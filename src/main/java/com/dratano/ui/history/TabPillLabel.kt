/*
 * Renders a tab's item count as a small bold label whose color follows the tab's selection state.
 */
package com.dratano.ui.history

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class TabPillLabel(
    private val count: Int,
    private val selected: Boolean,
) {
    @Composable
    operator fun invoke() {
        // Selected tabs draw the count in white and others in gray. The count is printed as-is, so
        // an empty category shows "0".
        Text(
            text = count.toString(), modifier = Modifier.padding(horizontal = 7.dp, vertical = 1.dp), color = if (selected) Color.White else Color(0xFF64748B), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall
        )
    }
}
