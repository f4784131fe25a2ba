/*
 * Shows a product count as small text, such as "3 produk" for a count of 3, in the theme's
 * onSurfaceVariant colour.
 */
package com.dratano.ui.service

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun OtherProductCountLabel(count: Int) {
    // The count is printed as given, so 0 shows "0 produk".
    Text(
        "$count produk",
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 10.sp,
    )
}
