/*
 * Category summary in which productCount and cheapestPrice stay null when not supplied.
 */
package com.dratano.data.api

data class CategoryDto(
    val category: String? = null,
    val label: String? = null,
    val productCount: Int? = null,
    val cheapestPrice: Long? = null
)
