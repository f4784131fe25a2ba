/*
 * A stateless object that draws the fixed "Batalkan" text. Its color comes from AppError, so
 * changing that theme value recolors this label too.
 */
package com.dratano.ui.products

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.dratano.ui.theme.AppError

internal object ProductsScreenCancelLabel {
    @Composable
    operator fun RowScope.invoke() {
        // Uses the theme's error color so this action reads as a warning.
        Text("Batalkan", color = AppError)
    }
}
