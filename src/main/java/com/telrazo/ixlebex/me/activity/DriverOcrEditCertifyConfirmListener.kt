/*
 * Handles the confirm click on the certification edit screen. When the loaded certification has
 * certifystate 4, it calls reviseCertify at once. In every other case, including a null
 * driverCertify, it first asks the user to confirm the identity data is their own.
 */
package com.telrazo.ixlebex.me.activity

import android.content.DialogInterface
import android.view.View
import com.telrazo.ixlebex.dialog.ReceiptAccountHintDialog

/**
 *  @包名:    com.telrazo.ixlebex.me.activity
 */
class DriverOcrEditCertifyConfirmListener(private val activity: DriverOcrEditCertifyAct) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Only state 4 skips the dialog; a null certification falls to the dialog path.
        if (activity.driverCertify != null && activity.driverCertify?.certifystate == 4) {
            activity.reviseCertify()
        } else {
            val mDialog = ReceiptAccountHintDialog(activity)
            mDialog.setContent("请确认所提交信息为本人身份信息，若不是，后续造成运费无法提现的后果将由您本人自行承担")
            mDialog.setBtnText("确认是本人信息", "返回修改")
            mDialog.setListener(object : ReceiptAccountHintDialog.OnBtnClickListener {
                // The top button submits through the activity.
                override fun top(dialog: DialogInterface) {
                    activity.reviseCertify()
                }

                // The bottom button only closes the dialog, leaving the form as it was for
                // editing.
                override fun bottom(dialog: DialogInterface) {
                    dialog?.dismiss()

                }
            })
            mDialog.show()
        }
    }

}
