/*
 * Fragment that loads the signed-in user's bound oil cards from the finance endpoint and shows
 * them in a list. Tapping a card whose status is 1 opens a two-button popup, and its choice comes
 * back as a PopOprateEvent: type 1 opens BoundOilcActivity to change the holder, and type 2 starts
 * a loss report. The loss path runs in a fixed order: confirmation dialog, a six-digit payment
 * password popup, CheckPayTokenService, the CheckTokenEvent handler, requestLost, then a result
 * dialog whose button reloads the list. The item-click handler sets oilCardBounded and oilAccNum,
 * and the later event handlers read them. The loading dialog field is also shared, between the
 * password check and the loss response.
 */
package com.telrazo.ixlebex.oil2wallet.frg;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.oil2wallet.activity.BoundOilcActivity;
import com.telrazo.ixlebex.oil2wallet.bean.OilCardBounded;
import com.telrazo.ixlebex.pop.NewPayPwdPop;
import com.telrazo.ixlebex.pop.PublishThemePop;
import com.telrazo.ixlebex.sevice.CheckPayTokenService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Create instances through build(), which returns the generated OilCardListFrg_ subclass; that
 * subclass inflates this layout and injects lvCard before afterView runs.
 */
@EFragment(R.layout.frg_oilcard_list)
public class OilCardListFrg extends BaseFragment {
    @ViewById
    ListView lvCard;
    /**
     * Card last tapped in the list; popOprateEvent passes it to BoundOilcActivity as the "oilcard"
     * parcelable.
     */
    OilCardBounded oilCardBounded;
    List<OilCardBounded> boundedOilCards;
    private CardAdapter cardAdapter;
    int oilState = 0;
    /**
     * Card number of the tapped card, held until the password check succeeds and then passed to
     * requestLost.
     */
    String oilAccNum = null;
    /**
     * Built on the first tap and reused for every later tap.
     */
    PopupWindow oilcardPop;
    /**
     * Password popup, replaced by a new instance on every showPwdPop call.
     */
    NewPayPwdPop pop;
    /**
     * Loading dialog shown while the password is verified; it stays open through the loss request
     * and is closed by the token failure branch or by either loss listener.
     */
    LoadingDialog dialog;

    public static OilCardListFrg build() {
        return new OilCardListFrg_();
    }

