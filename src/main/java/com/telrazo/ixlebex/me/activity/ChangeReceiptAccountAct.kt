/*
 * Shows the user's receipt accounts in a pull-to-refresh list, lets them pick one and submits it
 * as the new default. onCreate sets up the title, refresh layout and adapter, then starts an
 * automatic refresh whose listener loads the list. A successful response fills accountList and
 * redraws the adapter. The adapter draws one card per account plus a bottom confirm row, or a
 * single empty view. Taps on cards move the isDefault flag and choiceAccount, and the confirm
 * button hands choiceAccount to setDefaultAccount, which finishes with RESULT_OK on success.
 */
package com.telrazo.ixlebex.me.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.error.VolleyError
import com.android.volley.error.VolleyErrorHelper
import com.android.volley.toolbox.ImageLoader
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.telrazo.net.RopResultNew
import com.telrazo.net.RopStatusResult
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.BaseEngine
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.bean.ReceiptAccountListBean
import com.telrazo.ixlebex.me.bean.ReceiptAccount
import com.telrazo.ixlebex.me.request.SetDefaultReceiptRequest
import com.telrazo.ixlebex.request.RequestUtil
import com.telrazo.ixlebex.utl.DimenTool
import com.telrazo.volley.BaseVolley
import kotlinx.android.synthetic.main.act_change_receipt_account.*

class ChangeReceiptAccountAct : BaseActivity() {

    // Null until the first successful load, which makes the adapter show zero rows; an empty list
    // makes it show the empty view instead.
    var accountList:List<ReceiptAccount?>? = null
    // Set while binding any card whose isDefault is not 0, and again when a card is tapped; read
    // by the confirm button. It keeps its last value across reloads.
    var choiceAccount:ReceiptAccount? = null

