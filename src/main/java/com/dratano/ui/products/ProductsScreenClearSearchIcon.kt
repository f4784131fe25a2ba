/*
 * A stateless object whose invoke draws an ic_close icon described as "Hapus". Its size and tint
 * are hard-coded, so changing ProductsScreenSearchIcon's values does not update this icon; keep
 * the two in step by hand.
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

internal object ProductsScreenClearSearchIcon {
    @Composable
    operator fun invoke() {
        // This icon has a description so screen readers can name it. At 18dp and 70% white it
        // stays below the search icon's 20dp and 80%.
        Icon(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = "Hapus",
            modifier = Modifier.size(18.dp),
            tint = Color.White.copy(alpha = 0.7f)
        )
    }
}
