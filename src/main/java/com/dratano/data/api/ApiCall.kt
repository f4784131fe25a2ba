package com.dratano.data.api

import com.google.gson.Gson
import java.io.IOException
import java.net.SocketTimeoutException
import retrofit2.Response

/** A call whose response body is the result; a success without a body is an error. */
suspend fun <T : Any> apiCall(block: suspend () -> Response<T>): ApiResult<T> = request(block) { it.body() }

/** A call whose success alone counts; the body (if any) is not needed. */
suspend fun <T> apiCallBody(block: suspend () -> Response<T>): ApiResult<Unit> = request(block) { }

/**
 * An HTTP error carries the server's ErrorDto message where it sent one. Failures to reach the
 * server give the codes "network" and "timeout", whose messages are shown as they are.
 */
private suspend fun <T, R : Any> request(block: suspend () -> Response<T>, value: (Response<T>) -> R?): ApiResult<R> = try {
    val response = block()
    val result = if (response.isSuccessful) value(response) else null
    when {
        result != null -> ApiResult.Ok(result)
        response.isSuccessful -> ApiResult.Err("Respons server kosong.", "invalid_response")
        else -> {
            val error = runCatching { Gson().fromJson(response.errorBody()?.charStream(), ErrorDto::class.java) }.getOrNull()
            ApiResult.Err(
                error?.message ?: "Terjadi kesalahan pada server (HTTP ${response.code()}).",
                error?.error ?: response.code().toString(),
            )
        }
    }
} catch (e: SocketTimeoutException) {
    ApiResult.Err("Server tidak merespons. Coba lagi sebentar lagi.", "timeout")
} catch (e: IOException) {
    ApiResult.Err("Tidak dapat terhubung ke server. Periksa koneksi internetmu.", "network")
}
