/*
 * Holds one request's inputs and callbacks; execute shows the loading dialog if asked, then lets
 * RequestUtilRequestInnerBlock make the call and dismiss the dialog.
 */
package com.telrazo.ixlebex.request

import com.telrazo.ixlebex.base.BaseActivity
import kotlinx.coroutines.coroutineScope

class RequestUtilRequestBlock(
    val util: RequestUtil,
    val isShowDialog: Boolean, val context: BaseActivity?,
    val params: HashMap<String, *>,
    val router: String?, val success: (String?) -> Unit,
    val errorResponse: (Any?) -> Unit
) {

    suspend fun execute() {
        if (isShowDialog) context?.run {
            showLoadingDialog()
        }
        // execute returns only after the inner block has finished its callbacks.
        coroutineScope {
            val block = RequestUtilRequestInnerBlock(this@RequestUtilRequestBlock)
            block.execute()
        }
    }
}
