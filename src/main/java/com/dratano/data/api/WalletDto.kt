package com.dratano.data.api

data class WalletDto(val balance: Long? = null, val mutations: List<WalletMutationDto>? = null)
