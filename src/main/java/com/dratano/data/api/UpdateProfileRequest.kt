package com.dratano.data.api

data class UpdateProfileRequest(
    val name: String? = null,
    val username: String? = null,
    val email: String? = null,
    val phone: String? = null,
)
