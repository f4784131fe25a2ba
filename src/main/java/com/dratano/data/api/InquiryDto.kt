/*
 * Five nullable strings describing one inquiry result, each defaulting to null.
 */
package com.dratano.data.api

data class InquiryDto(
    val destination: String? = null,
    val status: String? = null,
    val customerName: String? = null,
    val message: String? = null,
    val raw: String? = null,
)
