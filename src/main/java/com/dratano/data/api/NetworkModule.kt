package com.dratano.data.api

import android.content.Context
import com.dratano.BuildConfig
import com.dratano.data.SessionStore
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetworkModule {
    @Volatile private var session: SessionStore? = null

    fun init(session: SessionStore) {
        this.session = session
    }

    /**
     * Built once. The token is read from the session on every request, so a login or logout
     * takes effect at once; while logged out no Authorization header is sent.
     */
    val service: ApiService by lazy {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = session?.takeIf { it.isLoggedIn }?.token
                val request = chain.request()
                chain.proceed(
                    if (token == null) request
                    else request.newBuilder().header("Authorization", "Bearer $token").build()
                )
            }
            .build()
        Retrofit.Builder()
            .baseUrl(BuildConfig.API_BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}

/** For background code (worker, poll service), which may run where no screen has set up [NetworkModule]. */
object NetworkModuleSafe {
    /** The service with the session stored on this device; null if it can't be built. */
    fun api(context: Context): ApiService? = runCatching {
        NetworkModule.init(SessionStore(context))
        NetworkModule.service
    }.getOrNull()
}
