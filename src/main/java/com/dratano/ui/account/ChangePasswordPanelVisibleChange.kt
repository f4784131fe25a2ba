package com.dratano.ui.account

import androidx.compose.runtime.MutableState

internal class ChangePasswordPanelVisibleChange(
    private val visible: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        // The new visibility is stored as given, with no toggling here.
        visible.value = p1
    }
}
