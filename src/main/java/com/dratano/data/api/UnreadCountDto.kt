package com.dratano.data.api

data class UnreadCountDto(val count: Int? = null)
