package com.dratano.data.api

data class PromoValidationDto(
    val code: String? = null,
    val discount: Long? = null,
    val discountFormatted: String? = null,
)
