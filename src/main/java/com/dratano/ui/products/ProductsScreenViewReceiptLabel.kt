/*
 * A stateless object whose RowScope invoke lays out an icon, a spacer and the "Lihat Struk" text.
 * Used as a button's content, it relies on that row to place the three side by side. The icon sets
 * no tint, so it takes the button's content color.
 */
package com.dratano.ui.products

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.dratano.R

internal object ProductsScreenViewReceiptLabel {
    @Composable
    operator fun RowScope.invoke() {
        // A null description marks the icon as decorative, so screen readers announce only the
        // text label.
        Icon(
            painter = painterResource(R.drawable.ic_receipt_list),
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        // Keeps a 4dp gap between the 16dp icon and the label.
        Spacer(Modifier.width(4.dp))
        Text("Lihat Struk")
    }
}
