package com.dratano.ui.service

import androidx.compose.runtime.Composable

/**
 * The Other card reports "LAINNYA" (see SelectOtherOperatorAction) instead of any operator.
 */
@Composable
internal fun OperatorGridOtherCard(
    unbranded: Int,
    onOperatorSelected: (String?) -> Unit,
) = OtherCard(
    unbranded = unbranded,
    onClick = SelectOtherOperatorAction(onOperatorSelected),
)
