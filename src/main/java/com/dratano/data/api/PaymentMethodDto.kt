package com.dratano.data.api

data class PaymentMethodDto(val code: String? = null, val label: String? = null)
