/*
 * Screen where a driver registers a vehicle, either as a regular plated car or under a temporary
 * plate, by photographing its certificates, uploading them, running OCR on the two vehicle-licence
 * pages and sending a signed submission. A photo moves from a slot tap, which sets imageType to
 * 1–6, through a sample dialog, the camera/album popup, a permission grant, the camera or album
 * activity, compression, a local preview and an upload. The server path returned by the upload is
 * stored for that slot, and for slots 1 and 2 it is also sent to OCR, which fills in the plate
 * number and expiry. Because imageType is shared state that links these asynchronous steps, it
 * must keep its value while a pick or upload for a slot is still running. isNext re-checks the
 * submit button after every change, and isLin decides which fields the form shows, checks and
 * submits.
 */
package com.telrazo.ixlebex.me.activity

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Environment
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.squareup.otto.Subscribe
import com.telrazo.net.FileUpload
import com.telrazo.net.Rop
import com.telrazo.net.RopStatusResult
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.bean.CertifySwitchBean
import com.telrazo.ixlebex.bean.UserInfo
import com.telrazo.ixlebex.dialog.CertifyDialog
import com.telrazo.ixlebex.item.OcrCertifyImageItem
import com.telrazo.ixlebex.main.activity.AlbumActivity
import com.telrazo.ixlebex.net.HttpTool
import com.telrazo.ixlebex.pop.EffectiveTimeDetailPop
import com.telrazo.ixlebex.pop.SelectImgPop
import com.telrazo.ixlebex.request.RequestUtil
import com.example.flutter_sjbdriver.util.BitmapUtil
import com.telrazo.ixlebex.utl.TimeStamp
import com.telrazo.ixlebex.view.PlateDialog
import com.telrazo.ixlebex.view.RoadPermitView

import java.io.File

/**
 * Implements OnClickListener itself, so one onClick serves all the form's buttons and tells them
 * apart by view identity.
 */
class AddCarAct : BaseActivity(), OnClickListener {
    /**
     * Current photo slot: 1 and 2 are the vehicle licence's two pages, 3 and 4 the temporary
     * plate's two sides, 5 and 6 the two road-permit images. It is set on tap before any picker
     * opens and is read later by setPermissionOprate, onActivityResult, the upload callback and
     * uploadFail.
     */
    private var imageType: Int = 0
    /**
     * Request codes for the camera, album and car-type activities; onActivityResult dispatches on
     * them.
     */
    private var takePhotoRequestCode: Int = 100
    private var albumRequestCode: Int = 101
    private var carTypeRequestCode: Int = 102

    /**
     * Local file paths for slots 1–4. Each is set before the camera starts or after an album pick,
     * then replaced by the compressed copy's path. uploadFail resets it to an empty string, and
     * whether it is non-empty picks the upload-button label when the mode is toggled.
     */
    private var xszzyImageUrl: String? = null
    private var xszfyImageUrl: String? = null
    private var lszyImageUrl: String? = null
    private var lsfyImageUrl: String? = null
    /**
     * Plate numbers are kept separately per mode, so toggling between regular and temporary
     * restores each one into carNoTv.
     */
    private var carNumber: String? = null
    private var linCarNumber: String? = null
    private var isLin: Boolean = false
    /**
     * Expiry times stored as decimal millisecond strings, one per mode; when a value is empty,
     * addOrReviseCar submits "0".
     */
    private var xszTime: String? = null
    private var xszLinTime: String? = null
    /**
     * Popups are created on first use and reused on every later call.
     */
    private var photoPop: PopupWindow? = null
    private var timeDetailPop: PopupWindow? = null
    private var timeLinDetailPop: PopupWindow? = null
    private var imageItem1: OcrCertifyImageItem? = null
    private var imageItem2: OcrCertifyImageItem? = null
    private var imageItem3: OcrCertifyImageItem? = null
    private var imageItem4: OcrCertifyImageItem? = null
    /**
     * Road-permit paths. The two Local fields take the camera target for slots 5 and 6.
     * roadLicenceUrl holds the server path returned for slot 5. roadLicenceAnnualCheckUrl takes
     * slot 6's album file and later its server path.
     */
    private var roadLocalLicenceUrl: String? = null
    private var roadLicenceUrl: String? = null
    private var roadLocalLicenceAnnualCheckUrl: String? = null
    private var roadLicenceAnnualCheckUrl: String? = null

    /**
     * OCR execute ids for the front and back pages; they are submitted as empty strings when OCR
     * did not succeed.
     */
    private var vehicleLicenceFrontOcrId: String? = null
    private var vehicleLicenceBackOcrId: String? = null
    /**
     * Server paths returned by the upload. These, not the local files, gate the submit button and
     * go into the submission.
     */
    private var uploadedXszFrontPath: String? = null
    private var uploadedXszBackPath: String? = null
    private var uploadedLinXszFrontPath: String? = null
    private var uploadedLinXszBackPath: String? = null
    /**
     * Read from the launching intent. When true, a successful submission just finishes; otherwise
     * it opens the success screen.
     */
    private var isSelect: Boolean = false
    private var plateDialog: PlateDialog? = null
    /**
     * Car type code and label returned by CarTypeAct; only the code is submitted, the label is
     * only displayed.
     */
    private var carType: String? = null
    private var carTypeDesc: String? = null
    private var roadPermitView: RoadPermitView? = null
    /**
     * Whether the road-permit fields are mandatory. It stays false until queryCertifySwitch
     * answers, so until then the regular-mode submit check skips the road permit.
     */
    private var roadLicenceCertifyIsMust = false

    private var roadLicenceCode: String? = null


