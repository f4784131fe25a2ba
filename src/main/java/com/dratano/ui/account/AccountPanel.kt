/*
 * Enumerates five fixed account panel choices; enum ordinals follow declaration order, so
 * reordering the constants changes their ordinal values.
 */
package com.dratano.ui.account

enum class AccountPanel { EDIT_PROFILE, CHANGE_PASSWORD, REPORT_BUG, CS, THEME }
