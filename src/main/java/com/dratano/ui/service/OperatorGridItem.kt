package com.dratano.ui.service

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.dratano.data.api.OperatorGroupDto

/**
 * Renders items[index] as an operator card; tapping reports that group's operator to
 * onOperatorSelected (see SelectOperatorAction).
 */
internal fun OperatorGridItem(
    items: List<OperatorGroupDto>,
    logoMap: Map<String, String>,
    onOperatorSelected: (String?) -> Unit,
): @Composable LazyGridItemScope.(Int) -> Unit = { index ->
    val group = items[index]
    OperatorCard(
        group = group,
        logoMap = logoMap,
        onClick = SelectOperatorAction(onOperatorSelected, group),
    )
}
