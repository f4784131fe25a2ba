/*
 * Button row content that swaps its bold text label for a small white spinner (18dp, 2dp stroke)
 * while busy.
 */
package com.dratano.ui.account

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * busy cannot change after construction; a new instance with the current flag is needed for the
 * spinner to appear or disappear.
 */
internal class EditProfilePanelButtonContent(
    private val busy: Boolean,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        if (busy) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = Color.White,
                strokeWidth = 2.dp,
            )
        } else {
            Text(
                "Simpan",
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
