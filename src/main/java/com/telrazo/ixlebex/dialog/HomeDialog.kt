/*
 * Shows a fixed-width, non-cancelable dialog with a title, a content line and three upload rows,
 * each with a hint text and a button whose click goes to an OnBtnClickListener. Each setter stores
 * its value in a field, then applies it to the view if the view can already be found. onCreate
 * inflates the layout and reapplies those stored fields, so the setters work whether they are
 * called before or after the dialog is shown. Rows and upload buttons end up GONE unless set
 * otherwise. A 0 in a color, gravity or background field leaves the layout's own value in place.
 */
package com.telrazo.ixlebex.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.utl.DimenTool

class HomeDialog(context: Context) : Dialog(context, R.style.PrivacyDialog) {

    /**
     * Null until setListener is called, and until then the upload buttons do nothing when clicked.
     */
    private var btnListener: OnBtnClickListener? = null
    private var title: String? = null
    private var content: String? = null
    private var titleColor = 0
    private var contentColor = 0
    private var titleGravity = 0
    private var contentGravity = 0
    private var topBackground = 0
    /**
     * Only the value 1 shows the matching upload button; null or any other value hides it.
     */
    private var cyBtnVisible: Int? = null
    private var dlBtnVisible: Int? = null
    /**
     * View visibility constants for the sfz, cy and dl rows; onCreate treats null as View.GONE.
     */
    private var visible1: Int? = null
    private var visible2: Int? = null
    private var visible3: Int? = null
    private var auditingPrompt: String? = null
    private var idCardHint: String? = null
    private var cyHint: String? = null
    private var dlHint: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_home)
        // The back key and outside touches don't close the dialog, so only the close icon or a
        // dismiss from the caller does.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val window = window
        val wl = window?.attributes
        // The dialog width is six sevenths of the screen width in integer math, for example 1080
        // px gives 6480 / 7 = 925 px, and multiplying first keeps the division from losing more.
        wl?.width = DimenTool.getWidthPx(context) * 6 / 7
        wl?.dimAmount = 0.4f
        window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window?.attributes = wl
        // Each button passes the dialog itself, so the listener can dismiss it after handling the
        // click.
        findViewById<TextView>(R.id.sfzUploadTv)?.setOnClickListener {
            btnListener?.btn1(this)
        }
        findViewById<TextView>(R.id.cyUploadTv)?.setOnClickListener {
            btnListener?.btn2(this)
        }
        findViewById<TextView>(R.id.dlUploadTv)?.setOnClickListener {
            btnListener?.btn3(this)
        }
        findViewById<ImageView>(R.id.closeIv)?.setOnClickListener {
            dismiss()
        }
        // Hints set before show are applied here, and an empty hint leaves the layout's own text.
        if (idCardHint != null && idCardHint!!.isNotEmpty()) {
            findViewById<TextView>(R.id.sfzHintTv)?.text = idCardHint
        }
        if (cyHint != null && cyHint!!.isNotEmpty()) {
            findViewById<TextView>(R.id.cyHintTv)?.text = cyHint
        }
        if (dlHint != null && dlHint!!.isNotEmpty()) {
            findViewById<TextView>(R.id.dlHintTv)?.text = dlHint
        }

        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.tv1).text = title ?: ""
        }

        // A value of 0 means not set, so a color of 0 is never applied from here.
        if (titleColor != 0) {
            findViewById<TextView>(R.id.tv1).setTextColor(titleColor)
        }

        if (titleGravity != 0) {
            findViewById<TextView>(R.id.tv1).gravity = titleGravity
        }

        if (!TextUtils.isEmpty(content)) {
            findViewById<TextView>(R.id.tv2).text = content ?: ""
        }

        if (contentColor != 0) {
            findViewById<TextView>(R.id.tv2).setTextColor(contentColor)
        }

        if (contentGravity != 0) {
            findViewById<TextView>(R.id.tv2).gravity = contentGravity
        }

        if (topBackground != 0) {
            findViewById<View>(R.id.topBg).setBackgroundResource(topBackground)
        }

        // A row that was never given a visibility stays hidden.
        findViewById<Group>(R.id.sfzGroup).visibility = visible1 ?: View.GONE
        findViewById<ConstraintLayout>(R.id.cyGroup).visibility = visible2 ?: View.GONE
        findViewById<ConstraintLayout>(R.id.dlGroup).visibility = visible3 ?: View.GONE

        if (cyBtnVisible != null && cyBtnVisible == 1) {
            findViewById<TextView>(R.id.cyUploadTv)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.cyUploadTv)?.visibility = View.GONE
        }

        if (dlBtnVisible != null && dlBtnVisible == 1) {
            findViewById<TextView>(R.id.dlUploadTv)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.dlUploadTv)?.visibility = View.GONE
        }

        if (auditingPrompt.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tipsTv)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tipsTv)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tipsTv)?.text = auditingPrompt
        }

        // The divider below the cy row is hidden when that row shows and the dl row does not, and
        // nothing here shows it again.
        if (visible2 != null && visible2 == View.VISIBLE) {
            if (visible3 != null && visible3 == View.GONE) {
                findViewById<View>(R.id.line2)?.visibility = View.GONE
            }
        }
    }

    fun setListener(listener: OnBtnClickListener) {
        this.btnListener = listener
    }

    /**
     * Takes View visibility constants for the sfz, cy and dl rows in that order.
     */
    fun setVisible(visible1: Int, visible2: Int, visible3: Int) {
        this.visible1 = visible1
        this.visible2 = visible2
        this.visible3 = visible3
        // Before onCreate has inflated the layout these lookups find nothing, so only the fields
        // are kept and onCreate applies them later.
        findViewById<Group>(R.id.sfzGroup)?.let {
            it.visibility = visible1
        }

        findViewById<ConstraintLayout>(R.id.cyGroup)?.let {
            it.visibility = visible2
        }
        findViewById<ConstraintLayout>(R.id.dlGroup)?.let {
            it.visibility = visible3
        }

        if (visible2 == View.VISIBLE) {
            if (visible3 == View.GONE) {
                findViewById<View>(R.id.line2)?.visibility = View.GONE
            }
        }
    }

    /**
     * A value of 1 shows a button and any other value hides it, while a null or empty prompt hides
     * the tips text.
     */
    fun setBtnVisible(cyBtnVisible: Int, dlBtnVisible: Int, prompt: String?) {
        this.cyBtnVisible = cyBtnVisible
        this.dlBtnVisible = dlBtnVisible
        auditingPrompt = prompt
        if (cyBtnVisible == 1) {
            findViewById<TextView>(R.id.cyUploadTv)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.cyUploadTv)?.visibility = View.GONE
        }

        if (dlBtnVisible == 1) {
            findViewById<TextView>(R.id.dlUploadTv)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.dlUploadTv)?.visibility = View.GONE
        }

        if (prompt.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tipsTv)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tipsTv)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tipsTv)?.text = prompt
        }
    }

    /**
     * Null or empty text is ignored, and the previous hint stays in place.
     */
    fun setIdCardHintText(text: String?) {
        if (text != null && text.isNotEmpty()) {
            this.idCardHint = text
            findViewById<TextView>(R.id.sfzHintTv)?.text = text
        }
    }

    fun setCyHintText(text: String?) {
        if (text != null && text.isNotEmpty()) {
            this.cyHint = text
            findViewById<TextView>(R.id.cyHintTv)?.text = text
        }
    }

    fun setDlHintText(text: String?) {
        if (text != null && text.isNotEmpty()) {
            this.dlHint = text
            findViewById<TextView>(R.id.dlHintTv)?.text = text
        }
    }

    /**
     * Unlike onCreate, this applies color and gravity even when they are 0, and a null title
     * clears the text to empty.
     */
    fun setTitleText(title: String?, titleColor: Int, gravity: Int) {
        this.title = title
        this.titleColor = titleColor
        this.titleGravity = gravity
        // The null check lets this run before the layout exists, and onCreate then applies the
        // stored values.
        if (findViewById<TextView>(R.id.tv1) != null) {
            findViewById<TextView>(R.id.tv1).text = title ?: ""
            findViewById<TextView>(R.id.tv1).setTextColor(titleColor)
            findViewById<TextView>(R.id.tv1).gravity = gravity
        }
    }

    fun setContentText(content: String?, color: Int, gravity: Int) {
        this.content = content
        this.contentColor = color
        this.contentGravity = gravity
        if (findViewById<TextView>(R.id.tv2) != null) {
            findViewById<TextView>(R.id.tv2).text = content ?: ""
            findViewById<TextView>(R.id.tv2).setTextColor(color)
            findViewById<TextView>(R.id.tv2).gravity = gravity
        }
    }

    /**
     * Takes a drawable resource id; 0 is stored, but onCreate skips it.
     */
    fun setTopBg(backgroundResource: Int) {
        this.topBackground = backgroundResource
        if (findViewById<View>(R.id.topBg) != null) {
            findViewById<View>(R.id.topBg).setBackgroundResource(topBackground)
        }
    }

    /**
     * btn1, btn2 and btn3 match the sfz, cy and dl upload buttons in that order.
     */
    interface OnBtnClickListener {
        fun btn1(dialog: DialogInterface)
        fun btn2(dialog: DialogInterface)
        fun btn3(dialog: DialogInterface)
    }
}
