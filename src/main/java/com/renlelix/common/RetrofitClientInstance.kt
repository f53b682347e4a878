/*
 * Builds a Retrofit client that implements APIInterface against the root address chosen by a Urls
 * entry, decoding responses with Gson over a default OkHttp client.
 */
package com.renlelix.common

import com.renlelix.common.enums.Urls
import com.renlelix.common.interfaces.APIInterface
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * create implements interfaces for API endpoint return
 */
fun RetrofitClientInstance(baseUrl: Urls): APIInterface {
    val httpLoggingInterceptor = HttpLoggingInterceptor()
    httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
    val okHttpClient =
        OkHttpClient.Builder()
            .build()
    // Retrofit needs a base URL ending in '/', and each address listed in Urls.getPath ends that
    // way.
    return Retrofit.Builder()
        .baseUrl(baseUrl.getPath())
        .addConverterFactory(GsonConverterFactory.create())
        .client(okHttpClient)
        .build()
        .create(APIInterface::class.java)
}