    /**
     * The layout must be set before any findViewById call here. The screen starts in
     * regular-vehicle mode (carSelectIv selected, isLin false), then asks the server
     * asynchronously whether road-permit data is required.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_add_car)
        initClickListener()
        addImageView()
        findViewById<ImageView>(R.id.carSelectIv).isSelected = true
        findViewById<ImageView>(R.id.linCarSelectIv).isSelected = false
        // The span from 18 to 19 covers only the asterisk at index 18 of this hint, so only that
        // one character is coloured.
        val s = SpannableString("请核对识别信息，如不正确请及时修正；*号为必填项")
        s.setSpan(ForegroundColorSpan(Color.parseColor("#f35856")), 18, 19, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.warningTv).text = s
        // Defaults to false when the caller passes no extra.
        isSelect = intent.getBooleanExtra("isSelect", false)
        queryCertifySwitch()
    }

    /**
     * 设置控件的点击监听
     */
    private fun initClickListener() {
        findViewById<TextView>(R.id.cancelTv).setOnClickListener(this)
        findViewById<ImageView>(R.id.carSelectIv).setOnClickListener(this)
        findViewById<ImageView>(R.id.linCarSelectIv).setOnClickListener(this)
        findViewById<TextView>(R.id.submitTv).setOnClickListener(this)
        findViewById<TextView>(R.id.timeTv).setOnClickListener(this)
        findViewById<TextView>(R.id.carNoTv).setOnClickListener(this)
        findViewById<TextView>(R.id.uploadAgainTv1).setOnClickListener(this)
        findViewById<TextView>(R.id.uploadAgainTv2).setOnClickListener(this)
        findViewById<TextView>(R.id.carTypeTv).setOnClickListener(this)
    }

