/*
 * Keeps one Retrofit client per base URL in a companion-object map and creates the client on first
 * request. Each client gets an OkHttp stack with BaseInterceptor, then HeaderInterceptor, and
 * 10-second read and connect timeouts. A custom SSL socket factory is used when SSLConnection
 * supplies one. requestService is created in the constructor, and create builds other service
 * interfaces from the same Retrofit instance.
 */
package com.example.flutter_sjbdriver.request

import com.example.flutter_sjbdriver.request.constant.RequestConstant
import com.telrazo.ixlebex.request.GsonConverter
import com.telrazo.ixlebex.request.interceptor.BaseInterceptor
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class RetrofitClient {

    //请求服务
    var requestService: RequestService?

    var retrofit: Retrofit


    companion object {

        var retrofitMap: HashMap<String, RetrofitClient>? = null

        /**
         * Repeated calls with the same baseUrl string return the cached instance. URLs that differ
         * in any way, including a trailing slash, get separate clients.
         */
        fun getInstance(baseUrl: String): RetrofitClient {
            if (retrofitMap == null) {
                retrofitMap = HashMap()
            }
            return if (retrofitMap?.containsKey(baseUrl) == true) {
                retrofitMap?.get(baseUrl) ?: RetrofitClient(baseUrl)
            } else {
                val retrofitClient = RetrofitClient(baseUrl)
                retrofitMap?.put(baseUrl, retrofitClient)
                retrofitClient
            }
        }

    }


    constructor(baseUrl: String){
        retrofit = Retrofit.Builder()
            .client(getOkHttpClient())
            .addConverterFactory(GsonConverter.create())
            .baseUrl(baseUrl)
            .build()
        requestService = retrofit.create(RequestService::class.java)
    }


    private fun getOkHttpClient(): OkHttpClient {
        //新建一个OKHttpClient
        val builder = OkHttpClient().newBuilder()
            .addInterceptor(BaseInterceptor(null))
            .readTimeout(10, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .addInterceptor(HeaderInterceptor())
        //https
        val sslSocketFactory = SSLConnection.https()
        // When https() returns null, the builder keeps OkHttp's default SSL handling.
        sslSocketFactory?.apply {
            builder.sslSocketFactory(sslSocketFactory, SSLConnection.httpsTrust())
        }
        //生成OKHttpClient实例
        return builder.build()
    }

    //添加header
    private class HeaderInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            // The token header is read from RequestConstant.session on every request, so a session
            // change applies to later calls without rebuilding the client.
            val request = chain.request()
                .newBuilder()
                .addHeader("system", "android")
                .addHeader("systemVersion", android.os.Build.VERSION.RELEASE)
                .addHeader("model", android.os.Build.MODEL).addHeader("channel", "sjb")
                .addHeader("token", RequestConstant.session)
                .build()
            return chain.proceed(request)
        }
    }

    fun <T> create(service: Class<T>?): T {
        // A null service argument throws a NullPointerException here.
        return retrofit.create(service!!)
    }


}
