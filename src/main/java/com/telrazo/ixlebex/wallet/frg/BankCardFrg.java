/*
 * Shows the user's bound bank cards in a list and lets them unbind one. Each time the fragment
 * resumes, it shows a loading dialog and posts a signed "bankcard.bound.query" request. The
 * success listener replaces bankcards and refreshes CardAdapter, which reads that field directly.
 * Tapping a row stores its position and opens a bottom dialog. Its left/top button opens a confirm
 * dialog, whose positive button sends "bankcard.remove" with that row's card number; on success
 * the matching entry is dropped locally. The add button and the empty view both record the
 * BankCardActivity class name in MyAppLike and then open AddBankCardActivity.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.telrazo.net.RopResult;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.dialog.BottomDialog;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.wallet.activity.AddBankCardActivity;
import com.telrazo.ixlebex.wallet.activity.BankCardActivity;
import com.telrazo.ixlebex.wallet.bean.BankCard;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.List;
import java.util.Map;

@EFragment(R.layout.frg_bankcard)
public class BankCardFrg extends BaseFragment implements BottomDialog.IClickListener {



    /**
     * The list uses this view as its empty view (set in initView), so it shows whenever getCount
     * is 0, including before the first query returns while bankcards is still null.
     */
    @ViewById
    LinearLayout emptyView;

    public static BankCardFrg build() {
        return new BankCardFrg_();
    }

    @ViewById
     ListView lvCard;
    private BottomDialog bottomDialog = null;
    private TwoBtnDialog twoBtnDialog = null;
    private LoadingDialog loadingDialog = null;
    private CardAdapter adapter;
    /**
     * Null until the first successful query, then replaced as a whole by each query result.
     * CardAdapter and both listeners read this field rather than a copy.
     */
    private List<BankCard> bankcards = null;
    /**
     * Position of the last tapped row, -1 until a row is tapped. The unbind request indexes
     * bankcards with it, so it refers to the list as it stood at tap time.
     */
    private int currentSelect = -1;

    /**
     * Runs before onResume, so the adapter exists by the time the query response arrives.
     * RequestOkListener2 still creates one if it is missing.
     */
    @AfterViews
    public void afterView() {
        initView();
        initData();
        initlisteners();
    }

    private void initView() {
        bottomDialog = new BottomDialog(getBaseActivity());
        bottomDialog.getWindow().setWindowAnimations(R.style.bottom_dialog);
        loadingDialog = new LoadingDialog(getBaseActivity());
        // Routes the bottom dialog's two buttons to LeftOrTopBtnListener and RightOrBottomListener
        // on this fragment.
        bottomDialog.setiClickListener(this);
        lvCard.setEmptyView(emptyView);
    }/**返回**/
    @Click
    public void backImage(){
        this.getActivity().finish();
    }

    /**
     * 添加银行卡
     **/
    @Click
    public void addTv() {
        // Stores the component class name of a BankCardActivity intent in MyAppLike before opening
        // the add-card screen; emptyView performs the same two steps.
        MyAppLike.Companion.setClassName(BankCardActivity.intentBuilder(getBaseActivity()).getComponent().getClassName());
        startActivity(AddBankCardActivity.intentBuilder(getBaseActivity()));

    }

    /**
     * 添加银行卡 内容为空时
     **/
    @Click
    public void emptyView() {
        MyAppLike.Companion.setClassName(BankCardActivity.intentBuilder(getBaseActivity()).getComponent().getClassName());
        startActivity(AddBankCardActivity.intentBuilder(getBaseActivity()));
    }

    private void initData() {
        // The adapter holds no data of its own; every call reads the bankcards field, so changing
        // that field and calling notifyDataSetChanged is enough to refresh the list.
        adapter = new CardAdapter(getBaseActivity());
        lvCard.setAdapter(adapter);
    }

    private void initlisteners() {
        lvCard.setOnItemClickListener(onItemClickListener);
    }

    /**
     * 这个点击 是解除银行卡的（底部dialog）
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            bottomDialog.show();
            currentSelect = position;
        }
    };

    /**
     * Called for the bottom dialog's unbind choice; the confirm dialog is created on first use and
     * reused afterwards.
     */
    @Override
    public void LeftOrTopBtnListener() {

        //底部Dialog 解除
        showTwoBtnDialog();


    }

    @Override
    public void RightOrBottomListener() {

    }

    public class CardAdapter extends BaseAdapter {
        private Context context;

        public CardAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the empty view shows instead of the list throwing.
            return bankcards == null ? 0 : bankcards.size();
        }

        /**
         * Rows are read straight from bankcards by position in getView, so getItem and getItemId
         * are not used for lookup.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder pattern: a row is inflated and its children looked up only when no
            // recycled view is passed in; otherwise the cached holder is taken from the view's
            // tag.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_bankcard, null);
                holder.tvBankName = (TextView) convertView.findViewById(R.id.tvBankName);
                holder.tvCardType = (TextView) convertView.findViewById(R.id.tvCardType);
                holder.tvCardNo = (TextView) convertView.findViewById(R.id.tvCardNo);
                holder.ivLogo = (ImageView) convertView.findViewById(R.id.ivLogo);
                holder.parentLayout = (RelativeLayout) convertView.findViewById(R.id.parent_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BankCard bankCard = bankcards.get(position);
            holder.tvBankName.setText(bankCard.bankName);

            // Shows the masked number built by showBankCard rather than the raw card number.
            holder.tvCardNo.setText(showBankCard(bankCard.bankcardNum));
            /** bankLogo 是图片URL，通过网络加载 **/
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.ivLogo, R.drawable.none_bank_icon, R.drawable.none_bank_icon);
            // Loads bankLogo from its URL, scaled to at most 40dp square; none_bank_icon shows
            // while loading and if loading fails.
            BaseVolley.getImageLoader(getActivity()).get(bankcards.get(position).bankLogo, listener, DimenTool.dip2px(getActivity(), 40), DimenTool.dip2px(getActivity(), 40));

            holder.parentLayout.setBackgroundResource(bankCard.getBackground());
            return convertView;
        }

        class ViewHolder {
            TextView tvBankName;
            TextView tvCardType;
            TextView tvCardNo;
            ImageView ivLogo;
            RelativeLayout parentLayout;
        }

    }
    /****
     *
     *解除银行卡
     *
     *
     ****/
    private void cancelBind(final String cardNum){
        // The parameters are built in getParams when Volley prepares the body. The method name,
        // version and app code come first, then cardNum and the session ID, and sign receives the
        // map only after every entry is in it.
        RequestQueue child = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.FINANCE_URL,
                RequestOkListener(cardNum),
                RequestErrorListener(),
                ClientInfo.build(getActivity())){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("bankcard.remove", "1.0",  HttpTool.APP_CODE);
                params.put("cardNum",cardNum);
                params.put("session",getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // Tagging with this fragment groups its requests, so they can be cancelled together
        // through the queue's cancelAll(tag).
        request.setTag(this);
        child.add(request);
    }

    /**
     * When cardNum is given, removes the first card with an equal bankcardNum. For example, with
     * cards ending 4444 and 8888 and cardNum ending 8888, index 1 is removed and one card remains.
     * An empty result brings the empty view back after the adapter is notified.
     */
    public StringRequest.MyListener<String> RequestOkListener(final String cardNum) {
        return new StringRequest.MyListener<String>() {
            public void onResponse(String string, Request req) {
                RopStatusResult baseResult = new Gson().fromJson(string, RopStatusResult.class);
                // Success needs both isSuccess() and state. The row of the unbound card is then
                // removed locally rather than reloaded from the server.
                if (baseResult.isSuccess() && baseResult.state) {
                    if (cardNum == null) {
                        bankcards.remove(currentSelect);
                    } else {
                        for (int i = 0; bankcards != null && i < bankcards.size(); i++) {
                            if (cardNum.equals(bankcards.get(i).bankcardNum)) {
                                bankcards.remove(i);
                                break;
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else if (baseResult.needToast()) {
                    toastInfo(baseResult.getErrorMsg());
                } else if (baseResult.isValidateSession()) {
                    SessionHelper.init(getBaseActivity()).updateSession(req);
                }
            }
        };
    }
    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {

                // Returns early when isNull() is true, before getActivity is used to build the
                // message.
                if (isNull()){
                    return;
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }

        };
    }
    /****
     *
     *查询
     *
     *
     ****/
    private void banklistquery(){
        // Uses the same request envelope as cancelBind, but with the method "bankcard.bound.query"
        // and only the session added.
        RequestQueue child = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.FINANCE_URL,
                RequestOkListener2(),
                RequestErrorListener2(),
                ClientInfo.build(getActivity())){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("bankcard.bound.query", "1.0",  HttpTool.APP_CODE);
                params.put("session",getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        request.setTag(this);
        child.add(request);
    }

    public StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            public void onResponse(String string, Request req) {
                // Dismissed before parsing, so the loading dialog closes whether the response
                // parses or throws.
                dismissLoadingDialog();
                try {
                    Data bindCardResult = new Gson().fromJson(string, Data.class);
                    if (bindCardResult.isSuccess()) { //成功后的操作
                        // The server list replaces the local one. If the response has no list,
                        // Gson leaves it null and getCount reports 0.
                        bankcards = bindCardResult.list;
                        if (adapter == null) {
                            adapter = new CardAdapter(getBaseActivity());
                            lvCard.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else if (bindCardResult.needToast()) {
                        toastInfo(bindCardResult.getErrorMsg());
                    } else if (bindCardResult.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(req);
                    }
                } catch (Exception e) {
                    toastInfo("查询失败");
                }
            }
        };
    }

    /**
     * Gson fills list from the response's "list" key; the status fields come from RopResult.
     */
    public class Data extends RopResult{
        public  List<BankCard> list;
    }

    public Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                if (isNull()){
                    return;
                }
                dismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }
    /****
     *
     *解除前确认提示框
     *
     *
     ****/
    private void initTwoBtnDialog(){
        // Built once, on the first call to showTwoBtnDialog.
        twoBtnDialog = new TwoBtnDialog(getBaseActivity());
        twoBtnDialog.setMessage("解除绑定");
        twoBtnDialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                // Skips the request when there are no cards. Otherwise it unbinds the card at the
                // position stored by the last row tap; the dialog is dismissed either way.
                if (bankcards!=null&&bankcards.size()>0)
                cancelBind(bankcards.get(currentSelect).bankcardNum);
                dismissTwoBtnDialog();
            }
        });
        twoBtnDialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                dismissTwoBtnDialog();
            }
        });
    }
    private void showTwoBtnDialog(){
         if (twoBtnDialog==null){
             initTwoBtnDialog();
         }
         twoBtnDialog.show();
    }

    /**
     * Each dismiss helper checks for null and isShowing, so it can be called at any time,
     * including from onDestroy.
     */
    private void dismissTwoBtnDialog(){
        if (twoBtnDialog!=null&&twoBtnDialog.isShowing()){
            twoBtnDialog.dismiss();
        }
    }

    private void dismissBottomDialog(){
        if (bottomDialog!=null&&bottomDialog.isShowing()){
            bottomDialog.dismiss();
        }
    }
    /**
     * Dismisses all three dialogs so none stays attached to the window after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissTwoBtnDialog();
        dismissBottomDialog();
        dismissLoadingDialog();
    }

    /**
     * Reloading on every resume means the list reflects a card added in AddBankCardActivity once
     * the user returns here.
     */
    @Override
    public void onResume() {
        super.onResume();
        showLoadingDialog();
        banklistquery();
    }

    /**
     * Null is returned as null, and four or fewer characters are returned unchanged. A longer
     * number becomes three "****" groups, each followed by four tabs, then its last four
     * characters; for example, "1111222233334444" ends in "4444".
     */
    public String showBankCard(String num) {
        if (num == null) {
            return null;
        }
        int length = num.length();
        if (length <= 4) {
            return num;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            sb.append("****\t\t\t\t");
        }
        sb.append(num.substring(num.length() - 4, num.length()));
        return sb.toString();
    }
    /**
     * The loading-dialog helpers below act on this field, which is created on first use.
     */
    private LoadingDialog loadDialog;

    /**
     * Created once through MyCustomDialogFactory and reused on every resume.
     */
    private void showLoadingDialog() {
        if (loadDialog == null) {
            loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
        }
        loadDialog.show();
    }

    /**
     * Creates a plain LoadingDialog when none exists yet, and sets the message in both branches
     * before showing.
     */
    private void showLoadingDialog(String msg) {
        if (loadDialog == null) {
            loadDialog = new LoadingDialog(getBaseActivity());
            loadDialog.setMessage(msg);
        } else {
            loadDialog.setMessage(msg);
        }
        loadDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }
}
