package com.dratano.ui

import androidx.compose.ui.graphics.Color
import com.dratano.ui.theme.AppError
import com.dratano.ui.theme.AppSuccess
import com.dratano.ui.theme.AsnesiaBlue

/**
 * Reordering entries changes their ordinals and compareTo results.
 */
enum class StatusTone {
    SUCCESS, PENDING, FAILED, NEUTRAL;

    /** Colour of the status's text and icon. */
    val textColor: Color
        get() = when (this) {
            SUCCESS -> AppSuccess
            PENDING -> Color(0xFFEA580C)
            FAILED -> AppError
            NEUTRAL -> AsnesiaBlue
        }

    /** Light fill behind a badge or icon of this status. */
    val containerColor: Color
        get() = when (this) {
            SUCCESS -> Color(0xFFECFDF5)
            PENDING -> Color(0xFFFFF7ED)
            FAILED -> Color(0xFFFEF2F2)
            NEUTRAL -> Color(0xFFEFF4FF)
        }
}
