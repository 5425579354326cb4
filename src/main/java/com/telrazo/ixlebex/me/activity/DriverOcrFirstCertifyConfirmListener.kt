/*
 * Guards the first-certification submit behind a confirmation dialog. Only the top button
 * proceeds, by asking the activity to check the ID card's validity. The bottom button just closes
 * the dialog.
 */
package com.telrazo.ixlebex.me.activity

import android.content.DialogInterface
import android.view.View
import com.telrazo.ixlebex.dialog.ReceiptAccountHintDialog

/**
 *  @包名:    com.telrazo.ixlebex.me.activity
 */
class DriverOcrFirstCertifyConfirmListener(private val activity: DriverOcrFirstCertifyStep1Act) : View.OnClickListener {
    override fun onClick(view: View?) {
        val mDialog = ReceiptAccountHintDialog(activity)
        mDialog.setContent("请确认所提交信息为本人身份信息，若不是，后续造成运费无法提现的后果将由您本人自行承担")
        mDialog.setBtnText("确认是本人信息", "返回修改")
        mDialog.setListener(object : ReceiptAccountHintDialog.OnBtnClickListener {
            // Submission starts with checkIdCardEffective rather than a direct save.
            override fun top(dialog: DialogInterface) {
                activity.checkIdCardEffective()
            }

            // Dismisses only, keeping entered data for correction.
            override fun bottom(dialog: DialogInterface) {
                dialog?.dismiss()
            }
        })
        mDialog.show()
    }

}
