/*
 * Reads the query part of a URL, takes its "page" parameter and opens the matching native screen
 * from the held BaseActivity, returning whether the page name was recognised. Most pages start an
 * activity at once. Wallet pages first check the cached user's certification flag and may show a
 * dialog instead. The user-info page sends a certification query and picks the screen from the
 * response. Build the object with the URL and activity, then call toNative.
 */
package com.telrazo.ixlebex.util

import android.content.Intent
import android.text.TextUtils

import com.google.gson.Gson
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.bean.UserResult
import com.telrazo.ixlebex.dialog.TwoBtnDialog
import com.telrazo.ixlebex.main.activity.CarManageActivity
import com.telrazo.ixlebex.main.activity.MobileActivity
import com.telrazo.ixlebex.main.activity.RevisePwdActivity
import com.telrazo.ixlebex.me.activity.CarLeaderOcrCertifyAct
import com.telrazo.ixlebex.me.activity.ChoiceRoleActivity
import com.telrazo.ixlebex.me.activity.DriverOcrCertifyAct
import com.telrazo.ixlebex.me.activity.MyInfoActivity
import com.telrazo.ixlebex.me.activity.QualificationAct
import com.telrazo.ixlebex.me.activity.ReceiptAccountActivity
import com.telrazo.ixlebex.me.activity.RevisePwd2Act
import com.telrazo.ixlebex.request.RequestUtil
import com.telrazo.ixlebex.utl.URLTool
import com.telrazo.ixlebex.wallet.activity.MyWalletActivity
import com.telrazo.ixlebex.wallet.activity.SecurityActivity

class WebToNativeUtil {
    var url: String? = null
    var context: BaseActivity? = null

    constructor(url:String?,context: BaseActivity){
        this.url=url
        this.context=context
    }

    fun toNative():Boolean {
        // Takes everything after the first "?", so "x?page=withdraw" gives "page=withdraw".
        // Without a "?", indexOf gives -1, the start becomes 0 and the whole URL is parsed.
        var str: String? = url?.substring((url?.indexOf("?") ?: 0) + 1, url?.length!!)
        val hashMap = URLTool.getUrlParams(str)
        // A URL with no page parameter opens nothing and reports false.
        if (hashMap.get("page") == null) {
            return false
        }
        // Each recognised page returns true as soon as its action is started, even when the real
        // navigation happens later in a dialog or request callback. Unknown names return false.
        when (hashMap?.get("page")) {
            "withdraw" ,"transfer"-> {
             toWallet()
                return true

            }
            "modifyPaymentCode","forgetPaymentCode"->{
                var intent = SecurityActivity.intentBuilder(context)
                context?.startActivity(intent)
                return true
            }
            "forgetPassword"->{
                var intent = Intent(context, RevisePwd2Act::class.java)
                context?.startActivity(intent)
                return true
            }
            "modifyPhone"->{
                var intent = MobileActivity.intentBuilder(context)
                // Hands the current mobile number to the phone screen, or an empty string when no
                // user info is loaded.
                var mobile =context?.userInfo?.userMobile?:""
                intent.putExtra("phone",mobile )
                context?.startActivity(intent)
                return true
            }
            "updateUserInfo"->{
                toCertify()
                return true
            }
            "modifyPassword"->{
                var intent = RevisePwdActivity.intentBuilder(context)
                context?.startActivity(intent)
                return true
            }
            "uploadCarsCertificate","operationCars"->{
                var intent = CarManageActivity.intentBuilder(context)
                context?.startActivity(intent)
                return true
            }
            "addAccountsOfCaptain"->{
                // When the context is null nothing starts, yet the page still counts as handled.
                context?.let { it.startActivity(ReceiptAccountActivity.intentBuilder(it)) }
                return true
            }
            "uploadQualificationCertificate"->{
                var intent = Intent(context, QualificationAct::class.java)
                context?.startActivity(intent)
                return true
            }
            else -> return false
        }
    }

    private fun toWallet() {
        // With no cached user info, neither the dialog nor the wallet opens.
        if (context?.userInfo != null) {
            // Only an explicit false shows the dialog; a null flag falls through and opens the
            // wallet.
            if (context?.userInfo?.driverIsPass == false) {
                // 去验证
                var twoBtnDialog = TwoBtnDialog(context)
                twoBtnDialog.setTitle("认证未通过")
                twoBtnDialog.setMessage("您的身份认证未通过，暂时不能享受钱包服务，请去设置身份认证")
                twoBtnDialog.setPositiveBtn("返回", TwoBtnDialog.OnBtnClickLisenner { })
                twoBtnDialog.setPositiveBtn("去设置", TwoBtnDialog.OnBtnClickLisenner {
                    var intent = MyInfoActivity.intentBuilder(context)
                    context?.startActivity(intent)
                })
                twoBtnDialog.show()
                return
            }

            //进入钱包
            context?.let { it.startActivity(MyWalletActivity.intentBuilder(it)) }

        }


    }
    /**
     * 身份认证
     */
    private fun toCertify() {
        // Request body for the certification query. It goes through commonParams before being
        // sent.
        var params = HashMap<String, String>()
        params.put("method", "driver.query.certify.vehiclelist")
        params.put("v", "3.0")
        RequestUtil.getInstance().commonParams(params, context);
        // The first lambda handles a failed request by toasting its message. The second receives
        // the raw response text.
        RequestUtil.getInstance().request(params, context, {
            context?.toastInfo(it.errMsg)
        }, {
            var result = Gson().fromJson(it, UserResult::class.java)
            if (result != null && result.isSuccess()) {
                // A successful response without a certification record opens nothing.
                if (result.driverCertiryUser == null) {
                    return@request
                }
                // 1 是否认证
                if (result.driverCertiryUser?.certifystate == 0 || result.driverCertiryUser?.certifystate == 1) {
                    var intent = ChoiceRoleActivity.intentBuilder(context)
                    intent.putExtra("isFirstCertify", true)
                    context?.startActivity(intent)

                    return@request
                }

                // 2 判断走车长认证还是车队长认证
                if (!TextUtils.isEmpty(result.driverCertiryUser.drivinglicence)) {
                    var intent = Intent(context, DriverOcrCertifyAct::class.java)

                    context?.startActivity(intent)
                } else {
                    var intent = Intent(context, CarLeaderOcrCertifyAct::class.java)
                    context?.startActivity(intent)

                }
            } else {
                // A failed response flagged as an invalid session goes to login. Any other failure
                // shows its error message, which is null if parsing gave no result.
                if (result != null && result.isValidateSession()) {
                    context?.toLogin()
                } else {
                    context?.toastInfo(result?.errorMsg)
                }
            }

        }, true, "sjbAll/router", true)
    }

}
