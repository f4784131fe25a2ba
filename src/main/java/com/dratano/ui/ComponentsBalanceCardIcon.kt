/*
 * Draws the 20 dp slate-tinted eye icon for the balance card: while masked it shows the
 * visibility-off drawable, otherwise the visibility drawable.
 */
package com.dratano.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.dratano.R

@Composable
internal fun balanceCardIcon(masked: Boolean) {
    // The one masked flag picks both the drawable and the content description, so the picture and
    // its spoken label always change together.
    Icon(
        painter = painterResource(if (masked) R.drawable.ic_visibility_off else R.drawable.ic_visibility),
        contentDescription = if (masked) "Tampilkan saldo" else "Sembunyikan saldo",
        modifier = Modifier.size(20.dp),
        tint = Color(0xFF64748B),
    )
}
