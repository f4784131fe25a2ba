/*
 * Renders a small green monospace label that shows a serial value, with a prefix chosen by whether
 * the item is digital.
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

internal class DigitalOrSnLabel(
    private val digital: Boolean,
    private val sn: String,
) {
    @Composable
    operator fun invoke() {
        // Digital items label the value as account data, and all others use "SN:". For example, sn
        // "123" on a non-digital item shows "SN: 123".
        Text(
            text = if (digital) "Data Akun: $sn" else "SN: $sn", modifier = Modifier.padding(horizontal = 8.dp, vertical = 5.dp), color = Color(0xFF047857), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelSmall.copy(fontFamily = FontFamily.Monospace)
        )
    }
}
