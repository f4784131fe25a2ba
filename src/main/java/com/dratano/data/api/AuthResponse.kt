/*
 * Holds an optional token and an optional user, both defaulting to null when they are not passed
 * to the constructor.
 */
package com.dratano.data.api

data class AuthResponse(
    val token: String? = null,
    val user: UserDto? = null,
)
