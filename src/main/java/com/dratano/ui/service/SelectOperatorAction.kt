/*
 * Selects an operator group by passing its operator name to the callback, or an empty string when
 * the name is null.
 */
package com.dratano.ui.service

import com.dratano.data.api.OperatorGroupDto

internal class SelectOperatorAction(
    private val onOperatorSelected: (String) -> Unit,
    private val group: OperatorGroupDto,
) : () -> Unit {
    override fun invoke() = onOperatorSelected(group.operator ?: "")
}
