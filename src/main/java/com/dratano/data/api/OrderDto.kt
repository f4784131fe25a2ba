/*
 * Carries one order's details as a flat set of values, where every property is nullable and
 * defaults to null, so an instance can be built with any subset of fields.
 */
package com.dratano.data.api

/**
 * As a data class it gets value-based equals, hashCode, toString and copy, so OrderDto() with no
 * arguments is valid and each field read needs a null check; amounts, fees and totals are kept
 * both as Long numbers and as separate formatted Strings that nothing here keeps in sync.
 */
data class OrderDto(
    val refId: String? = null,
    val orderId: String? = null,
    val productCode: String? = null,
    val productName: String? = null,
    val category: String? = null,
    val destination: String? = null,
    val quantity: Int? = null,
    val amount: Long? = null,
    val amountFormatted: String? = null,
    val paymentSource: String? = null,
    val balanceAfter: Long? = null,
    val adminFee: Long? = null,
    val adminFeeFormatted: String? = null,
    val fee: Long? = null,
    val totalPayment: Long? = null,
    val totalPaymentFormatted: String? = null,
    val paymentMethod: String? = null,
    val paymentMethodLabel: String? = null,
    val paymentNumber: String? = null,
    val paymentPageUrl: String? = null,
    val paymentExpiredAt: String? = null,
    val paymentStatus: String? = null,
    val paymentStatusLabel: String? = null,
    val deliveryStatus: String? = null,
    val deliveryStatusLabel: String? = null,
    val serialNumber: String? = null,
    val customerName: String? = null,
    val providerMessage: String? = null,
    val createdAt: String? = null,
    val paidAt: String? = null,
    val updatedAt: String? = null,
    val cancelledAt: String? = null
)
