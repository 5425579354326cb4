/*
 * Serializes params to JSON and posts them to router on the IO dispatcher, then passes the raw
 * string reply to success. Any failure other than cancellation goes through
 * ExceptionHandle.handleException and then to errorResponse.
 */
package com.telrazo.ixlebex.request

import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.CancellationException
import okhttp3.MediaType
import okhttp3.RequestBody

class RequestBodyCall(private val util: RequestUtil,
                      private val params: HashMap<String, Any>,
                      private val router: String?,
                      private val success:(String?)->Unit,
                      private val errorResponse: (ResponseThrowable) -> Unit) {
    private suspend fun request(): String? {
        return GlobalScope.async(Dispatchers.IO){
            // Gson turns the whole params map into one application/json body.
            val body = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(params))
            val requestService = util.retrofitClient?.requestService
            // If retrofitClient or requestService is null, no request is sent and success receives
            // null.
            requestService?.request2(body, router)
        }.await()
    }

    suspend fun execute(){
        try {
            success(request())
        }catch (t:Throwable){
            // Cancellation is rethrown so the caller's coroutine still cancels instead of
            // reporting an error.
            if (t is CancellationException) throw t
            errorResponse(ExceptionHandle.handleException(t))
        }
    }
}
