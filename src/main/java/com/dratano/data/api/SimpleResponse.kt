/*
 * Pairs a status string with a message; both default to null.
 */
package com.dratano.data.api

data class SimpleResponse(val status: String? = null, val message: String? = null)
