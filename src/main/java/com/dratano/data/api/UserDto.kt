package com.dratano.data.api

data class UserDto(
    val name: String? = null,
    val username: String? = null,
    val email: String? = null,
    val emailVerified: Boolean? = null,
    val phone: String? = null,
    val avatar: String? = null,
    val balance: Long? = null,
)
