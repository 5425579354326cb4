package com.example.flutter_sjbdriver.request.interceptor

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the given headers to every request; null adds none.
 */
class BaseInterceptor(private val headers: Map<String, String>?) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        headers?.forEach { (key, value) -> builder.addHeader(key, value) }
        return chain.proceed(builder.build())
    }
}
