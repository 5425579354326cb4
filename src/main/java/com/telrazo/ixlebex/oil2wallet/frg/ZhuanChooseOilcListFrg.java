/*
 * A fragment that loads the user's bound oil cards with a signed Volley POST and keeps only
 * entries whose status is 1. It shows them through CardAdapter, which reads the shared
 * `boundedOilCards` list directly. Tapping a card hands it back to the hosting activity with
 * result code 100 and finishes that activity. The list footer's add link, and the layout's
 * addNewOilCard view, open a password popup instead. A six-character password is sent to
 * CheckPayPwdService, and a successful check event opens BoundOilcActivity for result with request
 * code 110.
 */
package com.telrazo.ixlebex.oil2wallet.frg;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.squareup.otto.Subscribe;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.oil2wallet.activity.BoundOilcActivity;
import com.telrazo.ixlebex.oil2wallet.activity.ZhuanOilcardActivity;
import com.telrazo.ixlebex.oil2wallet.bean.OilCardBounded;
import com.telrazo.ixlebex.oil2wallet.item.ChooseOilcardItem;
import com.telrazo.ixlebex.pop.NewPayPwdPop;
import com.telrazo.ixlebex.sevice.CheckPayPwdService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@EFragment(R.layout.frg_zhuan_choose_oilclist)
public class ZhuanChooseOilcListFrg extends BaseFragment {
    @ViewById(R.id.lvCard)
    ListView lvCard;
    /**
     * Allocated in `afterView` before the query is sent, and filled only by the success listener.
     * Cards are appended, never replaced, so the adapter shows whatever has accumulated.
     */
    List<OilCardBounded> boundedOilCards;
    /**
     * Holds the most recently tapped card, the one that is returned to the caller.
     */
    OilCardBounded oilCardBounded;
    private CardAdapter cardAdapter;
    @ViewById(R.id.addNewOilCard)
    TextView addNewOilCard;
    LoadingDialog dialog;
    View footerView;

    public static ZhuanChooseOilcListFrg build() {
        return new ZhuanChooseOilcListFrg_();
    }

