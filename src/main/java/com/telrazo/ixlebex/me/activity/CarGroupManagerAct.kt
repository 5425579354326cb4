/*
 * Acts as a menu screen for managing a driver's vehicles: each row opens another screen, and a
 * switch holds the auto-accept setting. On creation it fetches the current setting with
 * QueryAutoAcceptRequest and sets the switch from the reply. Each change of the switch sends the
 * new state with ReviseAutoAcceptRequest as 1 or 0. The remind and upload rows are first checked
 * against userInfo.driverIsPass and show a dialog pointing to identity verification when it is
 * false. Every network callback returns early once isDestory is set, and unsuccessful replies
 * either refresh the session or show the server's message.
 */
package com.telrazo.ixlebex.me.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import com.android.volley.Request
import com.android.volley.error.VolleyError
import com.android.volley.error.VolleyErrorHelper
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.hjq.toast.ToastUtils
import com.kyleduo.switchbutton.SwitchButton
import com.telrazo.net.RopStatusResult
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.BaseEngine
import com.telrazo.ixlebex.base.MyAppLike
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.dialog.CenterHintDialog
import com.telrazo.ixlebex.dialog.TwoBtnDialog
import com.telrazo.ixlebex.main.activity.AgreementActivity
import com.telrazo.ixlebex.me.bean.QueryAutoAcceptBean
import com.telrazo.ixlebex.me.request.QueryAutoAcceptRequest
import com.telrazo.ixlebex.me.request.RemindRequest
import com.telrazo.ixlebex.me.request.ReviseAutoAcceptRequest
import com.telrazo.ixlebex.util.SessionHelper

/**
 * 描述：车队管理
 */
