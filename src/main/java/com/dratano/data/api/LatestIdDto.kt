package com.dratano.data.api

data class LatestIdDto(val id: String? = null)
