/*
 * Bundles three strings, an Int icon resource and a Compose keyboard type into one value.
 */
package com.dratano.ui.products

import androidx.compose.ui.text.input.KeyboardType

internal data class DestinationMeta(
    val label: String,
    val placeholder: String,
    val helperText: String,
    val iconRes: Int,
    val keyboardType: KeyboardType
)
