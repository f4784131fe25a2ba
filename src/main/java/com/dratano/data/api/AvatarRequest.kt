/*
 * Carries a single nullable avatar string, which is null when not given.
 */
package com.dratano.data.api

data class AvatarRequest(
    val avatar: String? = null
)
