/*
 * Order creation data in which every field, quantity included, defaults to null.
 */
package com.dratano.data.api

data class CreateOrderRequest(
    val productCode: String? = null,
    val destination: String? = null,
    val quantity: Int? = null,
    val paymentMethod: String? = null,
    val promoCode: String? = null
)
