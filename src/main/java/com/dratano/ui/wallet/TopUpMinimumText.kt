/*
 * Composable callable that renders the top-up limit hint: just the minimum in error color when
 * tooSmall is true, otherwise the full minimum and maximum range in the muted theme color.
 */
package com.dratano.ui.wallet

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.dratano.ui.theme.AppError
import com.dratano.util.formatRupiah

internal class TopUpMinimumText(
    private val tooSmall: Boolean,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Both branches format the same 1000 minimum, while the maximum stays fixed text.
        Text(
            text = if (tooSmall) {
                "Minimal top up ${formatRupiah(1000L)}"
            } else {
                "Minimal ${formatRupiah(1000L)}, maksimal Rp10.000.000"
            },
            color = if (tooSmall) {
                AppError
            } else {
                MaterialTheme.colorScheme.onSurfaceVariant
            },
        )
    }
}
