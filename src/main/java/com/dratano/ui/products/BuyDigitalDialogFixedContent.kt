/*
 * Fixed composable lambdas for the digital buy dialog. They are kept as vals on an object, so each
 * call site reuses one lambda instance instead of creating a new one per composition.
 */
package com.dratano.ui.products

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.dratano.R

internal object BuyDigitalDialogFixedContent {
    /**
     * Close icon for the dialog. The white tint assumes a dark backdrop, and screen readers
     * announce the description.
     */
    internal val closeIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = "Tutup",
            tint = Color.White
        )
    }

    /**
     * Has the same white tint as closeIcon, so it also needs a dark surface behind it. "Kembali"
     * is its spoken description.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_back),
            contentDescription = "Kembali",
            tint = Color.White
        )
    }

    /**
     * The RowScope receiver lets this label sit inside a button's content row.
     */
    internal val createPaymentLabel: @Composable RowScope.() -> Unit = {
        Text("Buat Pembayaran")
    }
}
