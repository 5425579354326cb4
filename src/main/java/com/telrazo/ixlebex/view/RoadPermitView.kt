/*
 * Builds a form for a road transport permit with two image slots and two number fields, and
 * reports edits and image-source choices to an ItemClickListener. Tapping a slot stores its type
 * in imageType, shows a CertifyDialog, and that dialog's click opens a shared popup that passes
 * the album or camera choice to the listener along with the type. setLocalImage and setNetImage
 * then update whichever slot imageType names, so they depend on imageType still holding the last
 * tapped slot. The four-argument setData refills a form that the constructor has already built.
 */
package com.telrazo.ixlebex.view

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.telrazo.net.Rop
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.dialog.CertifyDialog
import com.telrazo.ixlebex.item.OcrCertifyImageItem
import com.telrazo.ixlebex.pop.SelectImgPop
import com.telrazo.ixlebex.util.InputFilterUtil
import com.telrazo.ixlebex.util.WindowUtil
import kotlinx.android.synthetic.main.view_road_permit.view.*

@SuppressLint("ViewConstructor")
class RoadPermitView(private var activity: BaseActivity) : LinearLayout(activity), TextWatcher {
    // Created on the first showPop and reused after that, so the popup's callbacks read imageType
    // when clicked rather than when built.
    private var photoPop: PopupWindow? = null
    // roadUrl and yearUrl hold the uploaded paths for slot 1 and slot 2. setNetImage stores its
    // argument here even when it is empty or null.
    var roadUrl: String? = null
    var yearUrl: String? = null
    private var listener: ItemClickListener? = null
    //1道路运输证2年审页
    var imageType = 0

    // The layout must be inflated before setData runs, because setData reaches the inflated views
    // through synthetic properties.
    init {
        inflate(activity, R.layout.view_road_permit, this)
        setData()
    }

