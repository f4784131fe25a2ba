/*
 * A stateless object whose composable invoke draws the fixed "Saya Sudah Bayar" text. It takes no
 * parameters.
 */
package com.dratano.ui.products

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ProductsScreenAlreadyPaidLabel {
    @Composable
    operator fun RowScope.invoke() {
        // Label for a button. The RowScope receiver places it in the button's row.
        Text("Saya Sudah Bayar")
    }
}
