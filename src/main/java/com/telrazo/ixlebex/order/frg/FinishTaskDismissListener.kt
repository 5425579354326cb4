/*
 * Singleton two-button dialog click listener that dismisses its dialog and skips the call when the
 * dialog interface is null.
 */
package com.telrazo.ixlebex.order.frg

import android.content.DialogInterface

import com.telrazo.ixlebex.dialog.TwoBtnDialog

internal object FinishTaskDismissListener : TwoBtnDialog.OnBtnClickLisenner {
    override fun OnBtnClick(di: DialogInterface?) {
        di?.dismiss()
    }
}
