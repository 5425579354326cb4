package com.telrazo.ixlebex.me.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.error.VolleyError
import com.android.volley.error.VolleyErrorHelper
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.zxing.integration.android.IntentIntegrator
import com.hjq.toast.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.telrazo.net.RopStatusResult
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.BaseEngine
import com.telrazo.ixlebex.base.ListResponse
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.me.bean.ApplyAgreementBean
import com.telrazo.ixlebex.me.bean.CarAgreementBean
import com.telrazo.ixlebex.me.request.AgreeContractNoRequest
import com.telrazo.ixlebex.me.request.AgreeDriverJoinRequest
import com.telrazo.ixlebex.me.request.ApplyAgainRequest
import com.telrazo.ixlebex.me.request.ApplyCarBean
import com.telrazo.ixlebex.me.request.OprateCarGroupRequest
import com.telrazo.ixlebex.me.request.QueryApplyAgreementRequest
import com.telrazo.ixlebex.me.request.QueryUnjoinedCarListRequest
import com.telrazo.ixlebex.me.request.RefuseDriverJoinRequest
import com.telrazo.ixlebex.util.SessionHelper
import com.telrazo.ixlebex.utl.DimenTool

import kotlinx.android.synthetic.main.act_apply_car_list.*

import java.util.ArrayList

class ApplyCarListAct : BaseActivity() {
    var itemHeight: Int = 0
    var isScan: Boolean = false
    private var driverCaptainCode: String? = ""
    var carList: ArrayList<ApplyCarBean>? = null
    private var choicedCarList: ArrayList<String>? = null
    var adapter: Adapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStatusBar()
        setContentView(R.layout.act_apply_car_list)

        supportFragmentManager.beginTransaction().replace(R.id.titleFrg, TitleFragment.build("选择加入车辆", true)).commit()

        driverCaptainCode = intent.getStringExtra("driverCaptainCode")
        isScan = intent.getBooleanExtra("isScan", isScan)

        choicedCarList = ArrayList()
        itemHeight = DimenTool.dip2px(this, 52f)

        refreshLayout.setReboundDuration(1000)
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableOverScrollBounce(false)
        footerView.setFinishDuration(0)

        recyclerView.layoutManager = LinearLayoutManager(this)

        refreshLayout.setOnRefreshListener {
            queryCar(driverCaptainCode ?: "")
        }

