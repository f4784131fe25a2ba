package com.dratano.data.api

data class PaymentMethodsDto(val gateway: List<PaymentMethodDto>? = null)
