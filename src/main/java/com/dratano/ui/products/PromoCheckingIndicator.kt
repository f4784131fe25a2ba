/*
 * Row-scoped content that shows a 16dp progress spinner while promoChecking is true, and the bold
 * text "Cek" otherwise. The RowScope argument is not used.
 */
package com.dratano.ui.products

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratano.ui.theme.AsnesiaBlue

internal class PromoCheckingIndicator(
    private val promoChecking: Boolean,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // The flag is fixed when the object is built, so switching the display takes a new
        // instance.
        if (promoChecking) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                strokeWidth = 2.dp,
                color = AsnesiaBlue,
            )
        } else {
            Text("Cek", fontWeight = FontWeight.Bold, fontSize = 12.sp)
        }
    }
}
