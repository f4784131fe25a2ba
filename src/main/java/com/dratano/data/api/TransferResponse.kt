package com.dratano.data.api

data class TransferResponse(
    val reference: String? = null,
    val amount: Long? = null,
    val amountFormatted: String? = null,
    val balanceAfter: Long? = null,
    val recipient: TransferRecipientDto? = null,
)
