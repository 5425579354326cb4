/*
 * Builds a form for qualification-certificate details: a certificate image tile, a
 * certificate-number field and a region picker. The init block inflates the layout and wires the
 * handlers through setData(). The host then fills saved values with the three-argument setData,
 * reports upload progress with setLocalImage followed by setNetImage, and reads results through
 * the getters. Each number edit, region choice or prefill reports isNext() to the
 * ItemClickListener as isEnable. The photo and region popups are built on first use and reused;
 * each show dims the activity window to 0.5, and dismissing restores it to 1.
 */
package com.telrazo.ixlebex.view

import android.annotation.SuppressLint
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
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.telrazo.net.Rop
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.db2.NewCity
import com.telrazo.ixlebex.db2.NewCityDBHelper
import com.telrazo.ixlebex.dialog.CertifyDialog
import com.telrazo.ixlebex.item.OcrCertifyImageItem
import com.telrazo.ixlebex.me.view.CityPop
import com.telrazo.ixlebex.pop.SelectImgPop
import com.telrazo.ixlebex.util.InputFilterUtil
import com.telrazo.ixlebex.util.KeyBoardUtil
import com.telrazo.ixlebex.util.WindowUtil
import kotlinx.android.synthetic.main.view_qua_info.view.*

class QuaInfoView(activity: BaseActivity) : LinearLayout(activity), View.OnClickListener {

    // Used as the context for the dialog, the popups, the city database lookup and the keyboard
    // and window-alpha helpers.
    private var activity: BaseActivity = activity

    private var listener: ItemClickListener? = null

    // Only switches the warning text and the number-field marker on or off; isNext() does not
    // consult it.
    private var isMust: Boolean = false //资格证是否必填

    // An empty or null value counts as no region in isNext(). It is written by the prefill lookup
    // and by the region popup's sure callback.
    var regionCode: String? = null//注册地

    // Set by setData only when its URL is non-empty, and by setNetImage on every call, even with
    // null.
    private var quaImageUrl: String? = null //上传的网络图片

    private var lastCount = 0// 记录上次输入框的长度

    private var photoPop: PopupWindow? = null
    //地区弹窗
    var cityPop: PopupWindow? = null
    //身份证号码
    private var idCard: String? = null

    init {
        // The synthetic view references such as quaNoTv resolve only after this inflate, so
        // setData() must run after it.
        inflate(activity, R.layout.view_qua_info, this)
        setData()
    }

    // The stored number drives the prefix suggestion, and idCardTv holds the text copied into the
    // field when tapped.
    fun setIdCard(idCard: String) {
        this.idCard = idCard
        idCardTv.text = idCard
    }

