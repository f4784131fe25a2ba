/*
 * Pairs an old and a new password, both nullable and null by default.
 */
package com.dratano.data.api

data class ChangePasswordRequest(
    val oldPassword: String? = null,
    val newPassword: String? = null
)
