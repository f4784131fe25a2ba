/*
 * Draws a two-segment login/register selector bound to a shared auth mode state. Each segment
 * reads the state for its selected flag and its bold label, and on click writes its own mode back
 * into the same state. Both segments use one color scheme: blue with white text when active,
 * transparent with dimmed white text otherwise. When the mode is FORGOT, neither segment shows as
 * selected, and tapping either one leaves that flow.
 */
package com.dratano.ui.auth

import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.dratano.ui.theme.AsnesiaBlue

@Composable
internal fun SingleChoiceSegmentedButtonRowScope.segmentedModeButtons(modeState: MutableState<AuthMode>) {
    val mode by modeState
    // Index 0 of count 2 gives this segment the shape of the row's leading end.
    SegmentedButton(
        selected = mode == AuthMode.LOGIN,
        onClick = { modeState.value = AuthMode.LOGIN },
        shape = SegmentedButtonDefaults.itemShape(index = 0, count = 2),
        colors = SegmentedButtonDefaults.colors(
            activeContainerColor = AsnesiaBlue,
            activeContentColor = Color.White,
            inactiveContainerColor = Color.Transparent,
            inactiveContentColor = Color.White.copy(alpha = 0.75f),
        ),
        label = {
            Text(
                "Masuk",
                fontWeight = if (mode == AuthMode.LOGIN) FontWeight.Bold else FontWeight.Normal,
            )
        },
    )
    // Index 1 of count 2 gives the trailing end shape; adding a segment means updating the count
    // in both calls.
    SegmentedButton(
        selected = mode == AuthMode.REGISTER,
        onClick = { modeState.value = AuthMode.REGISTER },
        shape = SegmentedButtonDefaults.itemShape(index = 1, count = 2),
        colors = SegmentedButtonDefaults.colors(
            activeContainerColor = AsnesiaBlue,
            activeContentColor = Color.White,
            inactiveContainerColor = Color.Transparent,
            inactiveContentColor = Color.White.copy(alpha = 0.75f),
        ),
        label = {
            Text(
                "Daftar",
                fontWeight = if (mode == AuthMode.REGISTER) FontWeight.Bold else FontWeight.Normal,
            )
        },
    )
}
