/*
 * Draws one pill-shaped filter chip for a lazy list, looked up by index in a list of status and
 * label pairs. Whether it shows as selected is worked out from the caller's selected value, so the
 * chip holds no state of its own. A tap reports through onSelect either the chip's status or null
 * when the chip is already selected, so a second tap clears the filter. The caller must then pass
 * the new value back as selected for the look to change.
 */
package com.dratano.ui.history

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dratano.R
import com.dratano.ui.theme.AsnesiaBlue

/**
 * Draws one chip from items; selected holds the chosen status, or null when none is chosen.
 */
class FilterChipItem(
    private val items: List<Pair<Int?, String>>,
    private val selected: Int?,
    private val onSelect: (Int?) -> Unit
) {
    /**
     * Called once per list position, reading the pair afresh on each recomposition.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
                // index points into items; an index outside the list throws.
                val (statusOrdinal, label) = items[index]
                // Two nulls compare equal, so the null-status chip shows as selected when nothing
                // is chosen.
                val isSelected = selected == statusOrdinal
                // For the null-status chip both branches send null: with selected null it is
                // already selected, and with selected 2 it sends its own null status.
                Surface(
                    onClick = { onSelect(if (isSelected) null else statusOrdinal) },
                    shape = RoundedCornerShape(999.dp),
                    color = if (isSelected) Color(0xFFEFF4FF) else MaterialTheme.colorScheme.surface,
                    border = BorderStroke(1.dp, if (isSelected) AsnesiaBlue else Color(0xFFE2E8F0))
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        // Only a selected chip has the check icon, so it grows by the 11 dp icon
                        // plus the 4 dp row spacing between icon and label.
                        if (isSelected) Icon(
                            painter = painterResource(R.drawable.ic_check),
                            contentDescription = null,
                            tint = AsnesiaBlue,
                            modifier = Modifier.size(11.dp)
                        )
                        Text(
                            text = label,
                            style = MaterialTheme.typography.labelSmall,
                            color = if (isSelected) AsnesiaBlue else Color(0xFF64748B),
                            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium
                        )
                    }
                }
    }
}
