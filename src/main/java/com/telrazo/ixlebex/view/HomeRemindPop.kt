/*
 * Inflates pop_home_dialog into this LinearLayout and exposes three upload groups whose visibility
 * and hint texts the caller sets. Clicks on the three upload TextViews and on hintTv are
 * forwarded, as btn1, btn2, btn3 and dismiss, to the OnBtnClickListener registered through
 * setListener. The listener is looked up at click time, so it can be set after construction; until
 * then clicks do nothing.
 */
package com.telrazo.ixlebex.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.telrazo.ixlebex.R

/**
 * 主页弹窗
 */
class HomeRemindPop(context: Context) : LinearLayout(context) {
    private var visible1: Int? = null
    private var visible2: Int? = null
    private var visible3: Int? = null
    private var idCardHint: String? = null
    private var cyHint: String? = null
    private var dlHint: String? = null

    private var sfzGroup: Group? = null
    private var cyGroup: Group? = null
    private var dlGroup: Group? = null

    private var sfzUploadTv: TextView? = null
    private var cyUploadTv: TextView? = null
    private var dlUploadTv: TextView? = null
    private var hintTv: TextView? = null

    private var sfzHintTv: TextView? = null
    private var cyHintTv: TextView? = null
    private var dlHintTv: TextView? = null

    /**
     * Replaces any earlier listener; only one receives the clicks.
     */
    fun setListener(listener: OnBtnClickListener) {
        this.btnListener = listener
    }

    interface OnBtnClickListener{
        fun btn1()
        fun btn2()
        fun btn3()
        fun dismiss()
    }

    private var btnListener: OnBtnClickListener? = null

    init {
        // Passing this as root attaches the layout's views as children of this LinearLayout;
        // findViewById returns null for an id the layout lacks, which is why every view field is
        // nullable and used with ?..
        val view = LayoutInflater.from(context).inflate(R.layout.pop_home_dialog, this)
        sfzGroup = view.findViewById(R.id.sfz_group)
        cyGroup = view.findViewById(R.id.cy_group)
        dlGroup = view.findViewById(R.id.dl_group)
        sfzUploadTv = view.findViewById(R.id.sfz_upload_tv)
        cyUploadTv = view.findViewById(R.id.cy_upload_tv)
        dlUploadTv = view.findViewById(R.id.dl_upload_tv)
        hintTv = view.findViewById(R.id.hint_tv)
        sfzHintTv = view.findViewById(R.id.sfz_hint_tv)
        cyHintTv = view.findViewById(R.id.cy_hint_tv)
        dlHintTv = view.findViewById(R.id.dl_hint_tv)
        if (cyHint != null && cyHint!!.isNotEmpty())
            cyHintTv?.text = cyHint
        if (dlHint != null && dlHint!!.isNotEmpty())
            dlHintTv?.text = dlHint

        // Each lambda reads btnListener when the click happens, not when the handler is installed.
        sfzUploadTv?.setOnClickListener {
            btnListener?.btn1()
        }
        cyUploadTv?.setOnClickListener {
            btnListener?.btn2()
        }
        dlUploadTv?.setOnClickListener {
            btnListener?.btn3()
        }
        hintTv?.setOnClickListener {
            btnListener?.dismiss()
        }
        if (idCardHint != null && idCardHint!!.isNotEmpty())
            sfzHintTv?.text = idCardHint
    }

    /**
     * @param [visible1] 身份证
     * @param [visible2] 从业
     * @param [visible3] 道路运输
     */
    fun setVisible(visible1: Int, visible2: Int, visible3: Int) {
        // The arguments are View visibility constants handed straight to the Groups, which apply
        // them to every view they reference.
        this.visible1 = visible1
        this.visible2 = visible2
        this.visible3 = visible3
        sfzGroup?.visibility = visible1
        cyGroup?.visibility = visible2
        dlGroup?.visibility = visible3
    }

    /**
     * Null or empty input is ignored, so the previously shown text stays; the same rule holds for
     * setCyHintText and setDlHintText.
     */
    fun setIdCardHintText(hintText: String?) {
        if (hintText != null && hintText.isNotEmpty()) {
            idCardHint = hintText
            sfzHintTv?.text = hintText
        }
    }

    fun setCyHintText(hintText: String?) {
        if (hintText != null && hintText.isNotEmpty()) {
            cyHint = hintText
            cyHintTv?.text = hintText
        }
    }

    fun setDlHintText(hintText: String?) {
        if (hintText != null && hintText.isNotEmpty()) {
            dlHint = hintText
            dlHintTv?.text = hintText
        }
    }
}
