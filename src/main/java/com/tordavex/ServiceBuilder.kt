package com.tordavex

import android.os.Handler
import android.os.Looper
import com.renlelix.common.enums.Urls
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds a Retrofit service on one of the base URLs of [Urls], given by its index.
 */
object ServiceBuilder {
    fun <T> buildService(service: Class<T>, urlIndex: Int): T = Retrofit.Builder()
        .baseUrl(Urls.valueOfEnum(urlIndex).getPath())
        .addConverterFactory(GsonConverterFactory.create())
        // Callbacks on the main thread, as Retrofit gives them on a device, since they touch views.
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build()
        .create(service)
}
