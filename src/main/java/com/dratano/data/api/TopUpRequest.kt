/*
 * Holds a requested top-up amount and method name, both optional.
 */
package com.dratano.data.api

data class TopUpRequest(val amount: Long? = null, val method: String? = null)
