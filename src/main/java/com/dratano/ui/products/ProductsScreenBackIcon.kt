/*
 * A stateless object whose invoke draws a fixed ic_back icon. The white tint is hard-coded, so it
 * shows only on a dark surface, and callers cannot recolor it.
 */
package com.dratano.ui.products

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.dratano.R

internal object ProductsScreenBackIcon {
    @Composable
    operator fun invoke() {
        // Back icon matching the dialog's. Accessibility services read its description aloud.
        Icon(
            painter = painterResource(R.drawable.ic_back),
            contentDescription = "Kembali",
            tint = Color.White
        )
    }
}
