/*
 * Wraps the notification endpoints so callers never see a Retrofit Response or an exception: each
 * call passes through apiCall into ApiResult, and markRead reduces that result to a Boolean.
 */
package com.dratano.push

import com.dratano.data.api.ApiResult
import com.dratano.data.api.ApiService
import com.dratano.data.api.NotificationsDto
import com.dratano.data.api.SimpleResponse
import retrofit2.Response

class NotifierRepository(private val api: ApiService) {
    suspend fun notifications(): ApiResult<NotificationsDto> = apiCall { api.notifications() }
    suspend fun markRead(id: String): Boolean = apiCall<SimpleResponse> { api.markNotificationRead(mapOf("id" to id)) }.let { it is ApiResult.Ok }

    private suspend fun <T> apiCall(block: suspend () -> Response<T>): ApiResult<T> = try {
        val r = block()
        // A successful status with a null body still becomes Err, for example "HTTP 204".
        if (r.isSuccessful && r.body() != null) ApiResult.Ok(r.body()!!)
        else ApiResult.Err("HTTP ${r.code()}")
    } catch (e: Exception) { ApiResult.Err(e.message ?: "network_error") }
}
