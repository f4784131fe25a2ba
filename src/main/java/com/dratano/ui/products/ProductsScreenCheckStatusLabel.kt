/*
 * A stateless object whose composable invoke draws the fixed "Cek Status Transaksi" text. It takes
 * no parameters.
 */
package com.dratano.ui.products

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ProductsScreenCheckStatusLabel {
    @Composable
    operator fun RowScope.invoke() {
        // Button label placed in the content row through its RowScope receiver.
        Text("Cek Status Transaksi")
    }
}
