/*
 * Builds one shared Retrofit client for the remote API, with the base URL passed once through
 * AppHosts.resolve when the object initialises. Requests pass through the user-agent interceptor
 * and then the logging interceptor, over OkHttp with fixed timeouts and connection retry.
 * Responses are parsed by Gson. api creates the service proxy lazily on first access.
 */
package com.welrenia.sahandafzar.data.remote

import android.os.Build
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object NetworkModule {
    private val BASE_URL = AppHosts.resolve("https://api.example/")

    // Request/response logging is disabled.
    private val loggingInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.NONE
    }

    private val userAgentInterceptor: Interceptor = Interceptor { chain ->
        val request = chain.request()
        // A User-Agent the caller already set is kept. Only requests without one get the default,
        // which includes the device's Android release.
        val ua = request.header("User-Agent")
        val req = if (ua == null) {
            request.newBuilder()
                .header("User-Agent", "ExampleApp-Android/1.6.4 (Android ${Build.VERSION.RELEASE})")
                .build()
        } else request
        chain.proceed(req)
    }

    /**
     * Application interceptors run in the order they are added, so the logging interceptor sees
     * the User-Agent header. Timeouts are 20 s to connect, 60 s to read and 120 s to write.
     */
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(120, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .addInterceptor(userAgentInterceptor)
        .addInterceptor(loggingInterceptor)
        .build()

    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    val api: WpApiService by lazy { retrofit.create(WpApiService::class.java) }
}
