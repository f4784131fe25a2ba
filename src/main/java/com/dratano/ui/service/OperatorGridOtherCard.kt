package com.dratano.ui.service

import androidx.compose.runtime.Composable

/**
 * The Other card reports null instead of any operator code.
 */
@Composable
private fun OperatorGridOtherCard(
    unbranded: Int,
    onOperatorSelected: (String?) -> Unit,
) = OtherCard(
    unbranded = unbranded,
    onClick = { onOperatorSelected(null) },
)
