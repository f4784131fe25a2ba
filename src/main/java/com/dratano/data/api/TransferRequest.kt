package com.dratano.data.api

data class TransferRequest(val identifier: String? = null, val amount: Long? = null, val note: String? = null)
