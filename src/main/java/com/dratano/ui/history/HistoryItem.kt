package com.dratano.ui.history

import com.dratano.data.api.OrderDto
import com.dratano.data.api.TopUpDto
import com.dratano.data.api.WalletMutationDto

/** Satu entri riwayat terpadu beserta metadata tampil. */
internal data class HistoryItem(
    val kind: HistoryKind,
    val title: String,
    val subtitle: String,
    val createdAt: String?,
    val refId: String?,
    val amount: Long?,
    val amountText: String,
    val incoming: Boolean,
    val status: String?,
    val category: String? = null,
    val order: OrderDto? = null,
    val topUp: TopUpDto? = null,
    val mutation: WalletMutationDto? = null,
)
