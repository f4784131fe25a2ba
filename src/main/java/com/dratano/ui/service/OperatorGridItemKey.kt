/*
 * Turns a per-group key function into a lookup by index into items.
 */
package com.dratano.ui.service

import com.dratano.data.api.OperatorGroupDto

internal fun OperatorGridItemKey(
    items: List<OperatorGroupDto>,
    key: (OperatorGroupDto) -> Any,
): (Int) -> Any = { index -> key(items[index]) }
