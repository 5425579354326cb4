/*
 * Runs a RequestBodyCall with the same arguments inside coroutineScope. execute suspends until the
 * request and its callbacks have finished.
 */
package com.telrazo.ixlebex.request

import kotlinx.coroutines.coroutineScope

class RequestBodyCoroutine(private val util: RequestUtil,
                           private val params: HashMap<String, Any>,
                           private val router:String?,
                           private val success:(String?)->Unit,
                           private val errorResponse: (ResponseThrowable) -> Unit) {
    suspend fun execute(){
        coroutineScope {
            RequestBodyCall(util, params, router, success, errorResponse).execute()
        }
    }
}
