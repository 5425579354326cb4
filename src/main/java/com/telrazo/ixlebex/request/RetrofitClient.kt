/*
 * Builds Retrofit clients, one per base URL, each with its own OkHttp client that has 10-second
 * read and connect timeouts, a Gson converter, BaseInterceptor and then a header interceptor. The
 * companion caches these clients in a map keyed by base URL, so repeated getInstance calls with
 * the same URL share one Retrofit and one RequestService. The header interceptor adds device, app
 * and session details to every outgoing request, taking the session token from the cached user or
 * else from the database.
 */
package com.telrazo.ixlebex.request

import com.telrazo.ixlebex.base.MyAppLike
import com.telrazo.ixlebex.bean.UserInfo
import com.telrazo.ixlebex.db.UserInfoDB
import com.telrazo.ixlebex.db.UserInfoDao
import com.telrazo.ixlebex.request.interceptor.BaseInterceptor
import com.telrazo.ixlebex.util.AppUtil
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit

/**
 * 网络请求客户端
 */
class RetrofitClient {
    var retrofit: Retrofit
    var requestService: RequestService?

    constructor(baseUrl: String? = "https://api-service.example/") {
        retrofit = Retrofit.Builder()
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverter.create())
                .baseUrl(baseUrl)
                .build()
        // The service proxy is created once per client and reused for all calls made through it.
        requestService = retrofit.create(RequestService::class.java)

    }

    private fun getOkHttpClient(): OkHttpClient {
        // OkHttp runs application interceptors in the order they are added, so BaseInterceptor
        // sees each request before HeaderInterceptor has added its headers.
        val httpBuilder = OkHttpClient().newBuilder()
                .addInterceptor(BaseInterceptor(null))
                .readTimeout(10L, TimeUnit.SECONDS)
                .connectTimeout(10L, TimeUnit.SECONDS)
                .addInterceptor(HeaderInterceptor())

        return httpBuilder.build()
    }

    fun <T> create(service: Class<T>?): T {
        // A null service throws NullPointerException here rather than being passed on to Retrofit.
        return retrofit.create(service!!)
    }

    private object SingletonHolder {
        val INSTANCE = RetrofitClient()
    }

    private class HeaderInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val requestBuilder = chain.request().newBuilder()
                    .addHeader("system", "android")
                    .addHeader("systemVersion", android.os.Build.VERSION.RELEASE)
                    .addHeader("version", AppUtil.getVersionCode(MyAppLike.mInstance))
                    .addHeader("screen", AppUtil.getPhoneScreen(MyAppLike.mInstance))
                    .addHeader("model", android.os.Build.MODEL)
                    .addHeader("channel", "sjb")
            // With no stored user, the token header is still sent, but with an empty value.
            val token = getUserInfo()?.sessionID ?: ""
            requestBuilder.addHeader("token",token)
                    .addHeader("deviceCode", AppUtil.getDeviceCode(MyAppLike.mInstance))
                    .addHeader("imei", AppUtil.getIMIEStatus(MyAppLike.mInstance))
                    .addHeader("mac", MyAppLike.macAddress ?: "")
            return chain.proceed(requestBuilder.build())
        }

        // Uses the cached user if present, otherwise loads it from the database
        fun getUserInfo(): UserInfo? {
            // The cache in UserInfoDao is only read here, never filled, so while it stays null
            // every request reads the user from the database.
            var userInfo: UserInfo? = null
            if (UserInfoDao.userInfo == null) {
                val daoSession = UserInfoDB.getDaoSession(MyAppLike.mInstance)
                val tDao = daoSession.userInfoDao
                userInfo = tDao.getUserInfo()
            } else {
                userInfo = UserInfoDao.userInfo
            }
            return userInfo
        }
    }

    companion object {
        var retrofitMap: HashMap<String, RetrofitClient>? = null
        fun getInstance(baseUrl: String? = "https://api-service.example/"): RetrofitClient {
            // The map is created on the first call and then kept for the life of the process.
            if(retrofitMap == null){
                retrofitMap = hashMapOf()
            }
            // For example, a second call with the same URL returns the client built by the first
            // call, so its interceptors and timeouts are shared.
            if(retrofitMap?.containsKey(baseUrl) == true){
                return retrofitMap?.get(baseUrl) ?: RetrofitClient()
            }
            val client = RetrofitClient(baseUrl)
            retrofitMap?.put(baseUrl ?: "https://api-service.example/", client)
            return client
        }
    }
}
