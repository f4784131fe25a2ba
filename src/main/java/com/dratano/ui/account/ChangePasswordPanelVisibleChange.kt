/*
 * Boolean change handler that copies the checked flag into the shared visible state.
 */
package com.dratano.ui.account

import androidx.compose.runtime.MutableState

internal class ChangePasswordPanelVisibleChange(
    private val visible: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        visible.value = checked
    }
}