    /**
     * 给四个imageview导入图片
     */
    private fun addImageView() {
        // Each slot is an OcrCertifyImageItem placed as the only child of its FrameLayout.
        // onActivityResult, upload and uploadFail reach it again through getChildAt(0) and cast
        // it, so each container must hold exactly this child.
        imageItem1 = OcrCertifyImageItem(this)
        imageItem1?.setLocalRes(R.drawable.pic_smrz_xszzy)
        //图片点击事件
        imageItem1?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // The slot is set before the dialog opens, so every later step knows which image
                // is being taken.
                imageType = 1
                showHintDialog(R.drawable.pic_zjsl_xszz, v!!)
            }
        })
        findViewById<FrameLayout>(R.id.ivLv1).removeAllViews()
        findViewById<FrameLayout>(R.id.ivLv1).addView(imageItem1)


        imageItem2 = OcrCertifyImageItem(this)
        imageItem2?.setLocalRes(R.drawable.pic_smrz_xszfy)
        //图片点击事件
        imageItem2?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                imageType = 2
                showHintDialog(R.drawable.pic_zjsl_xsf, v!!)
            }
        })
        findViewById<FrameLayout>(R.id.ivLv2).removeAllViews()
        findViewById<FrameLayout>(R.id.ivLv2).addView(imageItem2)


        imageItem3 = OcrCertifyImageItem(this)
        imageItem3?.setLocalRes(R.drawable.pic_smrz_lpzm)
        //图片点击事件
        imageItem3?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                imageType = 3
                showHintDialog(R.drawable.pic_zjscsl_lpzm, v!!)
            }
        })
        findViewById<FrameLayout>(R.id.ivLv3).removeAllViews()
        findViewById<FrameLayout>(R.id.ivLv3).addView(imageItem3)


        imageItem4 = OcrCertifyImageItem(this)
        imageItem4?.setLocalRes(R.drawable.pic_smrz_lpfm)
        //图片点击事件
        imageItem4?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                imageType = 4
                showHintDialog(R.drawable.pic_zjscsl_lpfm, v!!)
            }
        })
        findViewById<FrameLayout>(R.id.ivLv4).removeAllViews()
        findViewById<FrameLayout>(R.id.ivLv4).addView(imageItem4)


        // The road-permit view has its own album and photo buttons. Its type 1 maps to slot 5 and
        // any other type to slot 6; the listener only records the slot, and isEnable re-runs the
        // submit check.
        roadPermitView = RoadPermitView(this)
        roadPermitView?.setListener(object : RoadPermitView.ItemClickListener {
            override fun album(type: Int) {
                imageType = if (type == 1) 5 else 6
            }

            override fun takePhoto(type: Int) {
                imageType = if (type == 1) 5 else 6
            }

            override fun isEnable(isEnable: Boolean) {
                isNext()
            }

        })
        // Cleared first so the container holds a single road-permit view.
        findViewById<FrameLayout>(R.id.roadLv).removeAllViews()
        findViewById<FrameLayout>(R.id.roadLv).addView(roadPermitView)
    }

    /**
     * 显示证件示例弹框，确认后打开图片选择
     */
    private fun showHintDialog(imgId: Int, v: View) {
        // Shows a sample picture of the requested document; confirming it opens the camera/album
        // popup anchored on v.
        val certifyDialog = CertifyDialog(getActivity())
        certifyDialog.setImageID(imgId)
        certifyDialog.setOnClickListener(object : CertifyDialog.CertifyDialogClickListener {
            override fun clickListener() {
                showPop(v)
            }
        })

        certifyDialog.show()
    }

    /**
     * 打开图片选择弹框
     */
    fun showPop(view: View) {
        // Hides the soft keyboard before the full-screen popup appears.
        if (softKeyIsOpen()) {
            closeSoftKey()
        }
        // Built once. On later calls a popup that is already showing is dismissed first, so it can
        // be shown again anchored on the new view.
        if (photoPop == null) {
            photoPop = PopupWindow(SelectImgPop.builder(getActivity(), false), LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT).also {
                it.setOnDismissListener(object : PopupWindow.OnDismissListener {
                    override fun onDismiss() {
                        backgroundAlpha(1f)
                    }
                })
                // Transparent background, with focus, so the full-screen popup receives touches
                // and the back key.
                val dw = ColorDrawable(0x00000000)
                it.setBackgroundDrawable(dw)
                it.isFocusable = true
                //设置动画
                it.animationStyle = R.style.pop_translate_top_buttom
            }
        } else if (photoPop!!.isShowing) {
            photoPop!!.dismiss()
        }
        // Dims the screen to 0.5 while the popup is visible; the dismiss listener sets it back to
        // 1.
        backgroundAlpha(0.5f)

        photoPop!!.showAtLocation(view, Gravity.CENTER, 0, 0)

    }

    override fun onClick(v: View?) {
        // Each branch compares v with a fresh findViewById result, so matching depends on these
        // exact view ids.
        when (v) {
            findViewById<TextView>(R.id.cancelTv) -> {
                finish()
            }
            findViewById<ImageView>(R.id.carSelectIv) -> {
                // Acts only when the mode actually changes, so tapping the already selected mode
                // does nothing.
                if (!findViewById<ImageView>(R.id.carSelectIv).isSelected) {
                    findViewById<ImageView>(R.id.linCarSelectIv).isSelected = false
                    findViewById<ImageView>(R.id.carSelectIv).isSelected = true
                    isLin = false

                    // Regular mode shows the licence slots, the car type and the road permit, and
                    // hides the temporary-plate slots.
                    findViewById<LinearLayout>(R.id.xszLv).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.lsLv).visibility = View.GONE
                    findViewById<Group>(R.id.carTypeGroup).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.timeHeadIv).visibility = View.GONE
                    findViewById<TextView>(R.id.warningTv).visibility = View.VISIBLE

                    findViewById<TextView>(R.id.carNoHeadTv).text = "车牌号"
                    findViewById<TextView>(R.id.infoHeadTv).text = "行驶证信息"
                    findViewById<TextView>(R.id.timeHeadTv).text = "检验有效期至"
                    // Restores the regular plate; a null value clears the text view.
                    findViewById<TextView>(R.id.carNoTv).text = carNumber
                    try {
                        // Restores the stored expiry. A non-numeric string makes toLong throw,
                        // which is caught and leaves timeTv unchanged.
                        if (xszTime != null && xszTime!!.toLong() != 0L) {
                            val stamp = TimeStamp.newInstanceHaomiao(xszTime!!.toLong())
                            findViewById<TextView>(R.id.timeTv).text = stamp.toStringByDateYYYYMM()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    if (!TextUtils.isEmpty(xszzyImageUrl)) {
                        findViewById<TextView>(R.id.uploadAgainTv1).text = "重新上传"
                    } else {
                        findViewById<TextView>(R.id.uploadAgainTv1).text = "上传行驶证正页"
                    }
                    if (!TextUtils.isEmpty(xszfyImageUrl)) {
                        findViewById<TextView>(R.id.uploadAgainTv2).text = "重新上传"
                    } else {
                        findViewById<TextView>(R.id.uploadAgainTv2).text = "上传行驶证副页"
                    }
                    // In regular mode the info panel shows only once both pages have server paths,
                    // the same condition showCarInfoLayout uses.
                    if (TextUtils.isEmpty(uploadedXszBackPath) || TextUtils.isEmpty(uploadedXszFrontPath)) {
                        findViewById<ConstraintLayout>(R.id.carInfoLv).visibility = View.GONE
                    } else {
                        findViewById<ConstraintLayout>(R.id.carInfoLv).visibility = View.VISIBLE
                    }

                    findViewById<FrameLayout>(R.id.roadLv).visibility = View.VISIBLE
                    findViewById<View>(R.id.centerLine).visibility = View.VISIBLE
                }

            }
            findViewById<ImageView>(R.id.linCarSelectIv) -> {
                if (!findViewById<ImageView>(R.id.linCarSelectIv).isSelected) {
                    // Temporary mode shows the info panel at once. Slots 3 and 4 are never sent to
                    // OCR, so the plate and expiry come only from the dialogs.
                    findViewById<ConstraintLayout>(R.id.carInfoLv).visibility = View.VISIBLE
                    findViewById<Group>(R.id.carTypeGroup).visibility = View.GONE

                    findViewById<ImageView>(R.id.linCarSelectIv).isSelected = true
                    findViewById<ImageView>(R.id.carSelectIv).isSelected = false

                    findViewById<TextView>(R.id.timeHeadIv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.warningTv).visibility = View.GONE

                    isLin = true

                    findViewById<LinearLayout>(R.id.xszLv).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.lsLv).visibility = View.VISIBLE

                    findViewById<TextView>(R.id.carNoHeadTv).text = "临牌号"
                    findViewById<TextView>(R.id.infoHeadTv).text = "临牌信息"
                    findViewById<TextView>(R.id.timeHeadTv).text = "临牌有效期至"
                    findViewById<TextView>(R.id.carNoTv).text = linCarNumber
                    try {
                        if (xszLinTime != null && xszLinTime!!.toLong() != 0L) {
                            val stamp = TimeStamp.newInstanceHaomiao(xszLinTime!!.toLong())
                            // Temporary expiry is shown with toStringByDate1; regular expiry uses
                            // toStringByDateYYYYMM.
                            findViewById<TextView>(R.id.timeTv).text = stamp.toStringByDate1()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (!TextUtils.isEmpty(lszyImageUrl)) {
                        findViewById<TextView>(R.id.uploadAgainTv1).text = "重新上传"
                    } else {
                        findViewById<TextView>(R.id.uploadAgainTv1).text = "上传临时车牌正面"
                    }
                    if (!TextUtils.isEmpty(lsfyImageUrl)) {
                        findViewById<TextView>(R.id.uploadAgainTv2).text = "重新上传"
                    } else {
                        findViewById<TextView>(R.id.uploadAgainTv2).text = "上传临时车牌反面"
                    }
                    findViewById<FrameLayout>(R.id.roadLv).visibility = View.GONE
                    findViewById<View>(R.id.centerLine).visibility = View.GONE
                }
            }

            // Opens the expiry picker for the current mode; each picker keeps its own PopupWindow.
            findViewById<TextView>(R.id.timeTv) -> {
                if (isLin) {
                    showLinTimeDetailPop(findViewById<TextView>(R.id.timeTv))
                } else {
                    showTimeDetailPop(findViewById<TextView>(R.id.timeTv))
                }
            }
            findViewById<TextView>(R.id.carNoTv) -> {
                showPlatDialog()
            }
            findViewById<TextView>(R.id.submitTv) -> {
                addOrReviseCar()
            }
            // The re-upload buttons map to slots 1 and 2 in regular mode and to slots 3 and 4 in
            // temporary mode, and then follow the same dialog-and-popup path as tapping the image.
            findViewById<TextView>(R.id.uploadAgainTv1) -> {
                if (isLin) {
                    imageType = 3
                    showHintDialog(R.drawable.pic_zjscsl_lpzm, findViewById<TextView>(R.id.uploadAgainTv1))
                } else {
                    imageType = 1
                    showHintDialog(R.drawable.pic_zjsl_xszz, findViewById<TextView>(R.id.uploadAgainTv1))
                }
            }
            findViewById<TextView>(R.id.uploadAgainTv2) -> {
                if (isLin) {
                    imageType = 4
                    showHintDialog(R.drawable.pic_zjscsl_lpfm, findViewById<TextView>(R.id.uploadAgainTv1))
                } else {
                    imageType = 2
                    showHintDialog(R.drawable.pic_zjsl_xsf, findViewById<TextView>(R.id.uploadAgainTv1))
                }
            }
            findViewById<TextView>(R.id.carTypeTv) -> {
                // The chosen type comes back in onActivityResult under carTypeRequestCode.
                startActivityForResult(Intent(this, CarTypeAct::class.java), carTypeRequestCode)
            }
        }
    }

    /**
     * The dialog is created once. A non-empty result is written to carNoTv and to the current
     * mode's plate field; an empty one changes neither. The submit check runs in both cases.
     */
    private fun showPlatDialog() {
        if (plateDialog == null) {
            plateDialog = PlateDialog(getActivity())
            plateDialog?.setResultListener(object : PlateDialog.resultListener {
                override fun result(presentPlateNo: String?) {
                    if (!TextUtils.isEmpty(presentPlateNo)) {
                        findViewById<TextView>(R.id.carNoTv).text = presentPlateNo
                        if (isLin) {
                            linCarNumber = presentPlateNo
                        } else {
                            carNumber = presentPlateNo
                        }
                    }
                    isNext()
                    plateDialog?.dismiss()
                }

            })
        }
        plateDialog?.show()
    }


    /**
     * 行驶证有效期弹框
     */
    private fun showTimeDetailPop(view: View) {
        // Regular expiry picker. sure with 0 is ignored. Otherwise, for example, 1700000000000 is
        // stored as the string "1700000000000" in the current mode's expiry field, shown through
        // toStringByDateYYYYMM, and the submit check runs again.
        if (softKeyIsOpen()) {
            closeSoftKey()
        }
        if (timeDetailPop == null) {
            val pop = EffectiveTimeDetailPop(this, true)
            pop.setTimeListener(object : EffectiveTimeDetailPop.TimeListener {
                override fun cancel() {
                    timeDetailPop?.apply { if (this.isShowing) this.dismiss() }
                }

                override fun sure(time: Long) {
                    timeDetailPop?.apply { if (this.isShowing) this.dismiss() }
                    if (time != 0L) {
                        if (isLin) {
                            xszLinTime = time.toString()
                        } else {
                            xszTime = time.toString()
                        }

                        val stamp = TimeStamp.newInstanceHaomiao(time)
                        findViewById<TextView>(R.id.timeTv).text = stamp.toStringByDateYYYYMM()
                        isNext()
                    }

                }

            })
            timeDetailPop = PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).also {
                it.setOnDismissListener(object : PopupWindow.OnDismissListener {
                    override fun onDismiss() {
                        backgroundAlpha(1f)
                    }
                })
                val dw = ColorDrawable(0x00000000)
                it.setBackgroundDrawable(dw)
                it.isFocusable = true
                //设置动画
                it.animationStyle = R.style.pop_translate_top_buttom
            }
        }
        backgroundAlpha(0.5f)

        timeDetailPop!!.showAtLocation(view, Gravity.CENTER, 0, 0)

    }

    /**
     * 临牌有效期弹框
     */
    private fun showLinTimeDetailPop(view: View) {
        if (softKeyIsOpen()) {
            closeSoftKey()
        }
        if (timeLinDetailPop == null) {
            // Same flow as the regular picker, but the pop is built with false as its second
            // argument and the date is shown through toStringByDate1.
            val pop = EffectiveTimeDetailPop(this, false)
            pop.setTimeListener(object : EffectiveTimeDetailPop.TimeListener {
                override fun cancel() {
                    timeLinDetailPop?.apply { if (this.isShowing) this.dismiss() }
                }

                override fun sure(time: Long) {
                    timeLinDetailPop?.apply { if (this.isShowing) this.dismiss() }
                    if (time != 0L) {
                        if (isLin) {
                            xszLinTime = time.toString()
                        } else {
                            xszTime = time.toString()
                        }

                        val stamp = TimeStamp.newInstanceHaomiao(time)
                        findViewById<TextView>(R.id.timeTv).text = stamp.toStringByDate1()
                        isNext()
                    }

                }

            })
            timeLinDetailPop = PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).also {
                it.setOnDismissListener(object : PopupWindow.OnDismissListener {
                    override fun onDismiss() {
                        backgroundAlpha(1f)
                    }
                })
                val dw = ColorDrawable(0x00000000)
                it.setBackgroundDrawable(dw)
                it.isFocusable = true
                //设置动画
                it.animationStyle = R.style.pop_translate_top_buttom
            }
        }
        backgroundAlpha(0.5f)

        timeLinDetailPop!!.showAtLocation(view, Gravity.CENTER, 0, 0)

    }

    /**
     * 监听点击拍照还是选择图片
     */
    @Subscribe
    public fun popEvent(event: SelectImgPop.PopOprateEvent) {
        // Type 1 asks for camera permissions and type 2 for storage permissions; the popup is
        // dismissed in both cases.
        if (event.type == 1) {
            gotoCamera()
        } else if (event.type == 2) {
            if (photoPop != null && photoPop!!.isShowing) photoPop!!.dismiss()

            // Storage permissions are listed first, so setPermissionOprate recognises the album
            // request by permissions[0].
            requestPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), "该功能需要获取储存设备权限才可正常使用")
        }
        if (photoPop != null && photoPop!!.isShowing) photoPop!!.dismiss()

    }

    private fun gotoCamera() {
        // CAMERA must stay first in this array, because setPermissionOprate chooses the camera
        // path by checking permissions[0].
        requestPermission(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE), "该功能需获取储存设备，通讯录，相机等权限，才可正常使用")
    }

    /**
     * Called with the grant result b for a requestPermission call. The first permission name tells
     * a camera request apart from an album request; any other first permission is ignored.
     */
    override fun setPermissionOprate(permissions: Array<out String>?, b: Boolean) {
        super.setPermissionOprate(permissions, b)
        if (permissions != null && permissions.isNotEmpty() && permissions[0] == Manifest.permission.CAMERA && b) {
            if (b) {
                val intent = Intent(this, OcrCameraAct::class.java)
                var dir: File? = null
                // Photos go into a directory under external storage named after the package,
                // created if missing. The file name is the current millis plus ".png", for example
                // <storage>/<package>/1700000000000.png.
                val externalStorage = Environment.getExternalStorageDirectory()
                var path = externalStorage.absolutePath
                path += "/" + getActivity().packageName
                dir = File(path)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                val imageUrl = dir.absolutePath + "/" + System.currentTimeMillis() + ".png"
                // The target path is stored in the slot's field before launch, because
                // onActivityResult reads it back from there, not from the result intent.
                when (imageType) {
                    1 -> xszzyImageUrl = imageUrl
                    2 -> xszfyImageUrl = imageUrl
                    3 -> lszyImageUrl = imageUrl
                    4 -> lsfyImageUrl = imageUrl
                    5 -> roadLocalLicenceUrl = imageUrl
                    6 -> roadLocalLicenceAnnualCheckUrl = imageUrl
                }

                intent.putExtra("photoPath", imageUrl)
                // Only slots 1 and 2 pass an imageType extra (4 and 5) to OcrCameraAct; other
                // slots pass none.
                if (imageType == 1) {
                    intent.putExtra("imageType", 4)
                } else if (imageType == 2) {
                    intent.putExtra("imageType", 5)
                }
                startActivityForResult(intent, takePhotoRequestCode)
            } else {
                toastInfo("获取图片失败")
            }

        } else if (permissions != null && permissions.isNotEmpty() && permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            if (b) {
                // The album allows one picture, and onActivityResult uses only the first returned
                // path.
                val intent = AlbumActivity.intentBuilder(getActivity())
                intent.putExtra("imageCount", 0)
                intent.putExtra("maxCount", 1)
                startActivityForResult(intent, albumRequestCode)
            } else {
                toastInfo("获取权限失败，无法打开相册")
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == takePhotoRequestCode && resultCode == RESULT_OK) {
            // Rotation reported by the camera screen, 0 when absent. compressImage gets it
            // together with 90, and the returned path replaces the slot's stored path.
            val degrees = data?.getIntExtra("rotationDegrees", 0) ?: 0
            when (imageType) {
                1 -> {
                    xszzyImageUrl = BitmapUtil.compressImage(this, xszzyImageUrl, 90, degrees)

                    // Preview first, then upload. The item stays in its uploading state until the
                    // upload callback calls uploadFinish or uploadFail on it.
                    showImage(xszzyImageUrl, findViewById<FrameLayout>(R.id.ivLv1).getChildAt(0) as OcrCertifyImageItem)
                    upload(xszzyImageUrl)
                }
                2 -> {
                    xszfyImageUrl = BitmapUtil.compressImage(this, xszfyImageUrl, 90, degrees)
                    showImage(xszfyImageUrl, findViewById<FrameLayout>(R.id.ivLv2).getChildAt(0) as OcrCertifyImageItem)
                    upload(xszfyImageUrl)
                }
                3 -> {
                    lszyImageUrl = BitmapUtil.compressImage(this, lszyImageUrl, 90, degrees)
                    showImage(lszyImageUrl, findViewById<FrameLayout>(R.id.ivLv3).getChildAt(0) as OcrCertifyImageItem)
                    upload(lszyImageUrl)
                }
                4 -> {
                    lsfyImageUrl = BitmapUtil.compressImage(this, lsfyImageUrl, 90, degrees)
                    showImage(lsfyImageUrl, findViewById<FrameLayout>(R.id.ivLv4).getChildAt(0) as OcrCertifyImageItem)
                    upload(lsfyImageUrl)
                }
                5 -> {
                    roadLocalLicenceUrl = BitmapUtil.compressImage(this, roadLocalLicenceUrl, 90, degrees)
                    roadPermitView?.setLocalImage(roadLocalLicenceUrl)
                    upload(roadLocalLicenceUrl)
                }
                6 -> {
                    roadLocalLicenceAnnualCheckUrl = BitmapUtil.compressImage(this, roadLocalLicenceAnnualCheckUrl, 90, degrees)
                    roadPermitView?.setLocalImage(roadLocalLicenceAnnualCheckUrl)
                    upload(roadLocalLicenceAnnualCheckUrl)
                }
            }

        } else if (requestCode == albumRequestCode && resultCode == 110 && data != null) {
            val list = data.getStringArrayListExtra("pathList")
            if (list != null && list.size != 0) {
                val imagePath = list[0]
                when (imageType) {
                    1 -> {
                        // getFileByName turns the picked file into the path that is previewed and
                        // uploaded for this slot.
                        xszzyImageUrl = BitmapUtil.getFileByName(this, imagePath, 90)
                        showImage(xszzyImageUrl, findViewById<FrameLayout>(R.id.ivLv1).getChildAt(0) as OcrCertifyImageItem)
                        upload(xszzyImageUrl)
                    }
                    2 -> {
                        xszfyImageUrl = BitmapUtil.getFileByName(this, imagePath, 90)
                        showImage(xszfyImageUrl, findViewById<FrameLayout>(R.id.ivLv2).getChildAt(0) as OcrCertifyImageItem)
                        upload(xszfyImageUrl)
                    }
                    3 -> {
                        lszyImageUrl = BitmapUtil.getFileByName(this, imagePath, 90)
                        showImage(lszyImageUrl, findViewById<FrameLayout>(R.id.ivLv3).getChildAt(0) as OcrCertifyImageItem)
                        upload(lszyImageUrl)
                    }
                    4 -> {
                        lsfyImageUrl = BitmapUtil.getFileByName(this, imagePath, 90)
                        showImage(lsfyImageUrl, findViewById<FrameLayout>(R.id.ivLv4).getChildAt(0) as OcrCertifyImageItem)
                        upload(lsfyImageUrl)
                    }
                    5 -> {
                        roadLocalLicenceUrl = BitmapUtil.getFileByName(this, imagePath, 90)
                        roadPermitView?.setLocalImage(roadLocalLicenceUrl)
                        upload(roadLocalLicenceUrl)
                    }
                    6 -> {
                        roadLicenceAnnualCheckUrl = BitmapUtil.getFileByName(this, imagePath, 90)
                        roadPermitView?.setLocalImage(roadLicenceAnnualCheckUrl)
                        upload(roadLicenceAnnualCheckUrl)
                    }
                }
            }
        } else if (requestCode == carTypeRequestCode && resultCode == RESULT_OK) {
            // A missing label shows as empty text; carType may stay null and is then submitted as
            // an empty string.
            carType = data?.getStringExtra("carType")
            carTypeDesc = data?.getStringExtra("carTypeDesc")
            findViewById<TextView>(R.id.carTypeTv).text = carTypeDesc ?: ""
        }
    }

    /**
     * A null path is passed on as an empty string, and the item is switched to its uploading
     * state.
     */
    fun showImage(path: String?, imageView: OcrCertifyImageItem) {
        imageView.setNetRes(path ?: "")
        imageView.uploading()
    }


    /**
     * Returns without a loading dialog or callback when the path is null or the file does not
     * exist, so the preview item stays in its uploading state.
     */
    fun upload(path: String?) {
        val file = File(path ?: "")
        if (!file.exists()) return
        showLoadingDialog("上传中")

        // Uploads as png under the user's code, which is an empty string when there is no user
        // info.
        val fileUpload = FileUpload(getUserInfo()?.userCode ?: "", "png", HttpTool.File_UP_NEW_URL)
        fileUpload.uploadhttp(getActivity(), file, false, object : FileUpload.FileUploadListener2 {
            override fun success(responseData: String?) {
                dismissLoadingDialog()
                // An empty response string is treated as an upload failure and rolls back the slot
                // through uploadFail.
                if (responseData != null && responseData.isEmpty()) {
                    toastInfo("未获取到图片地址")
                    uploadFail()
                    return
                }
                // imageType is read when the response arrives, so it must still name the slot that
                // started this upload.
                when (imageType) {
                    1 -> {
                        uploadedXszFrontPath = responseData
                        findViewById<TextView>(R.id.uploadAgainTv1).text = "重新上传"
                        // Only the two licence pages go to OCR; temporary-plate and road-permit
                        // uploads just re-run the submit check.
                        ocr(1, responseData)
                        (findViewById<FrameLayout>(R.id.ivLv1).getChildAt(0) as OcrCertifyImageItem).uploadFinish()
                    }
                    2 -> {
                        uploadedXszBackPath = responseData
                        findViewById<TextView>(R.id.uploadAgainTv2).text = "重新上传"
                        ocr(2, responseData)
                        (findViewById<FrameLayout>(R.id.ivLv2).getChildAt(0) as OcrCertifyImageItem).uploadFinish()
                    }
                    3 -> {
                        uploadedLinXszFrontPath = responseData
                        findViewById<TextView>(R.id.uploadAgainTv1).text = "重新上传"
                        (findViewById<FrameLayout>(R.id.ivLv3).getChildAt(0) as OcrCertifyImageItem).uploadFinish()
                        isNext()

                    }
                    4 -> {
                        uploadedLinXszBackPath = responseData
                        findViewById<TextView>(R.id.uploadAgainTv2).text = "重新上传"
                        (findViewById<FrameLayout>(R.id.ivLv4).getChildAt(0) as OcrCertifyImageItem).uploadFinish()
                        isNext()
                    }
                    5 -> {
                        roadLicenceUrl = responseData
                        roadPermitView?.setNetImage(roadLicenceUrl)
                        isNext()
                    }
                    6 -> {
                        roadLicenceAnnualCheckUrl = responseData
                        roadPermitView?.setNetImage(roadLicenceAnnualCheckUrl)
                        isNext()
                    }
                }
            }

            override fun progress(status: Int) {
            }

            // Any transport failure shows the message and rolls back the current slot.
            override fun fail(msg: String?) {
                dismissLoadingDialog()
                toastInfo(msg)
                uploadFail()
            }
        })
    }

    /**
     * 上传失败后，清空图片名称
     */
    fun uploadFail() {
        // Rolls back the current slot. For slots 1–4 the local path becomes "" but the server path
        // fields are left as they are, so an earlier successful upload still counts for submit;
        // for slots 5 and 6 the road-permit view is given an empty image.
        when (imageType) {
            1 -> {
                xszzyImageUrl = ""
                findViewById<TextView>(R.id.uploadAgainTv1).text = "重新上传"
                (findViewById<FrameLayout>(R.id.ivLv1).getChildAt(0) as OcrCertifyImageItem).uploadFail()
            }
            2 -> {
                xszfyImageUrl = ""
                findViewById<TextView>(R.id.uploadAgainTv2).text = "重新上传"
                (findViewById<FrameLayout>(R.id.ivLv2).getChildAt(0) as OcrCertifyImageItem).uploadFail()
            }
            3 -> {
                lszyImageUrl = ""
                findViewById<TextView>(R.id.uploadAgainTv1).text = "重新上传"
                (findViewById<FrameLayout>(R.id.ivLv3).getChildAt(0) as OcrCertifyImageItem).uploadFail()
            }
            4 -> {
                lsfyImageUrl = ""
                findViewById<TextView>(R.id.uploadAgainTv2).text = "重新上传"
                (findViewById<FrameLayout>(R.id.ivLv4).getChildAt(0) as OcrCertifyImageItem).uploadFail()
            }
            5 -> {
                roadLicenceUrl = ""
                roadPermitView?.setNetImage("")
            }
            6 -> {
                roadLicenceAnnualCheckUrl = ""
                roadPermitView?.setNetImage("")
            }
        }
    }

    /**
     * ocr识别
     */
    fun ocr(cardSide: Int, url: String?) {
        // cardSide 1 is the front page and 2 the back; url is the server path returned by the
        // upload.
        val map = HashMap<String, String>()
        map["cardSide"] = cardSide.toString()
        map["url"] = url ?: ""
        // On a request error the panel is still refreshed, so the form stays usable without OCR
        // data.
        RequestUtil.getInstance().ocrXszCertify(map, this,{//error
            showCarInfoLayout()
        },{
            if (it != null && it.isSuccess) {
                when (cardSide) {
                    // The execute id is kept per side and submitted later with the form.
                    1 -> vehicleLicenceFrontOcrId = it.executeId
                    2 -> vehicleLicenceBackOcrId = it.executeId
                }
                // A non-empty recognised plate replaces any plate already entered.
                if (it.carNumber != null && !it.carNumber!!.isEmpty()) {
                    carNumber = it.carNumber
                }
                if (it.effectiveTime != null && !it.effectiveTime!!.isEmpty()) {
                    // When the result has an effective time, its timestamp field is stored as the
                    // expiry string that showCarInfoLayout parses.
                    xszTime = it.effectiveTimestamp
                }
                showCarInfoLayout()

            } else if (it != null && it.isValidateSession) {
                toastInfo("账号异常，请重新登录")
                toLogin()
            } else {
                if (it != null && it.needToast()) {
                    toastInfo(it.errorMsg)
                }
                showCarInfoLayout()
            }
        })
    }

    /**
     * 设置识别结果
     */
    private fun showCarInfoLayout() {
        // The panel is filled only when both pages have server paths. An xszTime of "0" shows
        // blank, Long.MAX_VALUE's string "9223372036854775807" shows "长期有效" (long-term valid), and
        // any other value is parsed as millis and formatted by mode. isNext runs whether or not
        // the panel is filled.
        if (uploadedXszFrontPath != null && !uploadedXszFrontPath!!.isEmpty() && uploadedXszBackPath != null && !uploadedXszBackPath!!.isEmpty()) {
            findViewById<ConstraintLayout>(R.id.carInfoLv).visibility = View.VISIBLE
            if (carNumber != null && !carNumber!!.isEmpty()) {
                findViewById<TextView>(R.id.carNoTv).text = carNumber
            }

            if (xszTime != null && !xszTime!!.isEmpty()) {
                if (xszTime == "0") {
                    findViewById<TextView>(R.id.timeTv).text = ""
                } else if (xszTime == Long.MAX_VALUE.toString()) {
                    findViewById<TextView>(R.id.timeTv).text = "长期有效"
                } else {
                    val stamp = TimeStamp.newInstanceHaomiao(xszTime!!.toLong())
                    if (isLin) {
                        findViewById<TextView>(R.id.timeTv).text = stamp.toStringByDate1()
                    } else {
                        findViewById<TextView>(R.id.timeTv).text = stamp.toStringByDateYYYYMM()
                    }
                }
            } else {
                findViewById<TextView>(R.id.timeTv).text = ""
            }
        }
        isNext()
    }


    /**
     * Temporary mode needs both temporary-plate server paths plus non-empty plate and expiry text.
     * Regular mode needs both licence server paths and plate text, but no expiry; road-permit
     * numbers and roadUrl are required only when roadLicenceCertifyIsMust is true. For example, in
     * regular mode with both paths, plate "X" and the switch off, submit is enabled.
     */
    private fun isNext() {
        var isNext = false
        val areEnable: Boolean
        if (isLin) {
            if (uploadedLinXszFrontPath != null && uploadedLinXszFrontPath!!.isNotEmpty() &&
                    uploadedLinXszBackPath != null && uploadedLinXszBackPath!!.isNotEmpty() &&
                    findViewById<TextView>(R.id.carNoTv)?.text.toString().isNotEmpty() &&
                    findViewById<TextView>(R.id.timeTv)?.text.toString().isNotEmpty()) {
                isNext = true
            }
            findViewById<TextView>(R.id.submitTv).isEnabled = isNext
        } else {
            areEnable = if (roadLicenceCertifyIsMust) {
                roadPermitView?.getNo1() != null && roadPermitView?.getNo1()!!.isNotEmpty() &&
                        roadPermitView?.getNo2() != null && roadPermitView?.getNo2()!!.isNotEmpty() &&
                        roadPermitView?.roadUrl != null && roadPermitView?.roadUrl!!.isNotEmpty()
            } else {
                true
            }
            if (uploadedXszFrontPath != null && uploadedXszFrontPath!!.isNotEmpty() &&
                    uploadedXszBackPath != null && uploadedXszBackPath!!.isNotEmpty() &&
                    findViewById<TextView>(R.id.carNoTv)?.text.toString().isNotEmpty() && areEnable) {
                isNext = true
            }
            findViewById<TextView>(R.id.submitTv).isEnabled = isNext
        }

    }

    /**
     * 行驶证提交
     */
    private fun addOrReviseCar() {
        // Builds the certification request from the fields of the current mode; road-permit fields
        // are sent only in regular mode.
        val map = HashMap<String, String>()
        if (isLin) {
            map["plateNumber"] = linCarNumber ?: ""
            map["runLincence"] = uploadedLinXszFrontPath ?: ""
            map["runLincenceCounterpart"] = uploadedLinXszBackPath ?: ""
        } else {
            map["plateNumber"] = carNumber ?: ""
            map["runLincence"] = uploadedXszFrontPath ?: ""
            map["runLincenceCounterpart"] = uploadedXszBackPath ?: ""
            map["roadLicenceUrl"] = roadPermitView?.roadUrl ?: ""
            map["roadLicenceAnnualCheckUrl"] = roadPermitView?.yearUrl ?: ""
            map["roadLicenceCode"] = roadPermitView?.getNo1() ?: ""
            map["businessLicenceCode"] = roadPermitView?.getNo2() ?: ""


        }
        // OCR ids are sent in both modes, as empty strings when absent.
        map["vehicleLicenceFrontOcrId"] = vehicleLicenceFrontOcrId ?: ""
        map["vehicleLicenceBackOcrId"] = vehicleLicenceBackOcrId ?: ""
        // An empty or null expiry is submitted as "0".
        if (isLin) {
            if (TextUtils.isEmpty(xszLinTime)) {
                map["vehicleLicenceExpireTime"] = "0"
            } else {
                map["vehicleLicenceExpireTime"] = xszLinTime ?: ""
            }
        } else {
            if (TextUtils.isEmpty(xszTime)) {
                map["vehicleLicenceExpireTime"] = "0"
            } else {
                map["vehicleLicenceExpireTime"] = xszTime ?: ""
            }
        }

        // Fixed method, version, format and app code parameters, plus carType and the
        // temporary-plate flag as "true" or "false".
        map["method"] = "driver.certify.vehicle"
        map["carType"] = carType ?: ""//车辆类型
        map["temporaryVehicleFlag"] = isLin.toString()//临牌标记
        map["v"] = "1.0"
        map["format"] = "json"
        map["appcode"] = "100002"
        val userInfo: UserInfo? = getUserInfo()
        val session = userInfo?.sessionID ?: ""
        // The session is added only when the user has a non-empty session id.
        if (!TextUtils.isEmpty(session)) {
            map["session"] = session
        }
        try {
            // The signature is computed after every other entry is in the map, so a key added
            // after this line would not be covered. If signing throws, the request is sent without
            // "sign".
            val sign = Rop.getSign(map, HttpTool.APP_SECRET)
            map["sign"] = sign
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Success with state true either finishes or opens the success screen, depending on
        // isSelect. Success with state false shows tips when present, an invalid session leads to
        // login, other errors toast only when needToast says so, and a Gson parse error shows a
        // generic failure toast.
        RequestUtil.getInstance().request(map, this,null,{
            try {
                val result = Gson().fromJson(it, RopStatusResult::class.java)
                if (null != result && result.isSuccess()) {
                    if (result.state) {

                        if (isSelect) {
                            finish()
                        } else {
                            startActivity(CarSubmitSuccessActivity.intentBuilder(this))
                        }
                    } else {
                        if (result.tips != null) {
                            toastInfo(result.tips)
                        }
                    }
                } else if (null != result && result.isValidateSession) {
                    toastInfo("账号异常，请重新登录")
                    toLogin()
                } else {
                    if (null != result && result.needToast()) {
                        toastInfo(result.errorMsg)
                    }
                }
            } catch (e: JsonParseException) {
                toastInfo("提交认证失败")
            }
        })

    }

    /**
     * 请求接口查询道路运输证信息是否必填
     */
    private fun queryCertifySwitch() {
        // Asks the router whether road-permit data is required for certification.
        var map = HashMap<String, String>()
        map["method"] = "driver.licence.intercept.query"

        RequestUtil.getInstance().request(RequestUtil.getInstance().commonParams(map, this), this, {
            // On a request error only the error message is shown, and road-permit fields stay
            // optional.
            toastInfo(it?.errMsg)
        }, {
            val certifySwitchBean = Gson().fromJson<CertifySwitchBean>(it, CertifySwitchBean::class.java)
            if (certifySwitchBean.isSuccess) {
                // A switch value of 1 makes the road permit mandatory; any other value leaves it
                // optional. The flag is passed to roadPermitView and the submit check runs again.
                roadLicenceCertifyIsMust = certifySwitchBean.roadLicenceCertifySwitch == 1

                roadPermitView?.setIsMust(roadLicenceCertifyIsMust)

                isNext()
            } else if (certifySwitchBean.isValidateSession) {
                toLogin()
            }
        }, false, "sjbAll/router", false)
    }
}
