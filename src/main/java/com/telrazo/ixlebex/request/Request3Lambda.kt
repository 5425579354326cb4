package com.telrazo.ixlebex.request

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope

/**
 * Body of RequestUtil.request3: runs the request on the IO dispatcher and hands the result,
 * or the mapped error, to the callbacks.
 */
internal class Request3Lambda(
        private val util: RequestUtil,
        private val params: HashMap<String, Any?>,
        private val router: String?,
        private val success: Function1<String?, Unit>,
        private val errorResponse: Function1<ResponseThrowable?, Unit>) {

    /**
     * The request runs on the IO dispatcher; await() suspends here and rethrows any failure from
     * the request into the catch below.
     */
    suspend operator fun invoke() {
        coroutineScope {
            try {
                // GlobalScope.async is not a child of this coroutineScope, so cancelling the
                // caller does not cancel the request.
                val result = GlobalScope.async(Dispatchers.IO) {
                    // No client or service yields a null result
                    util.retrofitClient?.requestService?.request(params, router ?: "")
                }.await()
                // Runs on the caller's dispatcher, not IO.
                success.invoke(result)
            } catch (it: Throwable) {
                if (it is CancellationException) throw it
                errorResponse.invoke(ExceptionHandle.handleException(it))
            }
        }
    }
}
