/*
 * Holds one immutable theme entry that pairs a key, title and description with a drawable resource
 * ID; data class equality compares all four fields.
 */
package com.dratano.ui.account

import androidx.annotation.DrawableRes

data class ThemeOption(val key: String, val title: String, val desc: String, @DrawableRes val iconRes: Int)
