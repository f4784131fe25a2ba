/*
 * Banner record of seven nullable fields; any field not supplied, including active and sortOrder,
 * stays null.
 */
package com.dratano.data.api

data class BannerDto(
    val id: String? = null,
    val title: String? = null,
    val image: String? = null,
    val link: String? = null,
    val active: Boolean? = null,
    val sortOrder: Int? = null,
    val createdAt: String? = null
)
