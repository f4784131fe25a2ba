package com.dratano.ui.service

import com.dratano.data.api.DigitalProductDto

internal object DigitalProductKey : (DigitalProductDto) -> String {
    /**
     * Prefers id, then code; hashCode is used only when both are null.
     */
    override fun invoke(p: DigitalProductDto) = p.id ?: p.code ?: p.hashCode().toString()
}
