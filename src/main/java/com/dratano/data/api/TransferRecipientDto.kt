package com.dratano.data.api

data class TransferRecipientDto(
    val id: String? = null,
    val name: String? = null,
    val username: String? = null,
    val phoneMasked: String? = null,
)
