/*
 * Shows the user's saved transfer bank cards fetched from the server. In normal mode, tapping a
 * row returns that card to the host activity. In edit mode, tapping selects cards and the selected
 * cards can be deleted. afterView sets up the pull-to-refresh list and calls requestWalletLog, and
 * its success listener replaces transferBankCards and refreshes the adapter. Deletions go from
 * showDelDialog to requestDel, then to RequestOkDelListener, which prunes the local list. Title
 * button events on the event bus switch isEditable and change which cards are selected. The
 * adapter, click handlers and listeners all share transferBankCards, isEditable and count. Each
 * request shows the loading dialog, and its listeners dismiss it.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.otto.Subscribe;
import com.telrazo.net.RopResult;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.view.EmptyView;
import com.telrazo.ixlebex.wallet.activity.AddPayeeActivity;
import com.telrazo.ixlebex.wallet.bean.TransferBankCard;
import com.telrazo.ixlebex.wallet.item.ZhuanzhangLogItem;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ZhuanzhangLogFrg extends BaseFragment {

    /**
     * These view fields must be set before afterView runs, because it uses listView and
     * buttomLayout2 directly.
     */
    PullToRefreshListView listView;
    List<TransferBankCard> transferBankCards;
    CardAdapter adapter;
    RelativeLayout buttomLayout;
    RelativeLayout buttomLayout2;
    /**
     * When false, a row tap returns that card to the activity. When true, a row tap toggles the
     * card's selection.
     */
    boolean isEditable = false;
    TextView coverText;
    TextView deleteBtn;
    /**
     * Number of selected cards. The row click handler keeps it between 0 and the list size, and
     * the delete button is enabled only while it is above 0.
     */
    int count = 0;

    /**
     * Returns the ZhuanzhangLogFrg_ subclass rather than this class.
     */
    public static ZhuanzhangLogFrg build() {
        return new ZhuanzhangLogFrg_();
    }

    public void afterView() {
        EmptyView emptyView = EmptyView.build(getActivity());
        emptyView.setImage(R.drawable.pic_qs_yd);
        emptyView.setHint("亲，暂无账户数据");
        emptyView.setOprate("");
        emptyView.setbackground(R.drawable.white_no_stroke_round_rect);

        // The list starts empty rather than null, so the adapter and getCheckedBankNum work before
        // the first response arrives.
        transferBankCards = new ArrayList<>();
        adapter = new CardAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        // Only pull-down is enabled, so onPullUpToRefresh never fires. A pull-down reloads the
        // whole list.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                requestWalletLog();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {

            }
        });

        requestWalletLog();
        // buttomLayout2 is the bar shown outside edit mode. titleBtn swaps it with buttomLayout.
        buttomLayout2.setVisibility(View.VISIBLE);
    }

    void del() {
        // Joins the selected card numbers and asks for confirmation before anything is sent.
        showDelDialog(getCheckedBankNum());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 100: add() uses 100 as its request code, and the list is reloaded
        // only when the payee screen answers with 100.
        if (requestCode == 100 && resultCode == 100) {
            requestWalletLog();
        }
    }

    public void add() {
        startActivityForResult(AddPayeeActivity.intentBuilder(getBaseActivity()), 100);
    }

    /**
     * Example: cards "111" (selected), "222" (not selected) and "333" (selected) give "111,333,",
     * which becomes "111,333". Returns null for a null or empty list, and "" when cards exist but
     * none is selected or none has a number.
     */
    private String getCheckedBankNum() {

        if (transferBankCards == null || transferBankCards.size() == 0)
            return null;

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < transferBankCards.size(); i++) {
            TransferBankCard transferBankCard = transferBankCards.get(i);
            String bankcardNum = transferBankCard.bankcardNum;
            if (!TextUtils.isEmpty(bankcardNum) && transferBankCard.isSelected) {
                builder.append(bankcardNum).append(",");
            }
        }

        // Drops the trailing comma left by the loop.
        if (builder.length() > 0)
            builder.deleteCharAt(builder.length() - 1);

        return builder.toString();
    }

    /**
     * coverText is shown whenever the delete button is disabled and hidden when it is enabled.
     */
    public void isDelBtnEnable(boolean flag) {
        if (flag) {
            deleteBtn.setClickable(true);
            deleteBtn.setEnabled(true);
            coverText.setVisibility(View.GONE);
        } else {
            deleteBtn.setClickable(false);
            deleteBtn.setEnabled(false);
            coverText.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void titleBtn(TitleFragment.TitleButton btton) {

        if (btton.name.equals("编辑")) {
            isEditable = true;
            buttomLayout.setVisibility(View.VISIBLE);
            buttomLayout2.setVisibility(View.GONE);

        } else if (btton.name.equals("取消")) {
            isEditable = false;
            buttomLayout.setVisibility(View.GONE);
            buttomLayout2.setVisibility(View.VISIBLE);

            // Leaving edit mode clears all selections and count, so none carry into the next edit
            // session.
            if (transferBankCards != null)
                for (int i = 0; i < transferBankCards.size(); i++) {
                    TransferBankCard bankCard = transferBankCards.get(i);
                    bankCard.isSelected = false;
                }
            count = 0;
            isDelBtnEnable(false);
        } else if (btton.name.equals("全选")) {
            if (transferBankCards != null && transferBankCards.size() != 0) {
                for (int i = 0; i < transferBankCards.size(); i++) {
                    TransferBankCard bankCard = transferBankCards.get(i);
                    bankCard.isSelected = true;
                }
                // The delete button is only enabled when there is at least one card to select.
                isDelBtnEnable(true);
            }

            count = transferBankCards.size();
        } else if (btton.name.equals("反选")) {
            if (transferBankCards != null)
                for (int i = 0; i < transferBankCards.size(); i++) {
                    TransferBankCard bankCard = transferBankCards.get(i);
                    bankCard.isSelected = false;
                }
            isDelBtnEnable(false);
            count = 0;
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * @return 返回数据数目
     */
    public int getDataCount() {
        // Reports 0 rather than failing when the list is null.
        return transferBankCards != null ? transferBankCards.size() : 0;
    }

    private void showDelDialog(final String bankCardNums) {

        final MyCustomDialog dialog = MyCustomDialogFactory.createDialogNoContentWithTwoBtn(getActivity(),
                "删除收款人", "取消", "确定");
        dialog.setTitleColorRes(R.color.theme_color);

        dialog.setPositiveBtn(new MyCustomDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                // The delete request is sent only from this positive button, with the same string
                // the dialog was opened for.
                requestDel(bankCardNums);
            }
        });

        dialog.show();
    }

    /**
     * Sends a POST for "transfer.bankcard.his", version "1.0". getParams builds the parameters
     * when the request is sent, and the success listener fills the list.
     */
    private void requestWalletLog() {
        showLoadingDialog();
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());

        String url = HttpTool.FINANCE_URL;

        RopStringRequest stringRequest =
                new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = getSysParams("transfer.bankcard.his", "1.0", HttpTool.APP_CODE);

                        // 添加Session
                        params.put("session", getUserInfo().sessionID);

                        // 添加签名
                        sign(params, HttpTool.APP_SECRET);

                        return params;
                    }
                };

        // Tagging with this fragment lets the queue cancel the fragment's requests by tag.
        stringRequest.setTag(this);

        mQueue.add(stringRequest);
    }

    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request request) {

                // A detached fragment has no activity. Returning here avoids touching views or
                // showing toasts after that.
                if (getActivity() == null)
                    return;

                if (listView != null)
                    listView.onRefreshComplete();
                dismissLoadingDialog();
                try {
                    Gson gson = new Gson();
                    // A JsonSyntaxException is only logged, which leaves the current list and
                    // adapter unchanged.
                    Data data = gson.fromJson(response, Data.class);

                    if (data.isSuccess()) {
                        // The list is replaced when the server returns cards. An empty result
                        // clears the cards shown.
                        transferBankCards.clear();
                        if (data.list != null && data.list.size() > 0) {
                            transferBankCards = data.list;
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        if (data.needToast()) {
                            toastInfo(data.getErrorMsg());
                        } else if (data.isValidateSession()) {
                            // When the server reports an invalid session, the failed request is
                            // handed to SessionHelper.
                            SessionHelper.init(getBaseActivity()).updateSession(request);
                        }
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isNull())
                    return;

                // Stops the pull-to-refresh spinner on failure too, so the list does not stay in
                // the refreshing state.
                listView.onRefreshComplete();
                dismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        };
    }

    /**
     * bankCards is either a comma-joined list from getCheckedBankNum or a single card number from
     * a long press.
     */
    public void requestDel(final String bankCards) {

        showLoadingDialog();
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());

        String url = HttpTool.FINANCE_URL;

        RopStringRequest stringRequest =
                new RopStringRequest(Request.Method.POST, url, RequestOkDelListener(bankCards), RequestErrorDelListener(), ClientInfo.build(getActivity())) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = getSysParams("transfer.bankcard.his.delete", "1.0", HttpTool.APP_CODE);

                        // 添加银行卡数据：
                        params.put("bankCards", bankCards);
                        // 添加Session
                        params.put("session", getUserInfo().sessionID);

                        // 添加签名
                        sign(params, HttpTool.APP_SECRET);

                        return params;
                    }
                };

        stringRequest.setTag(this);
        // The delete is sent once, with a 45 second timeout and no retries, since the retry count
        // is 0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(45000, 0, 1.0f));
        mQueue.add(stringRequest);
    }

    public StringRequest.MyListener<String> RequestOkDelListener(final String bankCards) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                if (getActivity() == null)
                    return;

                dismissLoadingDialog();
                Gson gson = new Gson();
                RopStatusResult result;
                try {
                    result = gson.fromJson(response, RopStatusResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    return;
                }
                if (result == null)
                    return;
                // A delete only counts as done when the result reports success and its state flag
                // is also true.
                if (result.isSuccess() && result.state) {
                    toastInfo("删除成功");

                    // When the delete came from a long press, only the first card whose number
                    // equals the whole string is removed.
                    if (!isEditable || !TextUtils.equals(bankCards, getCheckedBankNum())) {
                        if (transferBankCards != null && transferBankCards.size() > 0) {
                            for (TransferBankCard bankCard : transferBankCards)
                                if (bankCard.bankcardNum.equals(bankCards)) {
                                    transferBankCards.remove(bankCard);
                                    // The break stops the for-each right after the removal, so the
                                    // iterator never advances over the changed list.
                                    break;
                                }
                        }
                    } else {
                        //删除选中的BankCard
                        for (Iterator<TransferBankCard> iterator = transferBankCards.iterator(); iterator.hasNext(); ) {
                            if (iterator.next().isSelected)
                                iterator.remove();
                        }
                        isDelBtnEnable(false);

                        // 取消全选
                        getBus().post(new TitleFragment.TitleButton("反选"));
                    }

                    adapter.notifyDataSetChanged();

                } else {
                    if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    }
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorDelListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isNull())
                    return;

                dismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loading dialog is dismissed so it cannot stay on screen after the fragment is
        // destroyed.
        dismissLoadingDialog();
    }

    /**
     * Reads the outer transferBankCards field on every call, so the list replaced by the load
     * response shows up after notifyDataSetChanged.
     */
    public class CardAdapter extends BaseAdapter {

        private Context context;

        public CardAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return transferBankCards == null ? 0 : transferBankCards.size();
        }

        @Override
        public Object getItem(int position) {
            return transferBankCards.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the adapter offers no stable ids.
            return 0;
        }

        @Override
        public View getView(final int position, View converView, ViewGroup parent) {
            View view;
            TransferBankCard object = (TransferBankCard) getItem(position);
            ZhuanzhangLogItem holder ;

            if (converView == null) {
                // The item view is its own holder and stores itself as its tag, which lets a
                // recycled view be cast straight back.
                view = holder = ZhuanzhangLogItem.builder(getActivity());
                holder.setTag(holder);
            } else {
                view = converView;
                holder = (ZhuanzhangLogItem) view.getTag();
            }

            // Listeners are set again on every bind so they capture the row's current position.
            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!isEditable) {
                        // 返回结果
                        Intent intent = new Intent();
                        intent.putExtra("transferBankCard", transferBankCards.get(position));

                        // Result code 100 carries the tapped card in the "transferBankCard" extra
                        // back to the caller.
                        getActivity().setResult(100, intent);
                        getActivity().finish();
                    } else {

                        // 是否选中
                        if (!transferBankCards.get(position).isSelected) {
                            // Example with 3 cards: selecting two makes count 2 and enables
                            // delete. Deselecting one gives 1. Deselecting the other gives 0,
                            // which disables delete.
                            count++;
                            if (transferBankCards != null && count > transferBankCards.size()) {
                                count = transferBankCards.size();
                            }
                            transferBankCards.get(position).isSelected = true;
                            // A SelectEvent goes on the bus with isAdd true for a new selection
                            // and false for a removal.
                            getBus().post(new SelectEvent(true));
                        } else {
                            count--;
                            if (count < 0)
                                count = 0;
                            transferBankCards.get(position).isSelected = false;
                            getBus().post(new SelectEvent(false));
                        }

                        // 更新Btn状态
                        if (count > 0) {
                            isDelBtnEnable(true);
                        } else {
                            isDelBtnEnable(false);
                        }

                        adapter.notifyDataSetChanged();
                    }
                }
            });

            holder.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press offers to delete just this row's card, in either mode.
                    // Returning true marks the press as handled.
                    showDelDialog(transferBankCards.get(position).bankcardNum);
                    return true;
                }
            });

            // Renders the card with the current mode.
            holder.update(object, isEditable);
            return view;
        }

    }

    /**
     * Carries whether a row tap added or removed a selection.
     */
    public static class SelectEvent {
        public boolean isAdd;

        public SelectEvent(boolean isAdd) {
            this.isAdd = isAdd;
        }
    }

    /**
     * Shape of the list response. The load listener uses list, which replaces the cards shown when
     * it is non-empty.
     */
    public class Data extends RopResult {
        public int count;
        public List<TransferBankCard> list;
    }

    /**
     * Created on first use and then reused for every later request.
     */
    private LoadingDialog loadDialog;

    private void showLoadingDialog() {
        if (loadDialog == null) {
            loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
        }
        loadDialog.show();
    }

    private void dismissLoadingDialog() {
        // Dismisses only when the dialog exists and is showing, so listeners can call this more
        // than once without harm.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }
}
