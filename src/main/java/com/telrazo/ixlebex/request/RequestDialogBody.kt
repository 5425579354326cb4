/*
 * Sends params as a map to router on the IO dispatcher. It passes the reply or the handled error
 * to the callbacks only while the activity is not destroyed. In every outcome, the finally block
 * then hides the loading dialog that RequestDialogCoroutine showed.
 */
package com.telrazo.ixlebex.request

import com.telrazo.ixlebex.base.BaseFlutterActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.CancellationException

class RequestDialogBody(private val util: RequestUtil, private val isShowDialog: Boolean,
    private val context: BaseFlutterActivity?,
    private val params: HashMap<String, Any>,
                        private val router: String?,
                        private val success:(String?)->Unit,
                        private val errorResponse: (ResponseThrowable) -> Unit) {
    private suspend fun request(): String? {
        return GlobalScope.async(Dispatchers.IO){
            // A null router is sent as an empty string, and a null client or service gives a null
            // result.
            util.retrofitClient?.requestService?.request(params, router ?: "")
        }.await()
    }

    suspend fun execute(){
        try {
            val result = request()
            // Callbacks only run while the activity is still alive
            if (context?.isDestroyed == false){
                success(result)
            }
        }catch (t:Throwable){
            // Cancellation skips errorResponse but still reaches finally, so the dialog is
            // dismissed.
            if (t is CancellationException) throw t
            if (context?.isDestroyed == false){
                errorResponse(ExceptionHandle.handleException(t))
            }
        } finally {
            dismissLoadingIfNeeded()
        }
    }

    private fun dismissLoadingIfNeeded(){
        // The check isDestroyed == false also proves context is non-null, which allows the plain
        // call below.
        if (isShowDialog && context?.isDestroyed == false) {
            context.dismissLoadingDialog()
        }
    }
}
