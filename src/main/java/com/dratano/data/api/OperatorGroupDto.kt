/*
 * Summarizes one operator's product group; every field is optional and defaults to null.
 */
package com.dratano.data.api

data class OperatorGroupDto(
    val category: String? = null,
    val operator: String? = null,
    val label: String? = null,
    val productCount: Int? = null,
    val cheapestPrice: Long? = null,
)
