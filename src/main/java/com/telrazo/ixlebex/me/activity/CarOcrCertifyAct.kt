/*
 * Lets a driver register a vehicle from photos of both sides of its licence, edit an existing one,
 * or view one read-only with its review status. onCreate reads the intent extras, and setData and
 * addImageView then choose the mode from whether a vehicle was passed and whether isRevise is set.
 * Tapping an image slot records imageType and opens a hint dialog, then the photo popup, which
 * posts a bus event. That event leads to a permission request, then the camera or album screen,
 * then onActivityResult, which compresses, shows and uploads the picture. A successful upload
 * stores the server path and runs OCR, which may fill carNumber and xszTime; showCarInfoLayout and
 * isNext then decide what is shown and whether submitting is enabled. addOrReviseCar builds and
 * signs the request from the fields these steps leave behind.
 */
package com.telrazo.ixlebex.me.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Environment
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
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
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.bean.VehicleInformation
import com.telrazo.ixlebex.dialog.CertifyDialog
import com.telrazo.ixlebex.item.OcrCertifyImageItem
import com.telrazo.ixlebex.main.activity.AlbumActivity
import com.telrazo.ixlebex.net.HttpTool
import com.telrazo.ixlebex.pop.EffectiveTimeDetailPop
import com.telrazo.ixlebex.pop.EffectiveTimePop
import com.telrazo.ixlebex.pop.SelectImgPop
import com.telrazo.ixlebex.request.RequestUtil
import com.example.flutter_sjbdriver.util.BitmapUtil
import com.telrazo.ixlebex.utl.TimeStamp
import com.telrazo.ixlebex.view.PlateDialog

import java.io.File

/**
 * One screen serves three modes. With no vehicle extra it is a blank add form. With a vehicle and
 * isRevise it is an edit form. With a vehicle and no isRevise it is a read-only view showing the
 * vehicle's review state.
 */
class CarOcrCertifyAct : BaseActivity() {

    /**
     * Request code for OcrCameraAct; onActivityResult compares against this field because its own
     * requestCode parameter shadows it.
     */
    private var requestCode: Int = 100
    /**
     * Request code for AlbumActivity. onActivityResult also expects that screen to return result
     * code 110, not RESULT_OK.
     */
    private var albumRequestCode: Int = 110
    private var carTypeRequestCode: Int = 102

    private var titleFrg: TitleFragment? = null
    private var rightBtn: TitleFragment.TitleButton? = null
    private var photoPop: PopupWindow? = null
    private var timePop: PopupWindow? = null
    private var timeDetailPop: PopupWindow? = null
    private var timeLinDetailPop: PopupWindow? = null
    private var plateDialog: PlateDialog? = null

