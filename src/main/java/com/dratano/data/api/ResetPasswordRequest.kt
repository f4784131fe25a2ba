/*
 * Carries the identifier, code and new password for a reset; each may be null.
 */
package com.dratano.data.api

data class ResetPasswordRequest(val identifier: String? = null, val code: String? = null, val newPassword: String? = null)
