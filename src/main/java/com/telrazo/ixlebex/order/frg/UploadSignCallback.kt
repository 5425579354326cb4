/*
 * Handles the JSON reply to an unload sign-in upload. It parses a RopStatusResult, records a
 * behaviour statistics event through the fragment, and then picks one follow-up. A processed
 * request with a true state re-queries sign status. Otherwise the code dismisses the fragment's
 * loading dialog and branches on the session and subErrorCode: it sends the user to login, shows
 * the apply dialog, opens a contract screen, offers a re-sign dialog, refreshes, or shows a toast.
 * The fragment, order number, address code and address are captured at construction, and the
 * instance is invoked as a function with the raw response.
 */
package com.telrazo.ixlebex.order.frg

import android.content.DialogInterface
import android.content.Intent

import com.google.gson.Gson
import com.telrazo.net.RopStatusResult
import com.telrazo.ixlebex.dialog.TwoBtnDialog
import com.telrazo.ixlebex.order.activity.UnloadContractActivity
import com.telrazo.ixlebex.wallet.activity.PayContractActivity

import java.util.HashMap

/**
 * address is used only by the out-of-range retry. orderNumber feeds the statistics map, the apply
 * dialog and both contract intents, and addressCode feeds the apply dialog and the unload contract
 * intent.
 */
internal class UploadSignCallback(
    private val frg: TaskModelFrg,
    private val orderNumber: String?,
    private val addressCode: String?,
    private val address: String?,
) : Function1<String?, Unit> {
    override fun invoke(json: String?) {
        val ror = Gson().fromJson(json, RopStatusResult::class.java)
        // isSuccess separates a processed request from a failed one. For a processed request,
        // state carries the business outcome.
        if (ror.isSuccess) {
            //请求成功
            if (ror.state) {
                // The three statistics maps differ only in result and msg. msg holds tips in both
                // processed branches but subErrorCode when the request failed, and null values
                // become empty strings.
                val map = HashMap<String, String>()
                map["result"] = "success"
                map["workOrdeCode"] = frg.taskNo ?: ""
                map["msg"] = ror.tips ?: ""
                map["order"] = orderNumber ?: ""
                frg.staticsEvent(
                    "卸货签到按钮", map,
                    "100400041.2", "cl", "plt_user_behavior"
                )
                // This is the only branch that does not call frgDismissLoadingDialog here. Every
                // other path dismisses the loading dialog before its follow-up.
                frg.queryQxdIsSign(false)
            } else {
                val map = HashMap<String, String>()
                map["result"] = "fail"
                map["workOrdeCode"] = frg.taskNo ?: ""
                map["msg"] = ror.tips ?: ""
                map["order"] = orderNumber ?: ""
                frg.staticsEvent(
                    "卸货签到按钮", map,
                    "100400041.2", "cl", "plt_user_behavior"
                )
                frg.frgDismissLoadingDialog()
                frg.toastInfo(ror.tips)
            }
        } else {
            //请求失败
            val map = HashMap<String, String>()
            map["result"] = "fail"
            map["workOrdeCode"] = frg.taskNo ?: ""
            map["msg"] = ror.subErrorCode ?: ""
            map["order"] = orderNumber ?: ""
            frg.staticsEvent(
                "卸货签到按钮", map,
                "100400041.2", "cl", "plt_user_behavior"
            )
            //会话失效，重新登录
            if (ror.isValidateSession) {
                frg.frgDismissLoadingDialog()
                frg.baseActivity.toLogin()
            } else {
                // Error codes are matched by exact string equality. Anything unmatched falls
                // through to needToast, and otherwise the callback only dismisses the loading
                // dialog.
                if (ror.subErrorCode != null
                    && ror.subErrorCode == "isv.assureorder-signin-create-uploading-coal-service-error:SIGN_All_TOO_OFTEN"
                ) {
                    //签到过于频繁,弹窗提示是否需要申请补签
                    frg.frgDismissLoadingDialog()
                    frg.showApplyDialog(addressCode, orderNumber)
                } else if (ror.subErrorCode != null
                    && ror.subErrorCode == "isv.oildriversign-service-error:SIGN_CONTRACT_FIRST"
                ) {
                    //需要先签署卸货协议
                    frg.frgDismissLoadingDialog()
                    val intent: Intent =
                        UnloadContractActivity.intentBuilder(frg.activity)
                    intent.putExtra("orderNum", orderNumber)
                    intent.putExtra("addressCode", addressCode)
                    // Both contract screens are started with request code 100, so the fragment's
                    // result handling receives the same code from either screen.
                    frg.startActivityForResult(intent, 100)
                } else if (ror.subErrorCode != null
                    && ror.subErrorCode == "isv.assureorder-signin-create-loading-service-error:NOT_AUTO_CONTRACT_ERROR"
                ) {
                    //需要先签署协议
                    frg.frgDismissLoadingDialog()
                    val intent: Intent = PayContractActivity.intentBuilder(frg.activity)
                    intent.putExtra("orderNumber", orderNumber)
                    frg.startActivityForResult(intent, 100)
                } else if (ror.subErrorCode != null
                    && ror.subErrorCode == "isv.oildriversign-service-error:ILLEGAL_SIGN"
                ) {
                    //超出签到范围，提交补签
                    frg.frgDismissLoadingDialog()
                    val dialog = TwoBtnDialog(frg.activity)
                    dialog.setTitle("补签提醒")
                    dialog.setMessage("您已超出签到范围，根据客服处理结果，已为您开放补签功能")
                    dialog.setPositiveBtn("补签", object : TwoBtnDialog.OnBtnClickLisenner {
                        override fun OnBtnClick(di: DialogInterface) {
                            // The retry reads the order number and unload address code from
                            // frg.taskOrderBean, and the coordinates from frg.location, at click
                            // time rather than using the values captured by this callback. Only
                            // address comes from the callback, and the call adds signWay = 1.
                            frg.uploadSign(
                                frg.location?.latitude_d,
                                frg.location?.longitude_d, frg.taskOrderBean?.orderNumber,
                                address, frg.taskOrderBean?.unloadAddressCode, signWay = 1
                            )
                        }
                    })
                    // Cancel does nothing. The loading dialog is already dismissed, and no further
                    // request is made.
                    dialog.setNegativeBtn("取消", object : TwoBtnDialog.OnBtnClickLisenner {
                        override fun OnBtnClick(di: DialogInterface?) {

                        }
                    })
                    dialog.show()
                } else if (ror.subErrorCode != null
                    && ror.subErrorCode == "isv.assureorder-signin-create-uploading-coal-service-error:ALREADY_UPLOAD_SIGN_ERROR"
                ) {
                    //卸货已上传签
                    frg.toastInfo(ror.errorMsg)
                    frg.frgDismissLoadingDialog()
                    frg.autoRefresh()
                } else if (ror.needToast()) {
                    //需要提示toast
                    frg.frgDismissLoadingDialog()
                    frg.toastInfo(ror.errorMsg)
                } else {
                    frg.frgDismissLoadingDialog()
                }
            }
        }
    }
}