class CarGroupManagerAct: BaseActivity(),View.OnClickListener{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_car_group_manager)

        supportFragmentManager.beginTransaction().replace(R.id.titleFl, TitleFragment.build("车辆管理", true)).commit()
        // All rows share this activity as listener; onClick tells them apart by comparing the
        // clicked view with each row.
        findViewById<LinearLayout>(R.id.carGroupDataLv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.accountManagerLv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.receiveApplyLv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.remindLv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.managerHistoryLv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.uploadInfoLv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.helpLv).setOnClickListener(this)

        // The reply arrives later, asynchronously, and only then sets the switch.
        query()

        // revise reads isChecked when it runs, so the request always carries the state after the
        // change.
        findViewById<SwitchButton>(R.id.switchBtn).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                revise()
            }
        })
    }

    override fun onClick(v: View?) {
        if(v == findViewById<LinearLayout>(R.id.carGroupDataLv)){
            startActivity(CarGroupDataActivity.intentBuilder(activity))
        }else if(v == findViewById<LinearLayout>(R.id.accountManagerLv)){
            startActivity(ReceiptAccountActivity.intentBuilder(activity))
        }else if(v == findViewById<LinearLayout>(R.id.receiveApplyLv)){
            startActivity(Intent(this,ReceiveApplyAct::class.java).also {
                // Hands the current auto-accept state to the next screen under "autoReceive".
                it.putExtra("autoReceive",findViewById<SwitchButton>(R.id.switchBtn).isChecked)
            })
        }else if(v == findViewById<LinearLayout>(R.id.remindLv)){
            // Blocks only when userInfo is known and not verified; with a null userInfo the
            // reminder is sent.
            if(userInfo != null && userInfo != null && !userInfo!!.driverIsPass){
                showCertifyDialog()
            }else{
                remind()
            }
        }else if(v == findViewById<LinearLayout>(R.id.managerHistoryLv)){
            startActivity(CarGroupCertifyHistoryActivity.intentBuilder(activity))
        }else if(v == findViewById<LinearLayout>(R.id.uploadInfoLv)){
            if(userInfo != null && userInfo != null && !userInfo!!.driverIsPass){
                showCertifyDialog()
            }else{
                startActivity(RepairCarListActivity.intentBuilder(activity))
            }
        }else if(v == findViewById<LinearLayout>(R.id.helpLv)){
            // The help page address is picked by MyAppLike.networkEnvironment, and the page opens
            // in AgreementActivity with a fixed title.
            var intent = AgreementActivity.intentBuilder(this@CarGroupManagerAct)
            if(MyAppLike.networkEnvironment == 6){
                intent.putExtra("url","http://webtest.company.example/SJBWEB/Public/h5/driverCaptainHelp/index.html")
            }else{
                intent.putExtra("url","https://static.company.example/driverCaptainHelp/index.html")
            }
            intent.putExtra("title","帮助")
            startActivity(intent )
        }
    }

    /**
     * Two-button prompt whose positive button opens MyInfoActivity; the negative button does
     * nothing in its handler.
     */
    fun showCertifyDialog(){
        val dialog = TwoBtnDialog(activity)
        dialog.setTitle("提示")
        dialog.setMessage("您的身份认证未通过，请去设置身份认证")
        dialog.setPositiveBtn("去认证", object : TwoBtnDialog.OnBtnClickLisenner {
            override fun OnBtnClick(di: DialogInterface?) {
                var intent = MyInfoActivity.intentBuilder(activity)
                startActivity(intent)
            }
        })
        dialog.setNegativeBtn("取消", object : TwoBtnDialog.OnBtnClickLisenner {
            override fun OnBtnClick(di: DialogInterface?) {
            }
        })
        dialog.show()
    }

    /**
     * Sends the reminder with a loading dialog shown; both callbacks dismiss it unless the
     * activity is already destroyed.
     */
    private fun remind() {
        showLoadingDialog("请稍后...", false)
        val request = RemindRequest(activity)
        request.setListener(object : BaseEngine.OnNetworkReqFinish {
            override fun onSuccess(`object`: String?, req: Request<String>) {
                // Skips all UI work, including dismissing the dialog, once the activity is gone.
                if (isDestory) return
                dismissLoadingDialog()
                try {
                    val result = Gson().fromJson(`object`, RopStatusResult::class.java)
                    if (result.isSuccess) {
                        val dialog =
                            CenterHintDialog(activity)
                        dialog.setMessage("提醒发送成功")
                        dialog.show()
                    } else {
                        // On a failed status a session problem is handed to SessionHelper to
                        // update the session for this request; otherwise the server message is
                        // toasted only when needToast allows.
                        if (result.isValidateSession()) {
                            SessionHelper.init(activity).updateSession(req)
                        } else if (result.needToast()) {
                            ToastUtils.show(result.errorMsg)
                        }
                    }
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                    // A reply that is not valid JSON for RopStatusResult is reported as a failed
                    // reminder.
                    ToastUtils.show("提醒失败！")
                }

            }

            override fun onFail(error: VolleyError) {
                if (isDestory) return
                dismissLoadingDialog()
                ToastUtils.show(VolleyErrorHelper.getMessage(error, activity))
            }
        })
        request.fetchDataByNetwork()
    }

    /**
     * Loads the auto-accept setting without a loading dialog; autoAccept == 1 checks the switch
     * and any other value unchecks it.
     */
    private fun query() {
        val request = QueryAutoAcceptRequest(activity)
        request.setListener(object : BaseEngine.OnNetworkReqFinish {
            override fun onSuccess(`object`: String?, req: Request<String>) {
                if (isDestory) return
                try{
                    val bean = Gson().fromJson(`object`,QueryAutoAcceptBean::class.java)
                    if (bean!!.isSuccess) {
                        findViewById<SwitchButton>(R.id.switchBtn).isChecked = bean.autoAccept == 1
                    } else {
                        if (bean.isValidateSession()) {
                            SessionHelper.init(activity).updateSession(req)
                        } else if (bean.needToast()) {
                            ToastUtils.show(bean.errorMsg)
                        }
                    }
                }catch (e: JsonSyntaxException) {
                    // A parse error is only logged, leaving the switch as it was.
                    e.printStackTrace()
                }
            }

            override fun onFail(error: VolleyError) {
                if (isDestory) return
                ToastUtils.show(VolleyErrorHelper.getMessage(error, activity))
            }
        })
        request.fetchDataByNetwork()
    }

    /**
     * Saves the switch state as 1 when checked and 0 when not.
     */
    private fun revise() {
        val request = ReviseAutoAcceptRequest(activity)
        request.setParams(if(findViewById<SwitchButton>(R.id.switchBtn).isChecked) 1 else 0)
        request.setListener(object : BaseEngine.OnNetworkReqFinish {
            override fun onSuccess(`object`: String?, req: Request<String>) {
                if (isDestory) return
                try{
                    // The reply is parsed as QueryAutoAcceptBean only to read its status; on
                    // success nothing is shown, and on failure the switch keeps its new position.
                    val bean = Gson().fromJson(`object`,QueryAutoAcceptBean::class.java)
                    if (!bean!!.isSuccess) {
                        if (bean.isValidateSession()) {
                            SessionHelper.init(activity).updateSession(req)
                        } else if (bean.needToast()) {
                            ToastUtils.show(bean.errorMsg)
                        }
                    }
                }catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }
            }

            override fun onFail(error: VolleyError) {
                // A network error is toasted, and the switch is left as the user set it.
                if (isDestory) return
                ToastUtils.show(VolleyErrorHelper.getMessage(error, activity))
            }
        })
        request.fetchDataByNetwork()
    }
}
