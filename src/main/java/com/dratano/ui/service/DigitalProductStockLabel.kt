/*
 * Shows the stock label of a digital product as small semibold text, with both the text and the
 * colour chosen by hasStock.
 */
package com.dratano.ui.service

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun DigitalProductStockLabel(hasStock: Boolean, stock: Int) {
    // The two parameters are independent: hasStock true with stock 0 shows "Stok 0", and hasStock
    // false shows "Habis" whatever stock holds.
    Text(
        if (hasStock) "Stok $stock" else "Habis",
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        style = MaterialTheme.typography.labelSmall,
        color = if (hasStock) Color(0xFF047857) else Color(0xFF94A3B8),
        fontSize = 9.sp,
        fontWeight = FontWeight.SemiBold,
    )
}
