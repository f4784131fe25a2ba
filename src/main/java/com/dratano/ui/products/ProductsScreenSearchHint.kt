/*
 * A stateless object whose invoke draws fixed placeholder text in bodyMedium. The wording and the
 * 45% alpha are set here, so callers cannot change either.
 */
package com.dratano.ui.products

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object ProductsScreenSearchHint {
    @Composable
    operator fun invoke() {
        // 45% white makes this hint look faint on a dark field, like a placeholder.
        Text(
            "Cari pulsa, data, game, PLN...",
            color = Color.White.copy(alpha = 0.45f),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
