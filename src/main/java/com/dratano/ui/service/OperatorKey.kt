/*
 * Keys an operator group by its operator name, else by its hash code.
 */
package com.dratano.ui.service

import com.dratano.data.api.OperatorGroupDto

internal object OperatorKey : (OperatorGroupDto) -> String {
    override fun invoke(group: OperatorGroupDto) = group.operator ?: group.hashCode().toString()
}
