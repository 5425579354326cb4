/*
 * Loads one fuel supply record by id and shows its name, amount, time and order number, with a
 * button that opens its contract page. afterView reads the id extra from the host activity's
 * intent and calls requestDetail, which posts a signed oilpreconsume.query.detail request. The
 * success listener parses a FuelDetail and passes it to setData. setData fills the text views and
 * keeps the record so that contract can use it.
 */
package com.telrazo.ixlebex.oil2wallet.frg;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.WebActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.oil2wallet.bean.FuelDetail;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.Map;

@EFragment(R.layout.frg_fuel_detail)
public class FuelDetailsFrg extends BaseFragment {
    @ViewById
    TextView typeText, timeText, orderNumberText, timeTypeText,tvJine;
    /**
     * Record id from the host activity's id extra, as set by the list screen.
     */
    String id;
    LoadingDialog loadingDialog;

    public static FuelDetailsFrg build() {
        return new FuelDetailsFrg_();
    }

    @AfterViews
    public void afterView() {
        id = getActivity().getIntent().getStringExtra("id");
        // A new dialog is created for each view setup and shown for the single request.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("加载中...");

        requestDetail(id);
    }

    private void requestDetail(final String id) {
        loadingDialog.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.FINANCE_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = getSysParams("oilpreconsume.query.detail", "1.0", HttpTool.APP_CODE);
                // The id is sent as oiltradeid; if the extra was missing, id + "" sends the text
                // null.
                params.put("oiltradeid", id + "");
                params.put("session", getUserInfo().sessionID);

                // Signed after all parameters are added.
                sign(params, HttpTool.APP_SECRET);

                return params;
            }

        };
        request.setTag(this);
        queue.add(request);
    }

    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, com.android.volley.Request request) {
                // Returns before touching the dialog or views when isNull() reports true.
                if (isNull()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Gson gives null for an empty body, and in that case nothing is shown.
                FuelDetail result = new Gson().fromJson(response, FuelDetail.class);
                if (result == null) {
                    return;
                }

                // Outcomes are checked in order: success fills the screen, then a server message
                // is shown, then a session problem is passed to SessionHelper with the original
                // request.
                if (result.isSuccess()) {

                    setData(result);

                } else if (result.needToast()) {

                    toastInfo(result.getErrorMsg());

                } else if (result.isValidateSession()) {

                    SessionHelper.init(getBaseActivity()).updateSession(request);
                }
            }
        };
    }

    public com.android.volley.Response.ErrorListener RequestErrorListener() {
        return new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Last record loaded successfully; it stays null until a success reply arrives, which keeps
     * contract from acting.
     */
    FuelDetail detail;

    public void setData(FuelDetail detail) {
        if (detail == null) {
            return;
        }
        this.detail=detail;

        // Each field falls back to empty text, so no stale text from the layout stays on screen.
        if (!TextUtils.isEmpty(detail.tradename)) {
            typeText.setText(detail.tradename);
        } else {
            typeText.setText("");
        }
        if (!TextUtils.isEmpty(detail.tradeamt)) {
            tvJine.setText(detail.tradeamt);
        } else {
            tvJine.setText("");
        }

        if (!TextUtils.isEmpty(detail.tradetime)) {
            timeText.setText(detail.tradetime);
        } else {
            timeText.setText("");
        }

        if (!TextUtils.isEmpty(detail.ordernumber)) {
            orderNumberText.setText(detail.ordernumber);
        } else {
            orderNumberText.setText("");
        }

    }

    @Click
    public void contract() {
        // Tapping before the detail has loaded does nothing.
        if (detail == null) {
            return;
        }

        Intent intent = WebActivity.intentBuilder(getActivity());
        // Opens WebActivity with the record's contract URL and a fixed title.
        intent.putExtra("url", detail.contracturl);
        intent.putExtra("title", "燃料供应单合同");

        startActivity(intent);

    }
}
