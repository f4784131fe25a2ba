package com.dratano.data.api

/** A negative amount is money going out (e.g. a sent transfer). */
data class WalletMutationDto(
    val id: String? = null,
    val type: String? = null,
    val amount: Long? = null,
    val balanceAfter: Long? = null,
    val description: String? = null,
    val reference: String? = null,
    val createdAt: String? = null,
)
