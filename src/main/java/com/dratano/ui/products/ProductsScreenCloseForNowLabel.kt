/*
 * A stateless object that draws the fixed "Tutup Sementara" text. Unlike plain labels such as
 * ProductsScreenDoneLabel, it sets its own muted color instead of using the button's content
 * color.
 */
package com.dratano.ui.products

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ProductsScreenCloseForNowLabel {
    @Composable
    operator fun RowScope.invoke() {
        // onSurfaceVariant tones this label down and follows the current theme's color scheme.
        Text("Tutup Sementara", color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
