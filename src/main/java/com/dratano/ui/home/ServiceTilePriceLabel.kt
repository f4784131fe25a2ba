/*
 * Draws the "Mulai" starting-price line under a home service tile. ServiceTile builds one per
 * category and calls its composable invoke straight away, so the class holds nothing but the
 * category.
 */
package com.dratano.ui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratano.data.api.CategoryDto
import com.dratano.ui.theme.AsnesiaBlue
import com.dratano.util.formatRupiah

internal class ServiceTilePriceLabel(private val category: CategoryDto) {
    /**
     * The 10.sp size, color and weight set here override labelSmall. The style only supplies what
     * is left, such as letter spacing.
     */
    @Composable
    operator fun invoke() {
        // A missing cheapestPrice is formatted as zero rather than hidden, so every tile shows a
        // price. maxLines = 1 keeps long amounts on one line.
        Text(
            text = "Mulai ${formatRupiah(category.cheapestPrice ?: 0L)}",
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = AsnesiaBlue,
            fontSize = 10.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