    @AfterViews
    public void afterView() {
        // Starts empty so getCount and the click handler have a list before the first query
        // returns.
        boundedOilCards = new ArrayList<>();
        lvCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                oilCardBounded = boundedOilCards.get(position);
                // Only cards with status 1 open the popup; taps on any other status do nothing.
                if (oilCardBounded.status == 1) {
                    oilAccNum = oilCardBounded.cardNum;
                    showOilcardPop();
                }
            }
        });
        // The list is also reloaded in every onResume, for example after returning from
        // BoundOilcActivity.
        requestQuery();
    }

    @Override
    public void onResume() {
        super.onResume();
        requestQuery();
    }

    private void showOilcardPop() {
        // The first call builds the popup and sets its two button labels; the else branch shows
        // the same instance again.
        if (oilcardPop == null) {
            PublishThemePop pop = PublishThemePop.builder(getActivity());
            pop.setBtnText("修改持卡人");
            pop.setBtnText2("挂失");
            oilcardPop = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Dims the host while the popup is visible; the dismiss listener restores alpha 1f, so
            // each reuse must dim again, as the else branch does.
            backgroundAlpha(0.5f);
            oilcardPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            // A transparent background together with setFocusable lets a touch outside the popup,
            // or the back key, dismiss it.
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            oilcardPop.setBackgroundDrawable(dw);
            oilcardPop.setFocusable(true);
            oilcardPop.setAnimationStyle(R.style.pop_translate_top_buttom);
            oilcardPop.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        } else {
            backgroundAlpha(0.5f);
            oilcardPop.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        }
    }

    @Subscribe
    public void popOprateEvent(PublishThemePop.PopOprateEvent event) {
        // The popup is closed first, whichever button was pressed.
        if (oilcardPop != null && oilcardPop.isShowing()) {
            oilcardPop.dismiss();
        }
        // Type 1 opens BoundOilcActivity in changeOwner mode with the tapped card. Type 2 asks for
        // confirmation before the password step.
        if (event.type == 1) {
            Intent intent = BoundOilcActivity.intentBuilder(getActivity());
            Bundle bundle = new Bundle();
            bundle.putInt("type", BoundOilcActivity.changeOwner);
            bundle.putParcelable("oilcard", oilCardBounded);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (event.type == 2) {
            final TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
            dialog.setMessage("挂失成功后卡内余额将冻结，待您绑定新卡后自动充值到新卡");
            dialog.setTitle("申请挂失");
            dialog.setPositiveBtn("申请挂失", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface v) {
                    // The password popup is anchored to the list and slides in at the bottom.
                    showPwdPop(lvCard);
                }
            });
            dialog.show();
        }
    }

    void showPwdPop(View parent) {
        pop = new NewPayPwdPop(getActivity());
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        backgroundAlpha(0.5f);
        pop.setBackgroundDrawable(dw);
        pop.setFocusable(true);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                // The entry is read when the popup closes. Only exactly six characters start
                // verification, so closing with a partial entry just restores the background.
                String pwd = pop.getPwd();
                if (pwd.length() == 6) {
                    dialog = new LoadingDialog(getActivity());
                    dialog.setMessage2("正在验证身份...");
                    dialog.show();
                    // The service checks the payment password and reports back through a
                    // CheckTokenEvent, handled in recevieCheckToken.
                    Intent intent = new Intent(getActivity(), CheckPayTokenService.class);
                    intent.putExtra("payPassword", pwd);
                    getActivity().startService(intent);
                }
            }
        });
        pop.setAnimationStyle(R.style.pop_translate_top_buttom);
        pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Subscribe
    public void recevieCheckToken(CheckPayTokenService.CheckTokenEvent event) {
        // On success the loading dialog stays open and the loss request reuses it. On failure it
        // is closed and the service's message is shown.
        if (event.isSuccess) {
            requestLost(oilAccNum);
        } else {
            if (dialog != null)
                dialog.dismiss();
            toastInfo(event.passwordAlias);
        }
    }

    /**
     * The local dialog shadows the loading-dialog field. Pressing confirm reloads the list so the
     * reported card shows its new status.
     */
    private void showCommitDialog(String info) {
        OneBtnDialog dialog = new OneBtnDialog(getActivity());
        dialog.setTitle("申请已提交");
        dialog.setMessage(info);
        dialog.setPositiveBtn("确定", new OneBtnDialog.OnOneBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface v) {
                requestQuery();
                v.dismiss();
            }
        });
        dialog.show();
    }

    public class CardAdapter extends BaseAdapter {
        private Context context;

        public CardAdapter(Context context) {
            this.context = context;
        }

        /**
         * Two row layouts are used: type 1 for a card with status 2, drawn with the lost layout,
         * and type 0 for all others. ListView recycles convertView only within the same type, so a
         * recycled holder always matches its layout.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            OilCardBounded oilCardBounded = (OilCardBounded) this.getItem(position);
            if (oilCardBounded.status == 2)
                return 1;
            return 0;
        }

        @Override
        public int getCount() {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            final OilCardBounded oilCardBounded = (OilCardBounded) this.getItem(position);
            ViewHolder holder = null;
            View view = null;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(this.context);
                // Inflated with no parent, so the ListView supplies the row's layout params when
                // it adds the row.
                if (getItemViewType(position) == 1) {
                    view = inflater.inflate(R.layout.item_oilcard_losted, null);
                } else {
                    view = inflater.inflate(R.layout.item_oilcard, null);
                }
                holder.ivOilLogo = (ImageView) view.findViewById(R.id.ivOilLogo);
                holder.tvSupplyname = (TextView) view.findViewById(R.id.tvSupplyname);
                holder.tvOilcOwner = (TextView) view.findViewById(R.id.tvOilcOwner);
                holder.tvCardNo = (TextView) view.findViewById(R.id.tvCardNo);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // A listener with 0, 0 shows no placeholder or error image. Cancelling the holder's
            // previous request stops an earlier card's logo from landing in a recycled row.
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.ivOilLogo, 0, 0);
            ImageLoader imageLoader = BaseVolley.getImageLoader(getActivity());
            if (holder.logoContainer != null)
                holder.logoContainer.cancelRequest();
            // The logo is requested at 60 dp square, converted to pixels for this screen.
            holder.logoContainer = imageLoader.get(oilCardBounded.logoImg, listener, DimenTool.dip2px(getActivity(), 60), DimenTool.dip2px(getActivity(), 60));
            holder.tvSupplyname.setText(oilCardBounded.supplyName);
            // Only the last four digits are displayed; see showOilCard.
            holder.tvCardNo.setText(showOilCard(oilCardBounded.cardNum));
            holder.tvOilcOwner.setText(oilCardBounded.nickName);
            return view;
        }

        class ViewHolder {
            ImageView ivOilLogo;
            TextView tvSupplyname, tvOilcOwner, tvCardNo;
            ImageLoader.ImageContainer logoContainer;
        }
    }

    //------------------------------挂失-----------------------------------------

    public void requestLost(final String oilcardNum) {
        // Posts method "oilcard.loss.report" version 1.0 with the card number and session. sign is
        // called after every parameter is in the map.
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST,
                HttpTool.FINANCE_URL, RequestOkListener(),
                RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = getSysParams("oilcard.loss.report",
                        "1.0", HttpTool.APP_CODE);
                params.put("cardNum", oilcardNum);
                // 传session的值
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // Tagging with the fragment lets all of its requests be cancelled together through
        // RequestQueue.cancelAll.
        request.setTag(this);
        // 5000 ms timeout with zero retries, so a failed loss report is never resent
        // automatically.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
        mQueue.add(request);
    }

    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request volleyRequest) {
                // Closes the loading dialog left open by the token check before the result is
                // handled.
                if(dialog!=null&&dialog.isShowing())
                    dialog.dismiss();
                Gson gson = new Gson();
                LossData data = gson.fromJson(response, LossData.class);
                // Success shows carddesc in the commit dialog. Otherwise a toast is shown when
                // needToast holds, or the request is handed to SessionHelper when the session
                // check fails.
                if (data.isSuccess()) {
                    showCommitDialog(data.carddesc);
                } else if (data.needToast()) {
                    toastInfo(data.getErrorMsg());
                } else if (data.isValidateSession()) {
                    SessionHelper.init(getBaseActivity()).updateSession(volleyRequest);
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stops as soon as isNull() is true, before the dialog or the activity are
                // touched.
                if (isNull())
                    return;
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Loss response; carddesc is the text shown in the commit dialog.
     */
    public class LossData extends RopResult {
         public String carddesc;
    }

    //------------------------------查询卡-----------------------------------------------
    public void requestQuery() {
        // Same signed POST pattern as requestLost, with method "oilcard.boundlist.query", only the
        // session, and no loading dialog.
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST,
                HttpTool.FINANCE_URL, QueryRequestOkListener(),
                QueryRequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = getSysParams("oilcard.boundlist.query",
                        "1.0", HttpTool.APP_CODE);
                // 传session的值
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        request.setTag(this);
        // A single 5-second attempt; a later onResume or commit-dialog confirm issues a fresh
        // query.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
        mQueue.add(request);
    }


    public StringRequest.MyListener<String> QueryRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request volleyRequest) {
                Gson gson = new Gson();
                Data data = gson.fromJson(response, Data.class);
                if (data.isSuccess()) {
                    // A null list is treated as empty, so rows no longer bound are cleared.
                    if (data.list == null)
                        data.list = new ArrayList<>();
                    // The adapter reads boundedOilCards directly, so replacing the field and
                    // notifying is enough. The adapter is only created on the first successful
                    // result.
                    boundedOilCards = data.list;
                    if (cardAdapter == null) {
                        cardAdapter = new CardAdapter(getBaseActivity());
                        lvCard.setAdapter(cardAdapter);
                    } else {
                        cardAdapter.notifyDataSetChanged();
                    }
                } else if (data.needToast()) {
                    // The failure branches follow the same order as the loss listener: toast
                    // first, then session renewal.
                    toastInfo(data.getErrorMsg());
                } else if (data.isValidateSession()) {
                    SessionHelper.init(getBaseActivity()).updateSession(volleyRequest);
                }
            }
        };
    }

    public Response.ErrorListener QueryRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull())
                    return;
                // A query failure leaves the current list in place and only shows the error
                // message.
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Card-list response; only list is used here, and it replaces boundedOilCards on success.
     */
    public class Data extends RopResult {
        public int count;
        public List<OilCardBounded> list;
    }

    /**
     * Masks a card number down to its last four characters. For example, "6214000012345678" has
     * length 16, so substring(12) gives "**** **** **** 5678". A string shorter than 4 gives "",
     * and null gives null.
     */
    public String showOilCard(String oano) {
        if(oano == null)
            return null;
        int len = oano.length();
        if (len >= 4)
            return "**** **** **** " + oano.substring(len - 4);
        else
            return "";
    }
}
