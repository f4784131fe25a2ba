/*
 * Adapts a per-group content-type function into a lookup by index into items.
 */
package com.dratano.ui.service

import com.dratano.data.api.OperatorGroupDto

internal fun OperatorGridContentType(
    items: List<OperatorGroupDto>,
    contentType: (OperatorGroupDto) -> Any?,
): (Int) -> Any? = { index -> contentType(items[index]) }
