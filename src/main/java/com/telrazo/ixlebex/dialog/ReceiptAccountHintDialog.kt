/*
 * Shows a message with up to two buttons in a dialog that is four fifths of the screen wide and
 * dims what lies behind it. Callers set the message, the button labels and an OnBtnClickListener
 * before the first show. onCreate reads those fields only once, so later changes are not shown. A
 * button whose label is null or empty is hidden. The listener receives the dialog itself, and
 * neither button dismisses it, so the callbacks have to.
 */
package com.telrazo.ixlebex.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.utl.DimenTool
import kotlinx.android.synthetic.main.dialog_receipt_account_hint.*

class ReceiptAccountHintDialog(context: Context) : Dialog(context, R.style.ListDialog) {

    var message: String? = null
    var topText: String? = null
    var bottomText: String? = null

    var btnListener: OnBtnClickListener? = null

    interface OnBtnClickListener {
        fun top(dialog: DialogInterface)
        fun bottom(dialog: DialogInterface)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_receipt_account_hint)
        val window = this.window
        val params = window?.attributes
        params?.dimAmount = 0.4f
        // On a screen that DimenTool.getWidthPx reports as 1080 pixels wide, this gives 1080 * 4 /
        // 5 = 864 pixels. Integer division drops any remainder.
        params?.width = DimenTool.getWidthPx(context) * 4 / 5
        this.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        this.window?.attributes = params
        topBtn.setOnClickListener {
            if (btnListener != null) {
                btnListener?.top(this)
            }
        }
        bottomBtn.setOnClickListener {
            if (btnListener != null) {
                btnListener?.bottom(this)
            }
        }

        // A null or empty message leaves content with whatever text the layout gives it.
        if (!TextUtils.isEmpty(message)) {
            content.text = message
        }

        if (!TextUtils.isEmpty(topText)) {
            topBtn.text = topText
            topBtn.visibility = View.VISIBLE
        } else {
            topBtn.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(bottomText)) {
            bottomBtn.text = bottomText
            bottomBtn.visibility = View.VISIBLE
        } else {
            bottomBtn.visibility = View.GONE
        }
    }

    fun setContent(msg: String) {
        message = msg
    }

    fun setBtnText(topMsg: String, bottomMsg: String) {
        topText = topMsg
        bottomText = bottomMsg
    }

    fun setListener(listener: OnBtnClickListener) {
        btnListener = listener
    }
}
