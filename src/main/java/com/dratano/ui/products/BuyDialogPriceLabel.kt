/*
 * Renders the buy button's content from the busy flag that the confirm action sets: a small white
 * spinner while an order is pending, otherwise a bold label with the price after discount.
 */
package com.dratano.ui.products

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dratano.util.formatRupiah

/** Content of the buy button: a spinner while busy, otherwise the price after discount. */
internal class BuyDialogPriceLabel(
    private val total: Long,
    private val discount: Long,
    private val busy: MutableState<Boolean>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // Reading busy.value during composition makes this recompose whenever the flag changes.
        if (busy.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = Color.White,
                strokeWidth = 2.dp,
            )
        } else {
            // For example, a total of 50000 and a discount of 5000 show formatRupiah(45000); the
            // difference is passed unclamped.
            Text("Beli Sekarang — ${formatRupiah(total - discount)}", fontWeight = FontWeight.Bold)
        }
    }
}
