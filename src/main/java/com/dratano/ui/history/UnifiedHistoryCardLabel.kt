/*
 * Renders a small green, semibold, monospace label that shows sn after a prefix chosen by the
 * digital flag.
 */
package com.dratano.ui.history

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class UnifiedHistoryCardLabel(
    private val digital: Boolean,
    private val sn: String,
) {
    @Composable
    operator fun invoke() {
        // With digital true and sn "X1" the text reads "Data Akun: X1", with digital false it
        // reads "SN: X1", and an empty sn still shows its prefix.
        Text(
            text = if (digital) "Data Akun: $sn" else "SN: $sn",
            color = Color(0xFF047857),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.labelSmall.copy(fontFamily = FontFamily.Monospace),
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 5.dp),
        )
    }
}
