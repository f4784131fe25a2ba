package com.dratano.data.api

data class ProductDto(
    val code: String? = null,
    val name: String? = null,
    val category: String? = null,
    val operator: String? = null,
    val price: Long? = null,
    val adminFee: Long? = null,
)