    /**
     * 设置view
     */
    fun setData() {
        val ss = SpannableString("请输入以下信息，*号为必填项")
        val colorSpan = ForegroundColorSpan(Color.parseColor("#f35856"))
        // The span end is exclusive, so the range 8 to 9 colours only the ninth character, the
        // asterisk, in red.
        ss.setSpan(colorSpan, 8, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        roadWarningTv.text = ss
        val item = OcrCertifyImageItem(activity)
        item.setLocalRes(R.drawable.pic_clxx_dlxkz_nor)
        item.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The slot type is set before the dialog opens. Later popup choices and image
                // results read it from this field.
                imageType = 1
                showHintDialog(view!!)
            }
        })
        // Clearing first keeps exactly one child in each container, and the other methods reach
        // that child as getChildAt(0).
        roadIvLayout.removeAllViews()
        roadIvLayout.addView(item)
        val item2 = OcrCertifyImageItem(activity)
        item2.setLocalRes(R.drawable.pic_clxx_dlxkznsy_nor)
        item2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                imageType = 2
                showHintDialog(view!!)
            }
        })
        roadIvLayout2.removeAllViews()
        roadIvLayout2.addView(item2)
        roadNoTv.addTextChangedListener(this)
        roadPermitTv.addTextChangedListener(this)
        // Both number fields are capped at 32 characters.
        InputFilterUtil.setEditTextInputFilter(roadNoTv, InputFilter.LengthFilter(32))
        InputFilterUtil.setEditTextInputFilter(roadPermitTv, InputFilter.LengthFilter(32))
    }

    /**
     * 设置已有数据
     */
    fun setData(url1: String?, url2: String?, no1: String?, no2: String?) {
        // A slot is filled only when its URL is non-empty and its item exists. An empty URL leaves
        // the current image and the stored path untouched.
        if (!TextUtils.isEmpty(url1) && roadIvLayout.childCount > 0) {
            roadUrl = url1
            uploadAgainTv1.text = "重新上传"
            val item1: OcrCertifyImageItem = roadIvLayout.getChildAt(0) as OcrCertifyImageItem
            item1.setNetRes(Rop.getUrl(activity, url1))
        }
        if (!TextUtils.isEmpty(url2) && roadIvLayout2.childCount > 0) {
            yearUrl = url2
            uploadAgainTv2.text = "重新上传"
            val item2: OcrCertifyImageItem = roadIvLayout2.getChildAt(0) as OcrCertifyImageItem
            item2.setNetRes(Rop.getUrl(activity, url2))
        }
        // A null number becomes empty text. Each setText fires afterTextChanged, so a registered
        // listener receives isEnable calls.
        roadNoTv.setText(no1 ?: "")
        roadPermitTv.setText(no2 ?: "")
    }

    // Returns the first number field with surrounding whitespace trimmed.
    fun getNo1(): String {
        return roadNoTv.text.trim().toString()
    }

    fun getNo2(): String {
        return roadPermitTv.text.trim().toString()
    }

    /**
     * 设置提示是否显示
     */
    fun setIsMust(isMust: Boolean) {
        if (isMust) {
            roadWarningTv.visibility = View.VISIBLE
            roadNoHeadIv.visibility = View.VISIBLE
            permitHeadIv.visibility = View.VISIBLE
        } else {
            roadWarningTv.visibility = View.GONE
            roadNoHeadIv.visibility = View.GONE
            permitHeadIv.visibility = View.GONE
        }
    }

    /**
     * 设置本地图片
     */
    fun setLocalImage(url: String?) {
        // Any imageType other than 1, including the initial 0, targets the second slot. A null url
        // is shown as an empty string, and the item enters its uploading state.
        if (imageType == 1) {
            (roadIvLayout.getChildAt(0) as OcrCertifyImageItem).setNetRes(if (url == null) "" else url)
            (roadIvLayout.getChildAt(0) as OcrCertifyImageItem).uploading()
        } else {
            (roadIvLayout2.getChildAt(0) as OcrCertifyImageItem).setNetRes(if (url == null) "" else url)
            (roadIvLayout2.getChildAt(0) as OcrCertifyImageItem).uploading()
        }
    }

    /**
     * 设置网络图片
     */
    fun setNetImage(url: String?) {
        // Any url, including null, replaces the stored path. An empty url puts the item in the
        // failed state instead of finished, and the label text changes in both cases.
        if (imageType == 1) {
            roadUrl = url
            if (!TextUtils.isEmpty(url)){
                uploadAgainTv1.text = "重新上传"
                (roadIvLayout.getChildAt(0) as OcrCertifyImageItem).uploadFinish()
            }else{
                uploadAgainTv1.text = "重新上传"
                (roadIvLayout.getChildAt(0) as OcrCertifyImageItem).uploadFail()
            }
        } else {
            yearUrl = url
            if (!TextUtils.isEmpty(url)) {
                uploadAgainTv2.text = "重新上传"
                (roadIvLayout2.getChildAt(0) as OcrCertifyImageItem).uploadFinish()
            }else{
                uploadAgainTv2.text = "重新上传"
                (roadIvLayout2.getChildAt(0) as OcrCertifyImageItem).uploadFail()
            }
        }
    }

    // Shows the example picture for the tapped slot. The image source popup opens only if the
    // dialog's click callback runs.
    private fun showHintDialog(v: View) {
        val certifyDialog = CertifyDialog(activity)
        certifyDialog.setImageID(if (imageType == 1) R.drawable.pic_dlysxkz else R.drawable.pic_nsy)
        certifyDialog.setOnClickListener(object : CertifyDialog.CertifyDialogClickListener {
            override fun clickListener() {
                showPop(v)
            }
        })
        certifyDialog.show()
    }

    fun showPop(v: View) {
        if (photoPop == null) {
            val view = SelectImgPop.builder(context, false)
            view.setListener(object : SelectImgPop.SelectListener {
                override fun dismiss() {
                    if (photoPop != null) {
                        photoPop!!.dismiss()
                    }
                }

                override fun album() {
                    if (photoPop != null) {
                        photoPop!!.dismiss()
                    }
                    // Passes the slot type that is current at click time, so the listener knows
                    // which slot the image is for.
                    listener?.album(imageType)
                }

                override fun takePhoto() {
                    if (photoPop != null) {
                        photoPop!!.dismiss()
                    }
                    listener?.takePhoto(imageType)
                }
            })
            photoPop = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            // Undoes the dimming applied just before the popup is shown, however the popup closes.
            photoPop!!.setOnDismissListener {
                WindowUtil.backgroundAlpha(activity as Activity, 1f)
            }

            val dw = ColorDrawable(0x00000000)
            if (photoPop != null) {
                photoPop!!.setBackgroundDrawable(dw)
            }
            if (photoPop != null) {
                photoPop!!.isFocusable = true
            }
            if (photoPop != null) {
                photoPop!!.animationStyle = R.style.pop_translate_top_buttom
            }
        }
        // The activity window is dimmed to half alpha on every show, including when the existing
        // popup is reused.
        WindowUtil.backgroundAlpha(activity as Activity, 0.5f)
        if (photoPop != null) {
            photoPop!!.showAtLocation(v, Gravity.CENTER, 0, 0)
        }
    }

    /**
     * 设置监听
     */
    fun setListener(listener: ItemClickListener) {
        this.listener = listener
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    // Fires after edits to either number field. isEnable is called with its default of true, so
    // the call says nothing about the field contents, which the listener can read through getNo1
    // and getNo2.
    override fun afterTextChanged(s: Editable?) {
        if (listener != null) {
            listener!!.isEnable()
        }
    }

    interface ItemClickListener {
        /**
         * The default of true is what afterTextChanged relies on, since it calls this method with
         * no argument.
         */
        fun isEnable(isEnable: Boolean = true)

        //type:1道路运营许可信息2年审页
        fun takePhoto(type: Int)

        //type:1道路运营许可信息2年审页
        fun album(type: Int)
    }
}
