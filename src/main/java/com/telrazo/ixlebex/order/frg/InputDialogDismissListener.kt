/*
 * Singleton one-button dialog click listener that dismisses the dialog it is attached to.
 */
package com.telrazo.ixlebex.order.frg

import android.content.DialogInterface

import com.telrazo.ixlebex.dialog.OneBtnDialog

internal object InputDialogDismissListener : OneBtnDialog.OnOneBtnClickLisenner {
    override fun OnBtnClick(di: DialogInterface) {
        di.dismiss()
    }
}
