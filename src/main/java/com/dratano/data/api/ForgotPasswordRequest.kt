/*
 * Request body with a single nullable identifier, which stays null unless set.
 */
package com.dratano.data.api

data class ForgotPasswordRequest(
    val identifier: String? = null,
)
