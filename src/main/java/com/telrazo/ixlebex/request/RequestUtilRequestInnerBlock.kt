/*
 * Runs the request on Dispatchers.IO via GlobalScope.async and awaits the raw string, then calls
 * success or errorResponse and dismisses the dialog, each only for a live, non-null activity.
 */
package com.telrazo.ixlebex.request

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.CancellationException

class RequestUtilRequestInnerBlock(val block: RequestUtilRequestBlock) {
    suspend fun execute() {
        try {

            // A null retrofitClient or requestService makes s null, and a null router is sent as
            // an empty string.
            val s = GlobalScope.async(Dispatchers.IO) {
                val retrofitClient = block.util.retrofitClient
                retrofitClient?.requestService?.run {
                    request(block.params, block.router ?: "")
                }
            }.await()

            block.context.takeUnless { it == null || it.isDestroyed }?.run {
                block.success(s)
            }

        } catch (e: Throwable) {
            // Cancellation is rethrown so it is not reported through errorResponse; the finally
            // block still dismisses the dialog.
            if (e is CancellationException) throw e
            //失败调错误返回
            block.context.takeUnless { it == null || it.isDestroyed }?.run {
                block.errorResponse(ExceptionHandle.handleException(e))
            }
        } finally {
            //关闭弹窗
            if (block.isShowDialog) {
                block.context.takeUnless { it == null || it.isDestroyed }?.run {
                    dismissLoadingDialog()
                }
            }
        }
    }
}
