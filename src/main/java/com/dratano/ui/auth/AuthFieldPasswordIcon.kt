/*
 * Draws the password visibility toggle icon at 19 dp in 70% white. When the password is visible it
 * shows the visibility-off drawable, otherwise the visibility drawable.
 */
package com.dratano.ui.auth

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.dratano.R

@Composable
internal fun passwordToggleIcon(passwordVisible: Boolean) {
    val icon = if (passwordVisible) R.drawable.ic_visibility_off else R.drawable.ic_visibility
    // The content description follows the same flag, so it always matches the drawable being
    // drawn.
    val contentDescription = if (passwordVisible) {
        "Sembunyikan sandi"
    } else {
        "Lihat sandi"
    }
    Icon(
        painter = painterResource(icon),
        contentDescription = contentDescription,
        modifier = Modifier.size(19.dp),
        tint = Color.White.copy(alpha = 0.7f),
    )
}