    @SuppressLint("SetTextI18n")
    fun setData() {

        val string = SpannableString("请输入以下信息，*号为必填项")
        // Indices 8 to 9 cover just the asterisk, the ninth character of the text.
        string.setSpan(ForegroundColorSpan(Color.parseColor("#f35856")), 8, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        quaWarningTv.text = string

        quaLocTv.setOnClickListener(this)

        // The methods below fetch child 0 and cast it to OcrCertifyImageItem. Clearing the layout
        // first keeps this item as the only child.
        val imageItem = OcrCertifyImageItem(activity)
        imageItem.setLocalRes(R.drawable.pic_cyzgz)
        // A tap opens the hint dialog first, and only its confirm action opens the photo source
        // popup.
        imageItem.setOnClickListener(OnClickListener {
            showHintDialog(it)
        })
        quaIvLayout.removeAllViews()
        quaIvLayout.addView(imageItem)

        //最多能输入32位
        InputFilterUtil.setEditTextInputFilter(quaNoTv, InputFilter.LengthFilter(32))

       quaNoTv.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if (listener != null) {
                    listener!!.isEnable(isNext())
                }
                val text = quaNoTv.text.toString()
                // Suggests the ID number once at least 3 typed characters form its prefix. With
                // idCard "110101199001011234", typing "110" shows it, "11" hides it and "120"
                // hides it.
                if (text.length >= 3 && !TextUtils.isEmpty(text) && idCard != null && idCard!!.startsWith(text)) {
                    idCardTv.visibility = View.VISIBLE
                    if (listener != null) {
                        listener!!.showNo()
                    }
                } else {
                    idCardTv.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                lastCount = s?.length ?: 0
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

       // Repeats the prefix check when the field gains focus, so the suggestion comes back on
       // return; losing focus always hides it.
       quaNoTv.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                val text = quaNoTv.text.toString()
                if (text.length >= 3 && !TextUtils.isEmpty(text) && idCard != null && idCard!!.startsWith(text)) {
                    idCardTv.visibility = View.VISIBLE
                    if (listener != null) {
                        listener!!.showNo()
                    }
                } else {
                    idCardTv.visibility = View.GONE
                }
            } else {
                idCardTv.visibility = View.GONE
            }
        }

        idCardTv.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // setText fires afterTextChanged, and the full number is its own prefix, so the
                // watcher shows idCardTv and calls showNo. Hiding must therefore come after this
                // line.
                quaNoTv.setText(idCardTv.text)
                idCardTv.visibility = View.GONE
            }

        })
    }

    // Prefills saved values. A null or empty imgUrl leaves the image tile and the stored URL
    // unchanged.
    fun setData(imgUrl: String?, quaNo: String?, locCode: String?) {

        //添加图片
        if (quaIvLayout.childCount > 0) {
            if (!TextUtils.isEmpty(imgUrl)) {
                quaImageUrl = imgUrl
                uploadAgainTv1.text ="重新上传"
                (quaIvLayout.getChildAt(0) as OcrCertifyImageItem).setNetRes(Rop.getUrl(activity, imgUrl))
            }
        }

        // This fires the text watcher, which reports isEnable while regionCode may still be stale.
        // The call at the end reports again once the region is settled.
        quaNoTv.setText(quaNo ?: "")

        //添加归属地
        if (!TextUtils.isEmpty(locCode)) {
            try {
                // A non-numeric code such as "abc" throws NumberFormatException, which clears the
                // region below.
                val regionCode = locCode?.toLong()
                val newCityDaoSession = NewCityDBHelper.getDaoSession(activity)
                val newCityDao = newCityDaoSession.cityDao
                val newCity = newCityDao.getCity(regionCode)
                // When no city matches, the label goes blank and the stored code becomes empty, so
                // isNext() stays false.
                quaLocTv.text = newCity?.regionName ?: ""
                // The field keeps the code only when the lookup finds a city; the local val of
                // the same name shadows it, hence "this.".
                this.regionCode = if (newCity != null) locCode else ""
            } catch (e: NumberFormatException) {
                quaLocTv.text = ""
                regionCode = ""
            }
        } else {
            quaLocTv.text = ""
            regionCode = ""
        }
        if (listener != null) {
            listener!!.isEnable(isNext())
        }
    }

    //设置本地图片
    fun setLocalImage(imagePath: String?) {
        // Shows the local file in the uploading state without touching quaImageUrl; setNetImage
        // later records the result.
        if (quaIvLayout.childCount > 0 && !TextUtils.isEmpty(imagePath)) {
            (quaIvLayout.getChildAt(0) as OcrCertifyImageItem).setNetRes(imagePath ?: "")
            (quaIvLayout.getChildAt(0) as OcrCertifyImageItem).uploading()
        }
    }

    //设置网络图片
    fun setNetImage(imagePath: String?) {
        // A null or empty path takes the failure branch, and the tile shows upload failure.
        quaImageUrl = imagePath
        if (quaIvLayout.childCount > 0 && !TextUtils.isEmpty(imagePath)) {
            uploadAgainTv1.text ="重新上传"
            (quaIvLayout.getChildAt(0) as OcrCertifyImageItem).uploadFinish()
        } else {
            uploadAgainTv1.text ="重新上传"
            (quaIvLayout.getChildAt(0) as OcrCertifyImageItem).uploadFail()
        }
    }

    override fun onClick(v: View?) {
        // quaLocTv is the only view registered with this listener.
        if (v === quaLocTv) {
            showCityPop(quaLocTv)
        }
    }

    fun setIsMust(isMust: Boolean) {
        this.isMust = isMust
        if (isMust) {
            quaWarningTv.visibility = View.VISIBLE
            quaNoHeadIv.visibility = View.VISIBLE
        } else {
            quaWarningTv.visibility = View.GONE
            quaNoHeadIv.visibility = View.GONE
        }
    }

    fun getQuaImageUrl(): String {
        return quaImageUrl ?: ""
    }

    fun getQuaNo(): String {
        // Trimmed, so whitespace-only input counts as empty in isNext().
        return quaNoTv.text.toString().trim()
    }

    fun getQuaLocCode(): String {
        return regionCode ?: ""
    }

    private fun showHintDialog(view: View) {
        val dialog = CertifyDialog(activity)
        dialog.setImageID(R.drawable.pic_cyzgz_tips)
        dialog.setOnClickListener(object : CertifyDialog.CertifyDialogClickListener {
            override fun clickListener() {
                showPop(view)
            }
        })
        dialog.show()
    }

    fun showPop(view: View) {
        if (photoPop == null) {
            // This local name shadows the parameter inside the block, but showAtLocation below,
            // outside the block, anchors on the parameter.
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
                    if (listener != null) {
                        listener!!.album()
                    }
                }

                override fun takePhoto() {
                    if (photoPop != null) {
                        photoPop!!.dismiss()
                    }
                    if (listener != null) {
                        listener!!.takePhoto()
                    }
                }
            })
            photoPop = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Each option dismisses the popup before calling the listener, so the window alpha is
            // restored first.
            photoPop!!.setOnDismissListener { WindowUtil.backgroundAlpha(activity, 1f) }
            val colorDrawable = ColorDrawable(0x00000000)
            photoPop!!.setBackgroundDrawable(colorDrawable)
            photoPop!!.isFocusable = true
            photoPop!!.animationStyle = R.style.pop_translate_top_buttom
        }
        // Dims on every show, whether the popup is new or reused; the dismiss listener undoes it.
        WindowUtil.backgroundAlpha(activity, 0.5f)
        photoPop!!.showAtLocation(view, Gravity.CENTER, 0, 0)
    }

    //显示地区弹窗
    private fun showCityPop(view: View?) {
        // Closes an open soft keyboard before the region popup is shown.
        if (KeyBoardUtil.softKeyIsOpen(activity)) {
            KeyBoardUtil.closeSoftKey(activity)
        }
        if (cityPop == null) {
            val pop = CityPop(activity, regionCode ?: "")
            pop.setTimeListener(object : CityPop.CityListener {
                override fun cancel() {
                    if (cityPop != null) {
                        if (cityPop!!.isShowing) {
                            cityPop!!.dismiss()
                        }
                    }
                }

                // Updates the label and the code, then reports readiness, because the region is
                // one of the two fields isNext() requires.
                override fun sure(city: NewCity?) {
                    if (cityPop != null) {
                        if (cityPop!!.isShowing) {
                            cityPop!!.dismiss()
                        }
                    }

                    quaLocTv.text = city?.regionName ?: ""
                    regionCode = city?.regionCode.toString()
                    if (listener != null) {
                        listener!!.isEnable(isNext())
                    }
                }
            })

            cityPop = PopupWindow(pop
                    , ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT)
            cityPop!!.setOnDismissListener {
                WindowUtil.backgroundAlpha(activity, 1f)
            }
            val colorDrawable = ColorDrawable(0x000000)
            cityPop!!.setBackgroundDrawable(colorDrawable)
            cityPop!!.isFocusable = true
            cityPop!!.animationStyle = R.style.pop_translate_top_buttom
        }
        WindowUtil.backgroundAlpha(activity, 0.5f)
        cityPop!!.showAtLocation(view, Gravity.CENTER, 0, 0)
    }

    // Host callbacks: photo source choice, the ID suggestion appearing, and whether the next step
    // is allowed.
    interface ItemClickListener {
        fun takePhoto()
        fun album()
        fun showNo()  //下方显示身份证号
        fun isEnable(enable: Boolean)  //右上角的下一步 是否可点击
    }

    //资格证信息是否可点击下一步
    fun isNext(): Boolean {
        return !(getQuaNo().isEmpty() || getQuaLocCode().isEmpty())
    }

    // Until a listener is set, every callback is skipped, including the isEnable reports.
    fun setListener(listener: ItemClickListener) {
        this.listener = listener
    }
}