    var adapter:ChangeAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_change_receipt_account)
        setStatusBar()
        supportFragmentManager.beginTransaction().replace(R.id.titleFrag, TitleFragment.build("更换当前收款账号", true))
            .commit()

        val layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        header.setFinishDuration(100)
        refreshLayout.setReboundDuration(1000)
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableOverScrollBounce(false)
        // Both a manual pull and the automatic refresh reach this listener, so every load sends
        // flag 1.
        refreshLayout.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshlayout: RefreshLayout) {
                accountListRequestNew(1)
            }
        })
        adapter = ChangeAdapter()
        recyclerView.adapter=adapter

        // The first load runs through this auto refresh and its onRefresh callback, not through a
        // direct request.
        refresh()
    }

    fun refresh(){
        // Safe call because the synthetic view may be gone; starts the refresh animation after 400
        // ms, which then fires the refresh listener.
        refreshLayout?.autoRefresh(400,400,1f)
    }


    // Flag 1 sends screenWhiteListFlag "true" and 2 sends "false". Any other value sends an empty
    // parameter map.
    private fun accountListRequestNew(screenWhiteListFlag: Int) {
        var map = HashMap<String, String>()
        if (screenWhiteListFlag == 1) {
            map.put("screenWhiteListFlag", "true")
        } else if (screenWhiteListFlag == 2) {
            map.put("screenWhiteListFlag", "false")
        }
        RequestUtil.getInstance("http://api.example/").request2(
            map,
            { responseThrowable ->
                toastInfo(responseThrowable.errMsg)
                // The spinner is stopped on both the error and the result path, so it never stays
                // spinning.
                finishRefresh()
            },
            { result ->
                finishRefresh()
                val rrn: RopResultNew<ReceiptAccountListBean> =
                    Gson().fromJson(result, object : TypeToken<RopResultNew<ReceiptAccountListBean>>() {}.type)
                // The list is only replaced when data is present; a success with null data keeps
                // the old rows on screen.
                if (rrn.isSuccess()) {
                    if (rrn.data != null){
                        accountList = rrn.data?.collectionAccountRspList
                        adapter?.notifyDataSetChanged()
                    }
                } else if (rrn.isValid()) {
                    // isValid leads to the login screen here; any other failure only shows the
                    // server message.
                    toLogin()
                } else {
                    toastInfo(rrn.message)
                }
            },"driver-service/captain/listCollectionAccount"
        )
    }

    // Null check because the callback can arrive after the view is gone. The layout is only closed
    // when it is still refreshing, with no delay.
    fun finishRefresh(){
        if (refreshLayout != null){
            if (refreshLayout.isRefreshing){
                refreshLayout.finishRefresh(0)
            }
        }
    }

    // The dialog cannot be cancelled, so the user waits for one of the two callbacks. A null
    // account puts the text "null" in the id through string interpolation.
    fun setDefaultAccount(receiptAccount: ReceiptAccount?){
        showLoadingDialog("请稍后", false)
        val changeReq= SetDefaultReceiptRequest(activity, "${receiptAccount?.accountId}" + "")
        changeReq.setListener(object : BaseEngine.OnNetworkReqFinish {
            override fun onSuccess(response: String, request: Request<String>) {
                // Callbacks that arrive after the activity is destroyed are dropped before they
                // touch the dialog or toasts.
                if (isDestory) {
                    return
                }
                dismissLoadingDialog()
                try {
                    val result = Gson().fromJson(response, RopStatusResult::class.java)
                    if (result.isSuccess) {
                        // RESULT_OK tells the caller the default account changed.
                        setResult(RESULT_OK)
                        toastInfo("设置成功")
                        finish()
                    } else if (result.isValidateSession) {
                        toLogin()
                    } else if (result.needToast()) {
                        toastInfo(result.errorMsg)
                    }
                } catch (e: JsonSyntaxException) {
                    // A body that Gson cannot parse ends here with a generic failure toast.
                    toastInfo("设置默认收款账号失败！")
                }
            }

            override fun onFail(error: VolleyError) {
                if (isDestory) {
                    return
                }
                dismissLoadingDialog()
                toastInfo(VolleyErrorHelper.getMessage(error, activity))
            }
        })
        changeReq.fetchDataByNetwork()
    }


    inner class ChangeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

        /**
         * Type 1 is the empty view, 2 is the footer right after the last card, and 0 is a card.
         * Example: 3 accounts give cards at 0 to 2 and the footer at 3.
         */
        override fun getItemViewType(position: Int): Int {
            var num = accountList?.size?:0 //银行卡个数
            var isEmpty = if (accountList?.size == 0) 1 else 0 //空银行卡
            return when {
                isEmpty == 1 -> { //空界面
                    return 1
                }
                position == num -> {  //底部提示界面
                    return 2
                }
                else -> {
                    return 0
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == 1){
                var item = LayoutInflater.from(this@ChangeReceiptAccountAct).inflate(R.layout.view_change_receipt_empty,null)
                // The empty view fills the whole list area; cards and the footer only wrap their
                // content.
                item.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.MATCH_PARENT)
                return EmptyViewHolder(item)
            }else if (viewType == 2){
                var item = LayoutInflater.from(this@ChangeReceiptAccountAct).inflate(R.layout.view_change_receipt_bottom,null)
                item.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT)
                return BottomViewHolder(item)
            }else{
                var item = LayoutInflater.from(this@ChangeReceiptAccountAct).inflate(R.layout.view_change_receipt_card,null)
                var layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT)
                // Cards get a 7 dp left and a 6 dp top margin and no right or bottom margin.
                layoutParams.setMargins(DimenTool.dip2px(this@ChangeReceiptAccountAct,7.0f),DimenTool.dip2px(this@ChangeReceiptAccountAct,6.0f),0,0)
                item.layoutParams = layoutParams
                return CardViewHolder(item)
            }
        }

        override fun getItemCount(): Int {
            //空状态，返回size = 1
            var size = 0
            // Null gives 0 rows, an empty list gives 1 (the empty view), and 3 accounts give 4
            // (cards plus footer).
            size = when{
                accountList == null -> 0
                accountList?.size == 0 ->1
                else -> 1 + (accountList?.size?:0)
            }
            return size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is CardViewHolder){
                // Cards fill positions 0 to size-1, so the adapter position is also the list
                // index.
                var account = accountList?.get(position)
                //银行图标显示
                if (!TextUtils.isEmpty(account?.icon)){
                    // The bank icon is loaded at 44 dp square, with the default icon used both
                    // while loading and on error.
                    BaseVolley.getImageLoader(activity).get(account?.icon,ImageLoader.getImageListener(holder?.iconIv,R.drawable.default_bank_ico,R.drawable.default_bank_ico),DimenTool.dip2px(activity,44.0f),DimenTool.dip2px(activity,44.0f))
                }else{
                    holder?.iconIv?.setImageResource(R.drawable.default_bank_ico)
                }

                //银行名称显示
                if (!TextUtils.isEmpty(account?.bank)){
                    holder?.bankNameTv?.setText(account?.bank?:"")
                }else{
                    holder?.bankNameTv?.setText("")
                }
                //选择按钮显示
                if (account?.isDefault == 0){
                    holder?.selectIv?.setImageResource(R.drawable.ico_dx_xz_nor)
                }else{
                    // With several flagged accounts, choiceAccount ends up as whichever one was
                    // bound last.
                    choiceAccount = account
                    holder?.selectIv?.setImageResource(R.drawable.ico_dx_xz)
                }

                //银行卡尾号显示
                var accountNo = account?.accountNumber?:""
                if (!TextUtils.isEmpty(accountNo)){
                    // Only the last four characters of the account number are shown.
                    accountNo = accountNo.substring(accountNo.length - 4)
                    holder?.cardNoTv?.setText(accountNo)
                }else{
                    holder?.cardNoTv?.setText("")
                }
                holder.itemView?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Tapping a non-default card clears isDefault on every other entry and
                        // sets it on this one. It then rebinds all rows so only this card shows as
                        // selected. Tapping the card that is already default does nothing. The
                        // position is the one captured when the card was bound.
                        if (account == null){
                            return
                        }else{
                            if (account?.isDefault == 0){
                                for (i in 0 until (accountList?.size?:0)){
                                    if (i != position){
                                        accountList?.get(i)?.isDefault = 0
                                    }else{
                                        choiceAccount = account
                                        accountList?.get(i)?.isDefault = 1
                                    }
                                }
                                adapter?.notifyDataSetChanged()
                            }
                        }
                    }
                })
            }else if (holder is BottomViewHolder){
                var bankSize = accountList?.size?:0  //已绑定银行卡的个数
                // The count in the tip is the size of the loaded list.
                holder?.tipsTv?.setText("以上${bankSize}张银行卡已被授权为银行自动提现账户，可以设置为当前收款账号")
                holder?.sureTv?.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // choiceAccount is null only when no bound card had isDefault other than 0
                        // and none was tapped.
                        if (choiceAccount == null){
                            toastInfo("请选择收款账号")
                            return
                        }else{
                            setDefaultAccount(choiceAccount)
                        }
                    }
                })
            }
        }

        /**
         * Views are looked up once per holder and reused across rebinds.
         */
        inner class CardViewHolder(view:View):RecyclerView.ViewHolder(view){
            var iconIv = view.findViewById<ImageView>(R.id.iconIv)
            var selectIv = view.findViewById<ImageView>(R.id.selectIv)
            var bankNameTv = view.findViewById<TextView>(R.id.backNameTv)
            var cardNoTv = view.findViewById<TextView>(R.id.cardNumTv)
        }

        inner class BottomViewHolder(view:View):RecyclerView.ViewHolder(view){
            var tipsTv = view.findViewById<TextView>(R.id.tipsTv)
            var sureTv = view.findViewById<TextView>(R.id.sureTv)
        }

        /**
         * Has no fields because the empty layout is never filled with data.
         */
        inner class EmptyViewHolder(view: View):RecyclerView.ViewHolder(view){

        }
    }
}
