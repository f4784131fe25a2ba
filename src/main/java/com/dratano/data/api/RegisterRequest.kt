package com.dratano.data.api

data class RegisterRequest(
    val phone: String? = null,
    val name: String? = null,
    val username: String? = null,
    val email: String? = null,
    val password: String? = null,
    val deviceName: String? = null,
)
