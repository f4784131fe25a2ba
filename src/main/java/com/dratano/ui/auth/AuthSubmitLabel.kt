/*
 * Fills the auth submit button row with either a loading spinner or a bold blue label. The label
 * text depends on the shared auth mode state, which is read only when not busy.
 */
package com.dratano.ui.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dratano.ui.theme.AsnesiaBlue

@Composable
internal fun RowScope.authSubmitLabel(busy: Boolean, modeState: MutableState<AuthMode>) {
    // While busy, the label is replaced entirely by a 20 dp spinner with a thin 2 dp stroke.
    if (busy) {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = AsnesiaBlue,
            strokeWidth = 2.dp,
        )
    } else {
        // Only LOGIN gets the sign-in text; any other mode, such as REGISTER or FORGOT, gets the
        // registration text.
        val mode by modeState
        Text(
            text = if (mode == AuthMode.LOGIN) {
                "Masuk Sekarang"
            } else {
                "Daftar Akun Baru"
            },
            color = AsnesiaBlue,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleSmall,
        )
    }
}
