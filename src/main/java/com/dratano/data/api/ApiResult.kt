/*
 * Ok carries a value; Err carries a message and an optional code and, being typed with Nothing,
 * fits a result of any type.
 */
package com.dratano.data.api

sealed interface ApiResult<out T> {
    data class Ok<T>(val value: T) : ApiResult<T>
    data class Err(val message: String, val code: String? = null) : ApiResult<Nothing>
}
