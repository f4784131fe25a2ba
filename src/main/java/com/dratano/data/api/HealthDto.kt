/*
 * Status report fields; every one is nullable and defaults to null, so unset values read as null.
 */
package com.dratano.data.api

data class HealthDto(
    val status: String? = null,
    val environment: String? = null,
    val okeconnectConfigured: Boolean? = null,
    val pakasirConfigured: Boolean? = null,
    val devEndpointsEnabled: Boolean? = null,
    val productCount: Long? = null,
    val categoryCount: Int? = null,
)