        adapter = Adapter()
        recyclerView.adapter = adapter
        refreshLayout.autoRefresh(200, 200, 1f)
    }

    private fun queryCar(driverCaptainCode: String) {
        val request = QueryUnjoinedCarListRequest(activity)
        request.setParams(driverCaptainCode)
        request.setListener(object : BaseEngine.OnNetworkReqFinish {
            override fun onSuccess(response: String, request: Request<String>) {
                if (isDestory) return
                refreshLayout.finishRefresh()
                try {
                    val list = Gson().fromJson<ListResponse<ApplyCarBean>>(response, object : TypeToken<ListResponse<ApplyCarBean>>() {}.type)
                    if (list.isSuccess) {
                        this@ApplyCarListAct.carList = list.list as ArrayList<ApplyCarBean>?
                        if(carList == null)
                            carList = ArrayList()
                        adapter?.notifyDataSetChanged()
                        if(carList != null && carList?.size == 0){
                            if(isScan)
                                IntentIntegrator(this@ApplyCarListAct.activity).initiateScan()
                            else {
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        }
                    } else if (list.isValidateSession) {
                        SessionHelper.init(activity).updateSession(request)
                    } else if (list.needToast()) {
                        toastInfo(list.errorMsg)
                    }
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                    toastInfo("查询失败！")
                }

            }

            override fun onFail(error: VolleyError) {
                if (isDestory) return
                refreshLayout.finishRefresh()
                toastInfo(VolleyErrorHelper.getMessage(error, activity))
            }
        })
        request.fetchDataByNetwork()
    }

    private fun queryAgreement(vehicleIds : String, captainCode : String){
        showLoadingDialog("请稍后", false)
        val request = QueryApplyAgreementRequest(activity)
        request.setParams(vehicleIds, captainCode)
        request.setListener(object : BaseEngine.OnNetworkReqFinish {
            override fun onSuccess(response: String, request: Request<String>) {
                if (isDestory) return
                dismissLoadingDialog()
                try {
                    val list = Gson().fromJson<ApplyAgreementBean>(response, ApplyAgreementBean::class.java)
                    if (list.isSuccess) {

                        val intent = Intent(this@ApplyCarListAct, ApplyAgreementAct::class.java)
                        intent.putExtra("applyAgreementBean", list)
                        intent.putExtra("vehicleIds", vehicleIds)
                        intent.putExtra("captainCode", captainCode)
                        startActivityForResult(intent, 100)

                    } else if (list.isValidateSession) {
                        SessionHelper.init(activity).updateSession(request)
                    } else if (list.needToast()) {
                        toastInfo(list.errorMsg)
                    }
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                    toastInfo("查询失败！")
                }

            }

            override fun onFail(error: VolleyError) {
                if (isDestory) return
                dismissLoadingDialog()
                toastInfo(VolleyErrorHelper.getMessage(error, activity))
            }
        })
        request.fetchDataByNetwork()
    }

    private fun agree(relationId: String) {
        showLoadingDialog("请稍后", false)
        val request = AgreeDriverJoinRequest(activity)
        request.setParams(relationId)
        request.setListener(object : BaseEngine.OnNetworkReqFinish {
            override fun onSuccess(response: String, request: Request<String>) {
                if (isDestory) return
                dismissLoadingDialog()
                try {
                    val result = Gson().fromJson<RopStatusResult>(response, RopStatusResult::class.java)
                    if (result.isSuccess) {
                        setResult(Activity.RESULT_OK)
                        queryCar(driverCaptainCode ?: "")
                    } else if (result.isValidateSession) {
                        SessionHelper.init(activity).updateSession(request)
                    } else if (result.needToast()) {
                        toastInfo(result.errorMsg)
                    }
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }

            }

            override fun onFail(error: VolleyError) {
                if (isDestory) return
                dismissLoadingDialog()
                toastInfo(VolleyErrorHelper.getMessage(error, activity))
            }
        })
        request.fetchDataByNetwork()
    }

    private fun refuse(relationId: String) {
        showLoadingDialog("请稍后", false)
        val request = RefuseDriverJoinRequest(activity)
        request.setParams(relationId)
        request.setListener(object : BaseEngine.OnNetworkReqFinish {
            override fun onSuccess(response: String, request: Request<String>) {
                if (isDestory) return
                dismissLoadingDialog()
                try {
                    val result = Gson().fromJson<RopStatusResult>(response, RopStatusResult::class.java)
                    if (result.isSuccess) {
                        setResult(Activity.RESULT_OK)
                        queryCar(driverCaptainCode ?: "")
                    } else if (result.isValidateSession) {
                        SessionHelper.init(activity).updateSession(request)
                    } else if (result.needToast()) {
                        toastInfo(result.errorMsg)
                    }
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }

            }

            override fun onFail(error: VolleyError) {
                if (isDestory) return
                dismissLoadingDialog()
                toastInfo(VolleyErrorHelper.getMessage(error, activity))
            }
        })
        request.fetchDataByNetwork()
    }

    private fun applyAgain(vehicleId: String, driverCaptainCode: String) {
        showLoadingDialog("请稍后", false)
        val request = ApplyAgainRequest(activity)
        request.setParams(vehicleId, driverCaptainCode)
        request.setListener(object : BaseEngine.OnNetworkReqFinish {
            override fun onSuccess(response: String, request: Request<String>) {
                if (isDestory) return
                dismissLoadingDialog()
                try {
                    val list = Gson().fromJson<RopStatusResult>(response, RopStatusResult::class.java)
                    if (list.isSuccess) {
                        queryCar(driverCaptainCode)

                    } else if (list.isValidateSession) {
                        SessionHelper.init(activity).updateSession(request)
                    } else if (list.needToast()) {
                        toastInfo(list.errorMsg)
                    }
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                    toastInfo("申请失败！")
                }

            }

            override fun onFail(error: VolleyError) {
                if (isDestory) return
                dismissLoadingDialog()
                toastInfo(VolleyErrorHelper.getMessage(error, activity))
            }
        })
        request.fetchDataByNetwork()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 100 && resultCode == Activity.RESULT_OK) {
            queryCar(driverCaptainCode ?: "")
        }
    }

    fun agreeContract(vehicelId: String, captain: String, id: String, state : Int) {

        showLoadingDialog("请稍后", false)
        val request = AgreeContractNoRequest(activity,vehicelId, captain, id,""+state.toString())

        request.setListener(object : BaseEngine.OnNetworkReqFinish {
            override fun onSuccess(response: String, request: Request<String>) {
                if (isDestory) return
                dismissLoadingDialog()

                try {
                    val agreement = Gson().fromJson(response, CarAgreementBean::class.java)

                    if (agreement.isSuccess) {
                        //跳转协议界面
                        var intent =
                            CargroupAgreementActivity.intentBuilder(activity)
                        intent.putExtra("contract", agreement)
                        intent.putExtra("id", id)
                        intent.putExtra("title", "自动转账委托协议")
                        intent.putExtra("state",state)
                        startActivityForResult(intent,100)

                    } else if (agreement.isValidateSession) {
                        SessionHelper.init(activity).updateSession(request)
                    } else if (agreement.needToast()) {
                        ToastUtils.show(agreement.errorMsg)
                    }

                } catch (e: JsonSyntaxException) {
                    ToastUtils.show("同意失败")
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

    fun request(type: Int, id: String, state: Int) {
        showLoadingDialog("请稍后", false)
        val request = OprateCarGroupRequest(activity, type)
        request.setParam(id,state)
        request.setListener(object : BaseEngine.OnNetworkReqFinish {
            override fun onSuccess(response: String, request: Request<String>) {
                if (isDestory) return
                dismissLoadingDialog()
                try {
                    val rop = Gson().fromJson<RopStatusResult>(response, RopStatusResult::class.java)
                    if (rop.isSuccess) {
                        setResult(Activity.RESULT_OK)
                        queryCar(driverCaptainCode ?: "")
                    } else if (rop.isValidateSession) {
                        SessionHelper.init(activity).updateSession(request)
                    } else if (rop.needToast()) {
                        ToastUtils.show(rop.errorMsg)
                    }
                } catch (e: JsonSyntaxException) {
                    ToastUtils.show("拒绝失败")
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

    inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(this@ApplyCarListAct).inflate(R.layout.item_apply_car_list, null)
            val lp = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
            itemView.layoutParams = lp
            return ViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            if(carList == null) return 0
            if(carList != null && carList!!.size == 0) return 0
            return carList?.size ?: 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ViewHolder) {
                val bean = carList?.get(position)
                holder.view?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        bean?.isSelect = (bean == null || !(bean.isSelect))
                        if (bean != null && bean.isSelect) {
                            choicedCarList?.add(bean.vehicleId ?: "")
                        } else {
                            choicedCarList?.remove(bean?.vehicleId ?: "")
                        }
                        adapter?.notifyDataSetChanged()
                    }

                })
                if(!TextUtils.isEmpty(bean?.driverVehiclePlateNumber)){
                    holder.carNumTv?.text = bean?.driverVehiclePlateNumber
                } else holder.carNumTv?.text = ""
                holder.choiceIv?.isSelected = bean != null && bean!!.isSelect
                var type = bean?.chooseMethod
                if(type != null && type == 1){
                    holder.applyTv?.text = "申请加入"
                    holder.refuseTv?.visibility = View.GONE
                } else if(type != null && type == 2){
                    holder.applyTv?.text = "同意加入"
                    holder.refuseTv?.text = "拒绝加入"
                    holder.refuseTv?.visibility = View.VISIBLE
                } else if(type != null && type == 3) {
                    holder.applyTv?.text = "再次申请"
                    holder.refuseTv?.visibility = View.GONE
                }
                holder.applyTv?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        var type = bean?.chooseMethod
                        if(type != null && type == 1){
                            queryAgreement(bean?.vehicleId ?: "", driverCaptainCode ?: "")
                        } else if(type != null && type == 2){

                            agreeContract(bean?.vehicleId ?: "",driverCaptainCode ?: "",bean?.id.toString(),bean!!.state)

                        } else if(type != null && type == 3) {
                            applyAgain(bean?.vehicleId ?: "", driverCaptainCode ?: "")
                        }
                    }
                })

                holder.refuseTv?.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        request(OprateCarGroupRequest.REFUSE, bean?.id.toString(),bean?.state ?: 0)
                    }
                })
            } else if (holder is BtnViewHolder) {
                holder.view?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        if(choicedCarList == null || choicedCarList!!.size == 0){
                            toastInfo("请选择车辆")
                        } else {
                            val sb = StringBuffer()
                            for (i in 0 until (choicedCarList?.size ?: 0)) {
                                sb.append(choicedCarList?.get(i)).append(",")
                            }
                            var ids = sb.toString()
                            if (ids.endsWith(",")) ids = ids.substring(0, ids.length - 1)
                            queryAgreement(ids, driverCaptainCode ?: "")
                        }
                    }
                })
            }
        }

        inner class ViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
            var carNumTv = view?.findViewById<TextView>(R.id.carNumTv)
            var choiceIv = view?.findViewById<ImageView>(R.id.choiceIv)
            var applyTv = view?.findViewById<TextView>(R.id.applyTv)
            var refuseTv = view?.findViewById<TextView>(R.id.refuseTv)
        }

        inner class BtnViewHolder(var view: View) : RecyclerView.ViewHolder(view) {

        }
    }
}
