/*
 * Draws one digital product as a compact column. It shows a 44dp logo, or a tinted placeholder
 * tile with a gamepad icon when no bitmap is available. Below that come the name on one line and a
 * row with the price in rupiah on the left and a pill-shaped stock badge on the right. Each
 * nullable field falls back to a fixed value, so a product with missing data still renders a full
 * card.
 */
package com.dratano.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratano.R
import com.dratano.data.api.DigitalProductDto
import com.dratano.ui.avatarBitmap
import com.dratano.ui.theme.AsnesiaBlue
import com.dratano.util.formatRupiah

@Composable
internal fun DigitalProductItem(product: DigitalProductDto) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The bitmap is nullable, and a null result switches to the placeholder tile below.
        val logoBmp = avatarBitmap(product.logo)
        if (logoBmp != null) {
            Image(
                bitmap = logoBmp.asImageBitmap(),
                contentDescription = product.name,
                modifier = Modifier
                    .size(44.dp)
                    .clip(RoundedCornerShape(12.dp))
            )
        } else {
            // The tile has the same size and corner radius as the logo image, so cards line up
            // whether or not a logo exists.
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color(0xFFEFF4FF)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_op_gamepad),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = AsnesiaBlue
                )
            }
        }
        // A missing name shows as "-", and one line with ellipsis keeps every card's name row the
        // same height.
        Text(
            text = product.name ?: "-",
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // A null price is formatted as zero rather than hidden.
            Text(
                text = formatRupiah(product.price ?: 0L),
                style = MaterialTheme.typography.labelMedium,
                color = AsnesiaBlue,
                fontWeight = FontWeight.ExtraBold
            )
            // The spacer takes the leftover width so the badge sits at the row's end.
            Spacer(Modifier.weight(1f))
            // A 999dp radius exceeds half of any badge height, which gives a pill shape. Null
            // stock counts as 0, so a stock of 3 gets the green fill while null, 0 or a negative
            // value gets gray.
            Surface(
                shape = RoundedCornerShape(999.dp),
                color = if ((product.availableStock ?: 0) > 0) Color(0xFFECFDF5) else Color(0xFFF1F5F9)
            ) {
                // The text uses the same null-to-zero rule as the fill, so null stock shows as
                // "Stok 0" in gray.
                Text(
                    text = "Stok ${product.availableStock ?: 0}",
                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                    style = MaterialTheme.typography.labelSmall,
                    color = if ((product.availableStock ?: 0) > 0) Color(0xFF047857) else Color(0xFF94A3B8),
                    fontSize = 9.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}
