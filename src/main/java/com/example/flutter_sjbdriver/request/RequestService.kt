/*
 * Retrofit endpoints: form posts and JSON posts to a relative path, plus a streamed download from
 * an absolute URL.
 */
package com.example.flutter_sjbdriver.request

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Streaming
import retrofit2.http.Url

interface RequestService {

    @FormUrlEncoded
    @POST("/{path}")
    suspend fun request(@FieldMap paramMap: Map<String, String>, @Path("path", encoded = true) path: String): String

    @POST("/{path}")
    @Headers("Content-Type: application/json")
    suspend fun request2(@Body jsonStr: RequestBody, @Path("path", encoded = true) path: String): String

    @Streaming  //响应体以流的方式读取，不整体载入内存
    @GET
    suspend fun download(@Url url: String): ResponseBody//返回ResponseBody
}
