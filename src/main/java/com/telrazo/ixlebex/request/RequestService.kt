package com.telrazo.ixlebex.request

import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The two calls of RequestUtil. path is a router ("sjbAll/router") or a REST path
 * ("driver-service/..."); it is resolved against the client's base URL.
 */
interface RequestService {

    /** Rop form POST: the signed parameters as form fields. */
    @FormUrlEncoded
    @POST("{path}")
    suspend fun request(@FieldMap paramMap: Map<String, @JvmSuppressWildcards Any?>, @Path("path", encoded = true) path: String): String

    /** JSON POST: the body as given. */
    @POST("{path}")
    @Headers("Content-Type: application/json")
    suspend fun request2(@Body jsonStr: RequestBody, @Path("path", encoded = true) path: String?): String
}
