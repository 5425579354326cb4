/*
 * Singleton two-button dialog click listener whose handler does nothing when pressed.
 */
package com.telrazo.ixlebex.order.frg

import android.content.DialogInterface

import com.telrazo.ixlebex.dialog.TwoBtnDialog

internal object ApplyDialogNoOpListener : TwoBtnDialog.OnBtnClickLisenner {
    override fun OnBtnClick(di: DialogInterface) {}
}
