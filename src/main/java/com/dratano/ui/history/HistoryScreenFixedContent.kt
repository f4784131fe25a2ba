/*
 * Holds the history screen's stateless composable lambdas as properties of one object, so each
 * lambda is created once and the same reference is passed to screen composables on every
 * recomposition. Icons load drawables through painterResource, and texts take their styles from
 * MaterialTheme typography. monthHeader passes its group key on to MonthHeader. The lambdas share
 * no state, and none needs a call order.
 */
package com.dratano.ui.history

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.dratano.R
import com.dratano.ui.theme.AppError
import com.dratano.ui.theme.AsnesiaBlue

/**
 * Composable lambda tanpa state untuk layar riwayat, dibuat sekali dan dipakai ulang.
 */
internal object HistoryScreenFixedContent {

    /**
     * No size or tint is given, so Icon's default size and tint apply; contentDescription gives
     * screen readers a spoken label.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_back),
            contentDescription = "Kembali",
        )
    }

    /**
     * Set to 18dp and tinted AsnesiaBlue, unlike backIcon, which keeps Icon's defaults.
     */
    internal val refreshIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_refresh),
            contentDescription = "Muat ulang",
            modifier = Modifier.size(size = 18.dp),
            tint = AsnesiaBlue,
        )
    }

    /** Header bulan untuk setiap kelompok transaksi. */
    internal val monthHeader: @Composable (String) -> Unit = { key: String ->
        MonthHeader(key)
    }

    /**
     * The color is a fixed literal rather than a theme color, so this placeholder does not follow
     * theme changes.
     */
    internal val searchPlaceholder: @Composable () -> Unit = {
        Text(
            text = "Cari produk, nomor, atau Ref ID...",
            color = Color(4287931320),
            style = MaterialTheme.typography.bodySmall,
        )
    }

    /**
     * A 15dp close icon with a fixed literal tint, labelled for accessibility services.
     */
    internal val clearSearchIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_close),
            contentDescription = "Hapus",
            modifier = Modifier.size(size = 15.dp),
            tint = Color(4284773515),
        )
    }

    /**
     * The RowScope receiver lets this lambda fill a row-content slot, showing the cancel text in
     * the AppError color.
     */
    internal val orderCancelLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "Batalkan",
            color = AppError,
            style = MaterialTheme.typography.labelMedium,
        )
    }

    /**
     * Same text and style as orderCancelLabel, but a separate value, so changing one label leaves
     * the others as they are.
     */
    internal val topUpCancelLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "Batalkan",
            color = AppError,
            style = MaterialTheme.typography.labelMedium,
        )
    }

    /**
     * A third separate value with the same cancel text and AppError style.
     */
    internal val unifiedCancelLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "Batalkan",
            color = AppError,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}
