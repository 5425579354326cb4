package com.telrazo.ixlebex.request.interceptor

import com.telrazo.ixlebex.net.HttpTool
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the given headers to every request. Requests to the code's placeholder hosts (any host
 * under ".example") go to the host of the configured services instead (HttpTool.OTHER_URL,
 * from the manifest's meta-data), keeping their path and query.
 */
class BaseInterceptor(private val headers: Map<String, String>?) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        headers?.forEach { (name, value) -> builder.addHeader(name, value) }
        val url = request.url()
        val server = HttpTool.OTHER_URL?.let { HttpUrl.parse(it) }
        if (server != null && url.host().endsWith(".example")) {
            builder.url(url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build())
        }
        return chain.proceed(builder.build())
    }
}
