/*
 * Describes one product record; every field is nullable and defaults to null, so unset values stay
 * null.
 */
package com.dratano.data.api

/**
 * Price is held twice: as a Long and as a separate string.
 */
data class DigitalProductDto(
    val id: String? = null,
    val code: String? = null,
    val name: String? = null,
    val description: String? = null,
    val logo: String? = null,
    val price: Long? = null,
    val priceFormatted: String? = null,
    val active: Boolean? = null,
    val sortOrder: Int? = null,
    val availableStock: Int? = null,
)
