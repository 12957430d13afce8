package com.lib.request

import android.content.Context
import android.os.Bundle
import com.lib.request.interceptor.UnzipInterceptor
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request as HttpRequest

/**
 * The HTTP side of [Request]: one GET carrying the bundle's values as query parameters, on a
 * client with [UnzipInterceptor] installed.
 */
object Transport {

    private var client: OkHttpClient? = null

    /** Builds the client once; the interceptor keeps the application context. */
    @Synchronized
    fun init(context: Context) {
        if (client == null) {
            client = OkHttpClient.Builder().addInterceptor(UnzipInterceptor(context)).build()
        }
    }

    fun getBytes(url: String, params: Bundle): ByteArray {
        val builder = HttpUrl.get(url.trim()).newBuilder()
        for (key in params.keySet()) {
            builder.addQueryParameter(key, params.getString(key))
        }
        val request = HttpRequest.Builder().get().url(builder.build()).build()
        client!!.newCall(request).execute().use { response ->
            return response.body()?.bytes() ?: ByteArray(0)
        }
    }
}
