/*
 * Shows the lowest price of an operator group as "Mulai" followed by the amount formatted by
 * formatRupiah.
 */
package com.dratano.ui.service

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratano.data.api.OperatorGroupDto
import com.dratano.ui.theme.AsnesiaBlue
import com.dratano.util.formatRupiah

@Composable
internal fun OperatorPriceLabel(group: OperatorGroupDto) {
    // A null cheapestPrice is formatted as 0L. The label is kept to one line, and longer text is
    // cut off with an ellipsis.
    Text(
        "Mulai ${formatRupiah(group.cheapestPrice ?: 0L)}",
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        style = MaterialTheme.typography.labelSmall,
        color = AsnesiaBlue,
        fontSize = 10.sp,
        fontWeight = FontWeight.SemiBold,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}
