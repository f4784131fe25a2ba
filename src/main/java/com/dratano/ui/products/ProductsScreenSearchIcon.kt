/*
 * A stateless object whose invoke draws a fixed ic_search icon. Size and tint are hard-coded, and
 * ProductsScreenClearSearchIcon keeps its own smaller values. The two stay ranked this way only
 * while both are edited together.
 */
package com.dratano.ui.products

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.dratano.R

internal object ProductsScreenSearchIcon {
    @Composable
    operator fun invoke() {
        // A null description keeps screen readers silent on this decorative icon. 80% white at
        // 20dp stands out more than the 45% hint.
        Icon(
            painter = painterResource(R.drawable.ic_search),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color.White.copy(alpha = 0.8f)
        )
    }
}
