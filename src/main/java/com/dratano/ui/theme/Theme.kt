package com.dratano.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val AsnesiaBlue = Color(0xFF2563EB)
val AsnesiaBlueDark = Color(0xFF1E40AF)
val AsnesiaCyan = Color(0xFF06B6D4)
val AppError = Color(0xFFDC2626)
val AppSuccess = Color(0xFF059669)

private val LightColors = lightColorScheme(
    primary = AsnesiaBlue,
    secondary = AsnesiaCyan,
    error = AppError,
    background = Color(0xFFF8FAFC),
)

private val DarkColors = darkColorScheme(
    primary = Color(0xFF60A5FA),
    secondary = AsnesiaCyan,
    error = Color(0xFFF87171),
    background = Color(0xFF0F172A),
    surface = Color(0xFF1E293B),
)

/** theme: "light", "dark", or anything else (the stored "system") to follow the device. */
@Composable
fun DrataNoTheme(theme: String, content: @Composable () -> Unit) {
    val dark = when (theme) {
        "light" -> false
        "dark" -> true
        else -> isSystemInDarkTheme()
    }
    MaterialTheme(colorScheme = if (dark) DarkColors else LightColors, content = content)
}
