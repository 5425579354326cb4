/*
 * Shows the loading dialog if isShowDialog is set, then runs RequestDialogBody inside
 * coroutineScope. RequestDialogBody delivers the callbacks and hides the dialog when the request
 * ends.
 */
package com.telrazo.ixlebex.request

import com.telrazo.ixlebex.base.BaseFlutterActivity
import kotlinx.coroutines.coroutineScope

class RequestDialogCoroutine(private val util: RequestUtil, private val isShowDialog: Boolean,
    private val context: BaseFlutterActivity?,
    private val params: HashMap<String, Any>,
    private val router: String?,
    private val success: (String?) -> Unit,
    private val errorResponse: (ResponseThrowable) -> Unit
) {

    suspend fun execute() {
        if (isShowDialog) {
            // With a null context no dialog appears, but the request still runs.
            context?.showLoadingDialog()
        }

        coroutineScope {
            RequestDialogBody(util, isShowDialog,
                context, params, router,
                success, errorResponse).execute()
        }
    }
}