    @AfterViews
    public void afterView() {
        boundedOilCards = new ArrayList<>();
        // The adapter has no list of its own, so `notifyDataSetChanged` after changing
        // `boundedOilCards` is enough to refresh the rows.
        cardAdapter = new CardAdapter(getBaseActivity());
        lvCard.setAdapter(cardAdapter);
        lvCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The click position indexes `boundedOilCards` directly.
                oilCardBounded = boundedOilCards.get(position);
                Intent returnIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("oilCardBounded", oilCardBounded);
                returnIntent.putExtras(bundle);
                // The hosting activity receives result code 100 with the card parcelled under the
                // key `oilCardBounded`, then finishes.
                getActivity().setResult(100, returnIntent);
                getActivity().finish();
            }
        });
        // The query is asynchronous, so the list starts empty and fills later through
        // `QueryRequestOkListener`.
        requestQuery();
        // The footer is inflated only once per fragment instance and then kept in the field.
        if (footerView == null) {
            footerView = getActivity().getLayoutInflater().inflate(R.layout.view_listfoot_add_oilcard, null);
            // Reassigns the `addNewOilCard` field from the injected layout view to the footer's
            // own TextView.
            addNewOilCard = (TextView) footerView.findViewById(R.id.tianjia);
            addNewOilCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPwdPop(view);
                }
            });
        }
        lvCard.addFooterView(footerView);
    }

    // 提示输入密码
    NewPayPwdPop pop;

    @Click(R.id.addNewOilCard)
    void showPwdPop(View view) {
        pop = new NewPayPwdPop(getActivity());
        ColorDrawable cd = new ColorDrawable(0x000000);
        backgroundAlpha(0.5f);
        pop.setBackgroundDrawable(cd);
        pop.setFocusable(true);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {// 在dismiss中恢复透明度
            public void onDismiss() {
                backgroundAlpha(1f);
                String password = pop.getPwd();
                // Only exactly six characters trigger verification. Any other length just closes
                // the popup.
                if (password.length() == 6) {
                    dialog = new LoadingDialog(getActivity());
                    dialog.setMessage2("正在验证身份...");
                    dialog.show();
                    // The typed password is passed to the service as the `payPassword` extra.
                    Intent intent = new Intent(getActivity(), CheckPayPwdService.class);
                    intent.putExtra("payPassword", password);
                    getActivity().startService(intent);
                }
            }
        });

        pop.setAnimationStyle(R.style.pop_translate_top_buttom);
        pop.showAtLocation(view,
                Gravity.BOTTOM, 0, 0);
    }

    @Subscribe
    public void recevieCheckToken(CheckPayPwdService.CheckEvent event) {
        if (event.isSuccess) {// 检验成功 为绑定
            // The loading dialog is closed before the next screen opens.
            if (dialog != null) {
                dialog.dismiss();
            }
            // Records ZhuanOilcardActivity's class name in app-wide state before the bind flow
            // starts.
            MyAppLike.Companion.setClassName(ZhuanOilcardActivity.intentBuilder(getBaseActivity())
                    .getComponent().getClassName());
            Intent intent = BoundOilcActivity.intentBuilder(getActivity());
            Bundle bundle = new Bundle();
            // Passes BoundOilcActivity's `chooseOwner` value under the key `type`.
            bundle.putInt("type", BoundOilcActivity.chooseOwner);
            intent.putExtras(bundle);
            // Starts the activity for result with request code 110.
            startActivityForResult(intent, 110);
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
            // On failure, the event's `msg` is toasted after the dialog closes.
            toastInfo(event.msg);
        }
    }

    public class CardAdapter extends BaseAdapter {

        private Context context;

        public CardAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {

            // Returns 0 when the list is null, so the adapter can be attached before any data
            // exists.
            return boundedOilCards == null ? 0 : boundedOilCards.size();
        }

        @Override
        public Object getItem(int position) {
            return boundedOilCards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ChooseOilcardItem item = null;
            // A new row stores itself as its own tag. A recycled row is recovered from that tag,
            // and either way it is rebound to the card at this position.
            if (view == null) {
                item = ChooseOilcardItem.builder(getActivity());
                item.setTag(item);
            } else {
                item = (ChooseOilcardItem) view.getTag();
            }
            item.update(boundedOilCards.get(position));
            return item;
        }
    }

    public void requestQuery() {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());// 创建volley请求队列
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST,
                HttpTool.FINANCE_URL,
                QueryRequestOkListener(), QueryRequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Builds the system parameters for method `oilcard.boundlist.query`, version 1.0,
                // with the app code. The session id is added before `sign`, so the map passed to
                // `sign` already holds every parameter that is sent.
                Map<String, String> maps = getSysParams("oilcard.boundlist.query",
                        "1.0", HttpTool.APP_CODE);
                maps.put("session", getUserInfo().sessionID);

                sign(maps, HttpTool.APP_SECRET);
                return maps;
            }
        };
        // Tagging the request with the fragment lets Volley cancel it by this tag.
        stringRequest.setTag(this);
        // 设置超时，重试
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 0, 1f);
        stringRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(stringRequest);// 将请求添加至队列
    }

    public class Data extends RopResult {

        public int count;
        public List<OilCardBounded> list;

    }

    public StringRequest.MyListener<String> QueryRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                Gson gson = new Gson();
                // Gson maps the response body onto Data, whose `list` carries the cards.
                Data data = gson.fromJson(response, Data.class);
                if (data.isSuccess()) {
                    // A null or empty list leaves both the data and the adapter unchanged.
                    if (data.list != null && data.list.size() > 0) {
                        for (OilCardBounded bounded : data.list) {
                            // For example, a response with statuses 1, 0 and 1 adds two cards.
                            if (bounded.status == 1) {
                                boundedOilCards.add(bounded);
                            }
                        }
                        cardAdapter.notifyDataSetChanged();
                    }
                } else if (data.needToast()) {
                    toastInfo(data.getErrorMsg());
                } else if (data.isValidateSession()) {
                    SessionHelper.init(getBaseActivity()).updateSession(
                            request);
                }

            }
        };
    }

    public Response.ErrorListener QueryRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Returns before toasting when `isNull()` is true.
                if (isNull())
                    return;
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Masks a card number down to its last four digits. For example, "1234567890" gives "**** ****
     * **** 7890", a number shorter than four characters gives "", and null gives null.
     */
    public String showOilCard(String cardno) {
        if (cardno == null) {
            return null;
        } else {
            int length = cardno.length();
            if (length >= 4) {
                return "**** **** **** " + cardno.substring(length - 4);
            } else {
                return "";
            }
        }
    }

}
