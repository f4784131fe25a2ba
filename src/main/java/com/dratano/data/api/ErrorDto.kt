/*
 * Carries an error code, message, detail list and optional retry delay, all nullable.
 */
package com.dratano.data.api

data class ErrorDto(
    val error: String? = null,
    val message: String? = null,
    val details: List<String>? = null,
    val retryAfterSeconds: Long? = null,
)