    /**
     * Server-side paths of the two licence images. They are seeded from the vehicle and replaced
     * after each successful upload, and both must be non-empty before the info block is shown or
     * submit is enabled.
     */
    private var uploadedXszFrontPath: String? = null
    private var uploadedXszBackPath: String? = null
    /**
     * Local file paths of the front and back pictures: the camera target path first, then the
     * compressed or album-derived file that gets uploaded.
     */
    private var xszFrontPath: String? = null
    private var xszBackPath: String? = null
    /**
     * Set when an image slot is tapped. The permission result, camera path, activity result,
     * upload callbacks and uploadFail all route by its current value, so it has to
     * stay the same until that side's upload finishes.
     */
    private var imageType: Int = 0  //1xsz正面  2xszBack
    /**
     * Execution ids returned by a successful OCR of each side; sent with the submit request and
     * empty when OCR did not succeed.
     */
    private var vehicleLicenceFrontOcrId: String? = null
    private var vehicleLicenceBackOcrId: String? = null
    private var carNumber: String? = null       //车牌号
    /**
     * Expiry is kept as a millisecond string. An empty string or "0" renders as a blank field, and
     * the MAX_VALUE string renders as the long-term-valid text.
     */
    private var xszTime: String? = null         //行驶证时间戳 Long.MAX_VALUE长期有效
    private var isRevise: Boolean = false       //是不是修改
    /**
     * Read from the intent. After a successful submit it decides between finishing this screen and
     * opening the success screen.
     */
    private var isSelect: Boolean = false
    /**
     * Sent as carType on submit; taken from the vehicle or from CarTypeAct's result.
     */
    private var carType: String? = null
    private var carTypeDesc: String? = null
    /**
     * Copied from the vehicle in setData and sent unchanged as length and construct; they stay 0
     * when no vehicle was passed.
     */
    private var lengthId: Int = 0
    private var constructId: Int = 0
    private var isLin: Boolean = false          //车辆是不是临时车牌
    /**
     * Null means add mode. Many branches test vehicle together with isRevise to pick among the
     * three modes.
     */
    private var vehicle: VehicleInformation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_car_ocr_certify)

        // The apply block captures the title's right button so setData can show or hide it by
        // vehicle state before the fragment is committed.
        titleFrg = TitleFragment.build(
                "车辆信息",
                true,
                TitleFragment.TitleButton("修改", R.color.theme_color).apply {
                    rightBtn = this
                })
        rightBtn?.isVisible = false
        supportFragmentManager.beginTransaction().replace(R.id.titleFL, titleFrg!!).commit()

        // The extras must be read before setData, because every visibility and enabled decision
        // there depends on them.
        vehicle = intent.getParcelableExtra("vehicle")
        isRevise = intent.getBooleanExtra("isRevise", false)
        isSelect = intent.getBooleanExtra("isSelect", false)

        setData()

        findViewById<TextView>(R.id.carNoTv).setOnClickListener {
            showPlatDialog()
        }

        findViewById<TextView>(R.id.timeTv).setOnClickListener {
            if (isLin) {
                showLinTimeDetailPop(findViewById(R.id.timeTv))
            } else {
                showTimeDetailPop(findViewById(R.id.timeTv))
            }
        }

        findViewById<TextView>(R.id.carTypeTv).setOnClickListener {
            val intent = Intent(this, CarTypeAct::class.java)
            startActivityForResult(intent, carTypeRequestCode)
        }

        // In edit mode this always submits an update. In add mode it submits a new vehicle. In
        // read-only mode a tap does nothing.
        findViewById<TextView>(R.id.nextTv).setOnClickListener {
            if (isRevise) {
                addOrReviseCar(true)
            } else {
                if (vehicle == null) {
                    addOrReviseCar(false)
                }

            }

        }

    }

    /**
     * Builds the screen for the current mode, ending with addImageView, which also fills the text
     * fields and refreshes the submit state.
     */
    private fun setData() {
        val spannableString = SpannableString("请核对识别信息，如不正确请及时修正；*号为必填项")
        // Colours only the character at index 18, the asterisk, with range 18 to 19.
        spannableString.setSpan(
                ForegroundColorSpan(Color.parseColor("#f35856")),
                18,
                19,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        val warningTv = findViewById<TextView>(R.id.warningTv)
        warningTv.text = spannableString

        // Edit mode shows the arrow drawables and hides the state group. Read-only mode shows the
        // state group, strips the arrows, and lets the vehicle's certifystate decide whether the
        // title edit button appears.
        if (vehicle != null) {
            if (isRevise) {
                rightBtn?.isVisible = false
                findViewById<TextView>(R.id.carTypeTv).hint = "请选择"
                val rightDrawable = resources.getDrawable(R.drawable.ico_goto, null)
                rightDrawable.setBounds(0, 0, rightDrawable.minimumWidth, rightDrawable.minimumHeight)
                findViewById<TextView>(R.id.carTypeTv).setCompoundDrawables(null, null, rightDrawable, null)

                val rightDrawable2 = resources.getDrawable(R.drawable.ico_goto, null)
                rightDrawable2?.setBounds(0, 0, rightDrawable.minimumWidth, rightDrawable.minimumHeight)
                findViewById<TextView>(R.id.timeTv).hint = "请选择"
                findViewById<TextView>(R.id.timeTv).setCompoundDrawables(null, null, rightDrawable2, null)

                findViewById<Group>(R.id.stateGroup).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.carTypeTv).hint = ""
                findViewById<TextView>(R.id.timeTv).hint = ""

                findViewById<Group>(R.id.stateGroup).visibility = View.VISIBLE
                findViewById<TextView>(R.id.carTypeTv).setCompoundDrawables(null, null, null, null)
                findViewById<TextView>(R.id.timeTv).setCompoundDrawables(null, null, null, null)

                // certifystate 1 and 3 show the edit button and 2 hides it. For 4, updatestate
                // must be 0, 2, 3 or 4; any other state hides it.
                when (vehicle?.certifystate) {
                    1 -> rightBtn?.isVisible = true
                    2 -> rightBtn?.isVisible = false
                    3 -> rightBtn?.isVisible = true
                    4 -> { /**认证成功时根据审核状态判断是否可以修改*/
                        val updatestate = vehicle?.updatestate
                        rightBtn?.isVisible = updatestate == 2 ||
                                updatestate == 3 ||
                                updatestate == 0 ||
                                updatestate == 4
                    }
                    else -> rightBtn?.isVisible = false
                }

                //车辆锁定不可操作
                if (vehicle?.invalidflag == true) {
                    // invalidflag overrides the state rules above, so a locked vehicle never shows
                    // the edit button.
                    rightBtn?.isVisible = false
                }

            }
            // When a vehicle was passed, carType starts from it, so an edit submit without a new
            // CarTypeAct pick resends the stored type.
            carType = vehicle?.vehicletype
            if (vehicle?.vehicletypedesc != null && vehicle?.vehicletypedesc!!.isNotEmpty()) {
                findViewById<TextView>(R.id.carTypeTv).text = vehicle?.vehicletypedesc
            }

            // The temporary-plate flag comes only from the "临" character in the stored plate; for
            // example a plate containing it hides the car type group and switches both row labels.
            // With no vehicle, isLin stays false.
            if (vehicle?.platenumber != null && vehicle?.platenumber!!.contains("临")) {
                findViewById<Group>(R.id.carTypeGroup).visibility = View.GONE
                findViewById<TextView>(R.id.timeHeadTv).text = "临牌有效期至"
                findViewById<TextView>(R.id.carNoHeadTv).text = "临牌号"
                isLin = true
            } else {
                findViewById<Group>(R.id.carTypeGroup).visibility = View.VISIBLE
                findViewById<TextView>(R.id.timeHeadTv).text = "检验有效期至"
                findViewById<TextView>(R.id.carNoHeadTv).text = "车牌号"
                isLin = false
            }
            lengthId = vehicle?.length ?: 0
            constructId = vehicle?.construct ?: 0

            // Read-only mode fills the status image, title and memo. The memo's clickable span
            // reopens this screen in edit mode, like the title button.
            if (!isRevise) {
                findViewById<TextView>(R.id.warningTv).visibility = View.GONE
                findViewById<ImageView>(R.id.stateIv).apply {
                    vehicle?.let {
                        this.setImageResource(it.getStateImage())
                    }
                }
                findViewById<TextView>(R.id.stateTv).text = vehicle?.getStateText()
                // updateDrawState clears the underline. LinkMovementMethod is set below because
                // the span would not receive clicks without it.
                findViewById<TextView>(R.id.stateContentTv).text = vehicle?.getStateMemoText(this, object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val intent = Intent(this@CarOcrCertifyAct, CarOcrCertifyAct::class.java)
                        intent.putExtra("vehicle", vehicle)
                        intent.putExtra("isRevise", true)
                        startActivityForResult(intent, 100)
                        getActivity().finish()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }
                })
                findViewById<TextView>(R.id.stateContentTv).movementMethod = LinkMovementMethod.getInstance()
            } else {
                // In edit mode the warning line shows only for regular plates.
                if (isLin) {
                    findViewById<TextView>(R.id.warningTv).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.warningTv).visibility = View.VISIBLE
                }
            }


        } else {
            // Add mode hides the whole title button view, not just its visibility flag.
            rightBtn?.view?.visibility = View.GONE
        }

        if (isLin) {
            findViewById<TextView>(R.id.topTv).text = "临牌信息"
        } else {
            findViewById<TextView>(R.id.topTv).text = "行驶证信息"
        }

        if (isRevise) {
            // During an edit the plate stays editable unless certifystate is 4, and the disabled
            // state is also drawn as grey text.
            findViewById<TextView>(R.id.carNoTv).isEnabled = vehicle == null || vehicle?.certifystate != 4
            //置灰
            if (!findViewById<TextView>(R.id.carNoTv).isEnabled) {
                findViewById<TextView>(R.id.carNoTv).setTextColor(Color.parseColor("#aaaaaa"))
            } else {
                findViewById<TextView>(R.id.carNoTv).setTextColor(Color.parseColor("#333333"))
            }
            findViewById<TextView>(R.id.timeTv).isEnabled = true
            findViewById<TextView>(R.id.carTypeTv).isEnabled = true
            // 显示底部
            findViewById<Group>(R.id.buttomGroup).visibility = View.VISIBLE
            findViewById<TextView>(R.id.carNoHeadIv).visibility = View.VISIBLE
        } else {
            // Add mode enables all three pickers and the bottom bar. Read-only mode disables them
            // and hides the bottom bar, so nextTv is not visible.
            if (vehicle == null) {
                findViewById<TextView>(R.id.carNoTv).isEnabled = true
                findViewById<TextView>(R.id.timeTv).isEnabled = true
                findViewById<TextView>(R.id.carTypeTv).isEnabled = true
                // 显示底部
                findViewById<Group>(R.id.buttomGroup).visibility = View.VISIBLE
                findViewById<TextView>(R.id.carNoHeadIv).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.carNoTv).isEnabled = false
                findViewById<TextView>(R.id.timeTv).isEnabled = false
                findViewById<TextView>(R.id.carTypeTv).isEnabled = false
                // 隐藏底部
                findViewById<Group>(R.id.buttomGroup).visibility = View.GONE
                findViewById<TextView>(R.id.carNoHeadIv).visibility = View.GONE
            }
        }

        // Runs last because it copies the plate and expiry from the vehicle and then calls
        // showCarInfoLayout, which reads isLin set above.
        addImageView()

    }

    /**
     * Bus handler for title button presses. It acts only on the button named "修改", opening a fresh
     * edit-mode copy of this screen and finishing this one.
     */
    @Subscribe
    fun titleEvent(titleButton: TitleFragment.TitleButton) {
        if (titleButton.name == "修改") {
            val intent = Intent(this, CarOcrCertifyAct::class.java)
            intent.putExtra("vehicle", vehicle)
            intent.putExtra("isRevise", true)
            startActivityForResult(intent, 100)
            getActivity().finish()
        }
    }

    private fun showPlatDialog() {
        // The dialog and its listener are built once and reused. An empty or null result leaves
        // carNumber and the text unchanged, but isNext still re-evaluates submit.
        if (plateDialog == null) {
            plateDialog = PlateDialog(getActivity())
            plateDialog?.setResultListener(object : PlateDialog.resultListener {
                override fun result(string: String?) {
                    if (!string.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.carNoTv).text = string
                        carNumber = string
                    }
                    isNext()

                    plateDialog?.dismiss()
                }

            })
        }
        plateDialog?.show()

    }


    /**
     * Replaces the single child of each image frame with a new OcrCertifyImageItem. showImage,
     * upload and uploadFail cast getChildAt(0) to that type, so each frame must hold exactly this
     * one view.
     */
    private fun addImageView() {
        val xszFrontImageView = OcrCertifyImageItem(this)
        if (vehicle != null) {
            // The vehicle's stored values overwrite the fields here, so calling this again resets
            // any plate or expiry chosen since.
            uploadedXszFrontPath = vehicle?.runlicence
            uploadedXszBackPath = vehicle?.runLicenceCounterpart
            carNumber = vehicle?.platenumber
            xszTime = vehicle?.drivinglicenceexpiretime.toString()
        }
        // A stored server path is shown through Rop.getUrl. Otherwise editable modes show the
        // front sample picture, and read-only mode shows a no-picture image with the false flag.
        if (uploadedXszFrontPath != null && uploadedXszFrontPath!!.isNotEmpty()) {
            xszFrontImageView.setNetRes(Rop.getUrl(this, uploadedXszFrontPath))
        } else {
            if (vehicle == null || isRevise) {
                xszFrontImageView.setLocalRes(R.drawable.pic_ocr_xsz_qz)
            } else {
                xszFrontImageView.setLocalRes(R.drawable.img_nopic, false)
            }
        }
        // Taps only react in add or edit mode. Setting imageType here is what routes the later
        // camera, album, upload and OCR steps to this slot.
        xszFrontImageView.setOnClickListener { v ->
            if (vehicle == null || isRevise) {
                imageType = 1
                showHintDialog(R.drawable.pic_zjsl_xszz, v)
            }
        }
        // removeAllViews keeps the one-child layout that the getChildAt(0) casts rely on, even
        // when setData runs again.
        findViewById<FrameLayout>(R.id.xszFrontLayout).removeAllViews()
        findViewById<FrameLayout>(R.id.xszFrontLayout).addView(xszFrontImageView)

        val xszBackImageView = OcrCertifyImageItem(this)
        if (uploadedXszBackPath != null && uploadedXszBackPath!!.isNotEmpty()) {
            xszBackImageView.setNetRes(Rop.getUrl(this, uploadedXszBackPath))
        } else {
            if (vehicle == null || isRevise) {
                xszBackImageView.setLocalRes(R.drawable.pic_ocr_xsz_qf)
            } else {
                xszBackImageView.setLocalRes(R.drawable.img_nopic, false)
            }
        }
        xszBackImageView.setOnClickListener { v ->
            if (vehicle == null || isRevise) {
                imageType = 2
                showHintDialog(R.drawable.pic_zjsl_xsf, v)
            }
        }
        findViewById<FrameLayout>(R.id.xszBackLayout).removeAllViews()
        findViewById<FrameLayout>(R.id.xszBackLayout).addView(xszBackImageView)
        showCarInfoLayout()
    }

    /**
     * A guidance dialog with a sample image; its confirm callback opens the photo source popup
     * anchored on the tapped slot.
     */
    private fun showHintDialog(resId: Int, v: View) {
        val certifyDialog = CertifyDialog(getActivity())
        certifyDialog.setImageID(resId)
        certifyDialog.setOnClickListener(object : CertifyDialog.CertifyDialogClickListener {
            override fun clickListener() {
                showPop(v)
            }
        })
        certifyDialog.show()
    }


    /**
     * 拍照或相册相关
     */
    fun showPop(v: View) {
        // The popup is created once with a transparent background, focus and animation. A reused
        // instance that is still showing is dismissed before being shown again.
        if (softKeyIsOpen()) {
            closeSoftKey()
        }
        if (photoPop == null) {
            photoPop = PopupWindow(SelectImgPop.builder(getActivity(), false), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            photoPop!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    backgroundAlpha(1F)
                }
            })
            val colorDrawable = ColorDrawable(0x00000000)
            photoPop?.setBackgroundDrawable(colorDrawable)
            photoPop?.setFocusable(true)
            photoPop?.setAnimationStyle(R.style.pop_translate_top_buttom)
        } else {
            if (photoPop!!.isShowing) {
                photoPop?.dismiss()
            }
        }
        // Dims the window to half; the dismiss listener set on creation restores full opacity.
        backgroundAlpha(0.5F)
        photoPop?.showAtLocation(v, Gravity.CENTER, 0, 0)
    }


    /**
     * Expiry picker for regular plates, built once with the true flag. A confirmed time of 0 is
     * ignored, and any other value is stored as a millisecond string and shown as year and month.
     */
    private fun showTimeDetailPop(v: View) {
        if (softKeyIsOpen()) {
            closeSoftKey()
        }
        if (timeDetailPop == null) {
            val pop = EffectiveTimeDetailPop(this, true)
            pop.setTimeListener(object : EffectiveTimeDetailPop.TimeListener {

                override fun cancel() {
                    if (timeDetailPop != null && timeDetailPop?.isShowing == true) {
                        timeDetailPop?.dismiss()
                    }
                }

                override fun sure(time: Long) {
                    if (timeDetailPop != null && timeDetailPop?.isShowing == true) {
                        timeDetailPop?.dismiss()
                    }
                    // Unlike the temporary-plate picker, confirming here does not call isNext.
                    if (time != 0L) {
                        xszTime = time.toString()
                        val timeStamp = TimeStamp.newInstanceHaomiao(time)
                        findViewById<TextView>(R.id.timeTv).text = timeStamp.toStringByDateYYYYMM()

                    }
                }
            })
            timeDetailPop = PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            timeDetailPop!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    backgroundAlpha(1F)
                }
            })
            val colorDrawable = ColorDrawable(0x00000000)
            timeDetailPop?.setBackgroundDrawable(colorDrawable)
            timeDetailPop?.setFocusable(true)
            timeDetailPop?.setAnimationStyle(R.style.pop_translate_top_buttom)
        }
        backgroundAlpha(0.5F)
        timeDetailPop?.showAtLocation(v, Gravity.CENTER, 0, 0)
    }


    /**
     * Expiry picker for temporary plates, built once with the false flag and cached in its own
     * field, separate from the regular picker.
     */
    private fun showLinTimeDetailPop(v: View) {
        if (softKeyIsOpen()) {
            closeSoftKey()
        }
        if (timeLinDetailPop == null) {
            val pop = EffectiveTimeDetailPop(this, false)
            pop.setTimeListener(object : EffectiveTimeDetailPop.TimeListener {

                override fun cancel() {
                    if (timeLinDetailPop != null && timeLinDetailPop?.isShowing == true) {
                        timeLinDetailPop?.dismiss()
                    }
                }

                override fun sure(time: Long) {
                    if (timeLinDetailPop != null && timeLinDetailPop?.isShowing == true) {
                        timeLinDetailPop?.dismiss()
                    }
                    if (time != 0L) {
                        xszTime = time.toString()
                        val timeStamp = TimeStamp.newInstanceHaomiao(time)
                        // The format follows isLin at confirm time, matching how showCarInfoLayout
                        // renders the stored value.
                        if (isLin) {
                            findViewById<TextView>(R.id.timeTv).text = timeStamp.toStringByDate1()
                        } else {
                            findViewById<TextView>(R.id.timeTv).text = timeStamp.toStringByDateYYYYMM()
                        }

                        isNext()
                    }

                }
            })
            timeLinDetailPop = PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            timeLinDetailPop!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    backgroundAlpha(1F)
                }
            })
            val colorDrawable = ColorDrawable(0x00000000)
            timeLinDetailPop?.setBackgroundDrawable(colorDrawable)
            timeLinDetailPop?.setFocusable(true)
            timeLinDetailPop?.setAnimationStyle(R.style.pop_translate_top_buttom)
        }
        backgroundAlpha(0.5F)
        timeLinDetailPop?.showAtLocation(v, Gravity.CENTER, 0, 0)
    }


    /**
     * Bus handler for the choice popup. Type 1 opens the detailed date picker; type 2 stores
     * Long.MAX_VALUE as the expiry, which showCarInfoLayout also renders as long-term valid.
     */
    @Subscribe
    fun timePopEvent(event: EffectiveTimePop.EffectiveTimePopEvent) {
        if (timePop != null) {
            if (timePop!!.isShowing) {
                timePop?.dismiss()
            }
        }
        if (event.type == 1) {
            showTimeDetailPop(findViewById(R.id.timeTv))
        } else if (event.type == 2) {
            xszTime = java.lang.Long.MAX_VALUE.toString()
            findViewById<TextView>(R.id.timeTv).text = "长期有效"
        }

    }


    /**
     * Bus handler for the photo source popup. Type 1 asks for camera permissions, type 2 asks for
     * storage permissions, and the popup is dismissed afterwards in every case.
     */
    @Subscribe
    fun popEvent(event: SelectImgPop.PopOprateEvent) {
        if (event.type == 1) {
            gotoCamera()
        } else if (event.type == 2) {
            if (photoPop != null) {
                if (photoPop!!.isShowing) {
                    photoPop?.dismiss()
                }
            }
            requestPermission(
                    arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    ),
                    "该功能需要获取储存设备权限才可正常使用"
            )
        }
        if (photoPop != null) {
            if (photoPop!!.isShowing) {
                photoPop?.dismiss()
            }
        }

    }

    /**
     * CAMERA must stay first in this array, because setPermissionOprate tells the camera request
     * from the album request by permission[0].
     */
    private fun gotoCamera() {
        requestPermission(
                arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                "该功能需获取储存设备，通讯录，相机等权限，才可正常使用"
        )
    }

    /**
     * Routes on the first permission of the request. CAMERA opens OcrCameraAct with a new target
     * file, and WRITE_EXTERNAL_STORAGE opens the album for a single picture. A denial only shows a
     * toast.
     */
    override fun setPermissionOprate(permission: Array<out String>?, isSuccess: Boolean) {
        super.setPermissionOprate(permission, isSuccess)
        if (permission != null && permission.isNotEmpty()) {
            if (permission[0] == Manifest.permission.CAMERA) {
                if (isSuccess) {
                    var intent = Intent(this, OcrCameraAct::class.java)

                    // The target is a timestamped .png file in a folder named after the package
                    // under external storage; the folder is created if it is missing.
                    val file = File(Environment.getExternalStorageDirectory().absolutePath + "/" + getActivity().packageName)
                    if (!file.exists()) {
                        file.mkdirs()
                    }
                    val path = file.absolutePath + "/" + System.currentTimeMillis() + ".png"

                    // The target path is stored for the slot now, because onActivityResult
                    // compresses the file at this same path.
                    when (imageType) {
                        1 -> xszFrontPath = path
                        2 -> xszBackPath = path
                    }

                    intent.putExtra("photoPath", path)
                    // OcrCameraAct receives 4 for the front slot and 5 for any other imageType.
                    if (imageType == 1) {
                        intent.putExtra("imageType", 4)
                    } else {
                        intent.putExtra("imageType", 5)
                    }
                    startActivityForResult(intent, requestCode)
                } else {
                    toastInfo("获取权限失败，无法打开相机")
                }
            } else if (permission[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                if (isSuccess) {
                    val intent = AlbumActivity.intentBuilder(getActivity())
                    intent.putExtra("imageCount", 0)
                    intent.putExtra("maxCount", 1)
                    startActivityForResult(intent, albumRequestCode)
                } else {
                    toastInfo("获取权限失败，无法打开相册")
                }
            }
        }
    }


    /**
     * Each returned picture is processed for the slot chosen by imageType. It is compressed or
     * derived, shown at once in its uploading state, and then uploaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            // The camera screen may report a rotation, which is passed into compression; a missing
            // extra means 0 degrees.
            val rotationDegrees: Int = data?.getIntExtra("rotationDegrees", 0) ?: 0
            when (imageType) {
                1 -> {
                    xszFrontPath = BitmapUtil.compressImage(this, xszFrontPath, 90, rotationDegrees)
                    showImage(
                            xszFrontPath,
                            findViewById<FrameLayout>(R.id.xszFrontLayout).getChildAt(0) as OcrCertifyImageItem
                    )

                    upload(xszFrontPath)

                }
                2 -> {
                    xszBackPath = BitmapUtil.compressImage(this, xszBackPath, 90, rotationDegrees)
                    showImage(
                            xszBackPath,
                            findViewById<FrameLayout>(R.id.xszBackLayout).getChildAt(0) as OcrCertifyImageItem
                    )
                    upload(xszBackPath)
                }
            }

        } else if (requestCode == albumRequestCode && resultCode == 110 && data != null) {
            // A missing or empty path list returns early, leaving the slot and its fields
            // unchanged. Only the first path is used.
            val pathList = data.getStringArrayListExtra("pathList") ?: return
            if (pathList.size == 0) {
                return
            }
            when (imageType) {
                1 -> {
                    xszFrontPath = BitmapUtil.getFileByName(this, pathList.getOrNull(0), 90)
                    showImage(
                            xszFrontPath,
                            findViewById<FrameLayout>(R.id.xszFrontLayout).getChildAt(0) as OcrCertifyImageItem
                    )
                    upload(xszFrontPath)
                }
                2 -> {
                    xszBackPath = BitmapUtil.getFileByName(this, pathList.getOrNull(0), 90)
                    showImage(
                            xszBackPath,
                            findViewById<FrameLayout>(R.id.xszBackLayout).getChildAt(0) as OcrCertifyImageItem
                    )
                    upload(xszBackPath)
                }
            }
        } else if (requestCode == carTypeRequestCode && resultCode == Activity.RESULT_OK) {
            // A null description from CarTypeAct clears the text rather than keeping the old one.
            carType = data?.getStringExtra("carType")
            carTypeDesc = data?.getStringExtra("carTypeDesc")
            findViewById<TextView>(R.id.carTypeTv).text = carTypeDesc ?: ""
        }
    }


    /**
     * The local file path is passed as the network resource, so the picture shows before it is
     * uploaded; a null path becomes an empty string.
     */
    fun showImage(url: String?, imageView: OcrCertifyImageItem) {
        imageView.setNetRes(url ?: "")
        imageView.uploading()
    }

    /**
     * A missing file returns at once, with no dialog, no request and no uploadFail call. Otherwise
     * the user code, or an empty string, serves as the upload session.
     */
    fun upload(filePath: String?) {
        val file = File(filePath ?: "")
        if (!file.exists()) {
            return
        }
        showLoadingDialog("上传中")
        var session = ""
        val userCode = getUserInfo()?.userCode
        if (userCode != null) {
            session = userCode
        }

        FileUpload(session, "png", HttpTool.File_UP_NEW_URL).uploadhttp(
                getActivity(),
                file,
                false,
                object : FileUpload.FileUploadListener2 {
                    override fun progress(value: Int) {
                    }

                    override fun success(url: String?) {
                        dismissLoadingDialog()
                        // A null or empty URL counts as a failure and marks the current slot as
                        // failed.
                        if (url.isNullOrEmpty()) {
                            toastInfo("未获取到图片地址")
                            uploadFail()
                        } else {
                            // imageType is read when the callback arrives, not when the upload
                            // starts, so switching slots mid-upload would store the result on the
                            // other side.
                            when (imageType) {
                                1 -> {
                                    uploadedXszFrontPath = url
                                    findViewById<FrameLayout>(R.id.xszFrontLayout).getChildAt(0).let {
                                        (it as OcrCertifyImageItem).uploadFinish()
                                    }
                                    // The front side skips OCR when certifystate is 4, while the
                                    // back side always runs OCR.
                                    if (vehicle?.certifystate != 4) {
                                        ocr(1, url)
                                    }
                                }
                                2 -> {
                                    uploadedXszBackPath = url
                                    findViewById<FrameLayout>(R.id.xszBackLayout).getChildAt(0).let {
                                        (it as OcrCertifyImageItem).uploadFinish()
                                    }
                                    ocr(2, url)
                                }

                            }
                        }
                    }

                    override fun fail(error: String?) {
                        dismissLoadingDialog()
                        toastInfo(error)
                        uploadFail()
                    }
                })
    }

    /**
     * Marks the slot named by the current imageType as failed; any other value does nothing.
     */
    fun uploadFail() {
        when (imageType) {
            1 -> {
                findViewById<FrameLayout>(R.id.xszFrontLayout).getChildAt(0).let {
                    (it as OcrCertifyImageItem).uploadFail()
                }
            }
            2 -> {
                findViewById<FrameLayout>(R.id.xszBackLayout).getChildAt(0).let {
                    (it as OcrCertifyImageItem).uploadFail()
                }
            }
        }
    }


    /**
     * Sends the uploaded URL for OCR. A success records the execute id and may fill the plate and
     * expiry, an expired session goes to login, and other results show an optional toast. Every
     * path except login re-renders the layout.
     */
    fun ocr(cardSide: Int, url: String?) {
        val map = HashMap<String, String>()
        map["cardSide"] = cardSide.toString()
        map["url"] = url ?: ""
        RequestUtil.getInstance().ocrXszCertify(
                map,
                this,
                {
                    // This callback only re-renders the layout from the fields as they stand.
                    showCarInfoLayout()
                },
                { ocrResult ->
                    if (ocrResult?.isSuccess() == true) {
                        when (cardSide) {
                            1 -> vehicleLicenceFrontOcrId = ocrResult?.executeId
                            2 -> vehicleLicenceBackOcrId = ocrResult?.executeId
                        }
                        // With certifystate 4 the plate from OCR is ignored, matching the locked
                        // plate field in edit mode.
                        if (vehicle?.certifystate != 4 && ocrResult?.carNumber?.isNotEmpty() == true) {
                            carNumber = ocrResult?.carNumber
                        }
                        if (ocrResult?.effectiveTime?.isNotEmpty() == true) {
                            // The stored value is effectiveTimestamp, but it is only taken when
                            // the effectiveTime text is non-empty.
                            xszTime = ocrResult?.effectiveTimestamp
                        }
                        showCarInfoLayout()
                    } else if (ocrResult?.isValidateSession() == true) {
                        toastInfo("账号异常，请重新登录")
                        toLogin()
                    } else {
                        if (ocrResult?.needToast() == true) {
                            toastInfo(ocrResult.getErrorMsg())
                        }
                        showCarInfoLayout()
                    }
                }
        )
    }

    /**
     * Renders the plate and expiry from the fields. The info block and expiry appear only once
     * both server paths exist, and submit is re-evaluated at the end.
     */
    private fun showCarInfoLayout() {
        if (carNumber != null && carNumber!!.isNotEmpty()) {
            if (carNumber?.contains("临") != null && carNumber?.contains("临") == true) {
                // A plate containing "临" loses its first two characters on display; for example a
                // 7-character value shows its last 5. carNumber itself keeps the full string.
                findViewById<TextView>(R.id.carNoTv).text = carNumber?.removeRange(0, 2).toString()
            } else {
                findViewById<TextView>(R.id.carNoTv).text = carNumber
            }
        }

        if (uploadedXszFrontPath != null &&
                uploadedXszFrontPath!!.isNotEmpty() &&
                uploadedXszBackPath != null &&
                uploadedXszBackPath!!.isNotEmpty()
        ) {
            findViewById<ConstraintLayout>(R.id.carInfoLv).visibility = View.VISIBLE
            // Examples: "", null or "0" give an empty field; the MAX_VALUE string gives the
            // long-term text; a millisecond value is formatted by date for temporary plates and by
            // year and month otherwise.
            if (xszTime != null && xszTime!!.isNotEmpty() && xszTime != "0") {
                if (xszTime != null && xszTime?.equals(java.lang.Long.MAX_VALUE.toString())!!) {
                    findViewById<TextView>(R.id.timeTv).text = "长期有效"
                } else {
                    val timeStamp = TimeStamp.newInstanceHaomiao(xszTime?.toLong() ?: 0L)
                    if (isLin) {
                        findViewById<TextView>(R.id.timeTv).text = timeStamp.toStringByDate1()
                    } else {
                        findViewById<TextView>(R.id.timeTv).text = timeStamp.toStringByDateYYYYMM()
                    }
                }
            } else {
                findViewById<TextView>(R.id.timeTv).text = ""
            }
        }
        isNext()
    }

    private fun isNext() {
        // Submit needs both server image paths and a non-empty plate text. Expiry and car type are
        // not checked here.
        findViewById<TextView>(R.id.nextTv).isEnabled =
                uploadedXszFrontPath != null &&
                        uploadedXszFrontPath!!.isNotEmpty() &&
                        uploadedXszBackPath != null &&
                        uploadedXszBackPath!!.isNotEmpty() &&
                        findViewById<TextView>(R.id.carNoTv)?.text.toString().isNotEmpty()

    }

    /**
     * 车辆相关提交
     *
     * 保存车辆
     */

    private fun addOrReviseCar(isRevise: Boolean) {
        // The plate is read from the text view, not from carNumber, so a plate trimmed for display
        // is sent in its trimmed form.
        val map = HashMap<String, String>()
        map["plateNumber"] = findViewById<TextView>(R.id.carNoTv).text.toString()
        map["length"] = lengthId.toString()
        map["construct"] = constructId.toString()
        map["runLincence"] = uploadedXszFrontPath ?: ""
        map["runLincenceCounterpart"] = uploadedXszBackPath ?: ""
        map["vehicleLicenceFrontOcrId"] = vehicleLicenceFrontOcrId ?: ""
        map["vehicleLicenceBackOcrId"] = vehicleLicenceBackOcrId ?: ""
        map["carType"] = carType ?: ""
        // Sent as the string "true" or "false".
        map["temporaryVehicleFlag"] = isLin.toString()
        // Updates use the drivingLicenceExpireTime key, the method name and the vehicle id, while
        // new vehicles use vehicleLicenceExpireTime. In both cases an empty expiry is sent as "0".
        if (isRevise) {
            if (TextUtils.isEmpty(xszTime)) {
                map["drivingLicenceExpireTime"] = 0.toString()
            } else {
                map["drivingLicenceExpireTime"] = xszTime ?: ""
            }
            map["method"] = "driver.update.certify.vehicle"
            map["id"] = vehicle?.id.toString()

        } else {
            if (TextUtils.isEmpty(xszTime)) {
                map["vehicleLicenceExpireTime"] = 0.toString()
            } else {
                map["vehicleLicenceExpireTime"] = xszTime ?: ""
            }
            map["method"] = "driver.certify.vehicle"
        }
        map["v"] = "1.0"
        map["format"] = "json"

        map["appcode"] = "100002"
        // Uses sessionID, unlike upload, which uses userCode. The session key is left out when it
        // is empty.
        var session = ""
        val sessionID = getUserInfo()?.sessionID
        if (sessionID != null) {
            session = sessionID
        }
        if (!TextUtils.isEmpty(session)) {
            map["session"] = session
        }

        try {
            // getSign receives the map as built so far, so any key added after this call would not
            // be part of what it is given. If it throws, the trace is printed and the map is sent
            // without a sign key.
            var sign = Rop.getSign(map, HttpTool.APP_SECRET)
            map["sign"] = sign
        } catch (e: Exception) {
            e.printStackTrace()
        }

        RequestUtil.getInstance().request(
                map,
                this,
                success = { result ->
                    try {
                        // Success with state true ends the flow. Success with state false shows
                        // tips when present, an expired session forces login, and other errors
                        // show a toast only when needToast allows it.
                        val ropResult = Gson().fromJson(result, RopStatusResult::class.java)
                        if (ropResult?.isSuccess() == true) {
                            if (ropResult.state) {
                                // When opened for selection, this screen just finishes. Otherwise
                                // the success screen is opened and this screen stays on the back
                                // stack.
                                if (isSelect) {
                                    finish()
                                } else {
                                    val intent = CarSubmitSuccessActivity.intentBuilder(this)
                                    startActivity(intent)
                                }


                            } else {
                                if (ropResult.tips != null) {
                                    toastInfo(ropResult.tips)
                                }
                            }
                        } else if (ropResult?.isValidateSession() == true) {
                            toastInfo("账号异常，请重新登录")
                            toLogin()
                        } else if (ropResult?.needToast() == true) {
                            toastInfo(ropResult.getErrorMsg())
                        }
                    } catch (e: JsonParseException) {
                        // Only a JSON parse failure reaches this toast; other exceptions are not
                        // caught here.
                        toastInfo("提交认证失败")
                    }
                }
        )
    }


}
