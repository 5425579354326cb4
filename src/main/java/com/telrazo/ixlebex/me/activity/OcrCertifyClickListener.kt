/*
 * Click handler for the certification submit button. It asks for a confirmation dialog unless the
 * existing certification's state is 4. It then calls revise when a certification record exists, or
 * submit when none does.
 */
package com.telrazo.ixlebex.me.activity

import android.content.DialogInterface
import android.view.View

import com.telrazo.ixlebex.dialog.ReceiptAccountHintDialog

internal class OcrCertifyClickListener(private val act: CarLeaderFirstOcrCertifyAct) : View.OnClickListener {

    override fun onClick(view: View) {
        // Only an existing record with certifystate 4 skips the dialog. A null record always shows
        // it.
        if (act.driverCertify == null || act.driverCertify?.certifystate != 4) {
            val dialog = ReceiptAccountHintDialog(act)
            dialog.setContent("请确认所提交信息为本人身份信息，若不是，后续造成运费无法提现的后果将由您本人自行承担")
            dialog.setBtnText("确认是本人信息", "返回修改")
            dialog.setListener(object : ReceiptAccountHintDialog.OnBtnClickListener {
                // The top button confirms the information and applies the same revise-or-submit
                // choice as the direct path below.
                override fun top(dialog: DialogInterface) {
                    if (act.driverCertify != null) {
                        act.reviseCertify()
                    } else {
                        act.submitCertify()
                    }
                }

                // The bottom button only closes the dialog, leaving the form as it was.
                override fun bottom(dialog: DialogInterface) {
                    dialog?.dismiss()
                }
            })
            dialog.show()
            return
        }

        if (act.driverCertify != null) {
            act.reviseCertify()
        } else {
            act.submitCertify()
        }
    }
}
