package com.dratano.data.api

data class InquiryRequest(val productCode: String? = null, val destination: String? = null)
