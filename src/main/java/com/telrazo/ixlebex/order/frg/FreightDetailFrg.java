/*
 * Shows the freight breakdown for one order. Once the views are bound, it reads the order number
 * from the hosting activity's intent and posts a signed query for it. On success, Gson parses the
 * JSON reply into a FreightDetail, and setData fills three sections, one each for actaulincomersp,
 * preincomersp and refundrsp. Each section has a title row and a list of key/value rows built by
 * createItem. A loading dialog is shown when the request starts and dismissed in both listeners;
 * failed requests and unparseable replies end in a toast.
 */
package com.telrazo.ixlebex.order.frg;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.FreightDetail;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.Map;

@EFragment(R.layout.frg_freight_detail)
public class FreightDetailFrg extends BaseFragment {
    /**
     * Created in afterView; getFreightDetail calls show() on it, so the fetch must start only
     * after afterView has run.
     */
    LoadingDialog loadingDialog;
    @ViewById
    LinearLayout shishouLayout;
    @ViewById
    TextView ssKeyText;
    @ViewById
    TextView ssValueText;
    @ViewById
    LinearLayout ssDetailLayout;
    @ViewById
    LinearLayout yushouLayout;
    @ViewById
    TextView ysKeyText;
    @ViewById
    TextView ysValueText;
    @ViewById
    LinearLayout ysDetailLayout;
    @ViewById
    LinearLayout koukuanLayout;
    @ViewById
    TextView kkKeyText;
    @ViewById
    TextView kkValueText;
    @ViewById
    LinearLayout kkDetailLayout;

    /**
     * Read from the intent extra "orderNumber"; a null or empty value means no request is sent and
     * every section keeps its layout default.
     */
    String orderNumber;
 /**
  * Holds the last non-null reply passed to setData; a null reply leaves both this field and the
  * screen unchanged.
  */
 FreightDetail freightDetail;
    /**
     * Hands out a FreightDetailFrg_ instance without arguments, since the order number comes from
     * the activity intent rather than from a bundle.
     */
    public static FreightDetailFrg build() {
        return new FreightDetailFrg_();
    }

    /**
     * Runs after the annotated views are bound, so setData can reach every layout once the reply
     * arrives.
     */
    @AfterViews
    public void afterView() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("加载中...");
        orderNumber = getActivity().getIntent().getStringExtra("orderNumber");
        if(!TextUtils.isEmpty(orderNumber))
            getFreightDetail(orderNumber);

    }
    /**
     * All three sections follow the same rule: a section shows only when its part of the reply and
     * that part's map are both non-null. Titles are replaced only by non-empty strings, so a blank
     * value keeps the current text. An empty map keeps the section visible but hides its row list.
     * Example: preincomersp with a two-entry map shows yushouLayout with two rows, added in map
     * order.
     */
    public void setData(FreightDetail freightDetail){
        if(freightDetail==null)
            return;
        this.freightDetail=freightDetail;
        if(freightDetail.actaulincomersp!=null&&freightDetail.actaulincomersp.map!=null) {
            shishouLayout.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(freightDetail.actaulincomersp.titlename))
                ssKeyText.setText(freightDetail.actaulincomersp.titlename);
            if(!TextUtils.isEmpty(freightDetail.actaulincomersp.titlevalue))
                ssValueText.setText(freightDetail.actaulincomersp.titlevalue);
            if(freightDetail.actaulincomersp.map!=null&&freightDetail.actaulincomersp.map.size()>0){
                ssDetailLayout.setVisibility(View.VISIBLE);
                // Clearing before refilling keeps a second setData call from appending its rows
                // below the rows of the first.
                ssDetailLayout.removeAllViews();
                for (int i=0;i<freightDetail.actaulincomersp.map.size();i++){
                    FreightDetail.FreightDetailMap freightDetailMap=freightDetail.actaulincomersp;
                    FreightDetail.FreightValue freightValue=freightDetailMap.map.get(i);
                    ssDetailLayout.addView(createItem(freightValue.keyname,freightValue.keyvalue));
                }
            }else{
                ssDetailLayout.setVisibility(View.GONE);
            }

        }else{
            shishouLayout.setVisibility(View.GONE);
        }
        if(freightDetail.preincomersp!=null&&freightDetail.preincomersp.map!=null) {
            yushouLayout.setVisibility(View.VISIBLE);
            FreightDetail.FreightDetailMap freightDetailMap=freightDetail.preincomersp;
            if(!TextUtils.isEmpty(freightDetail.preincomersp.titlename))
                ysKeyText.setText(freightDetail.preincomersp.titlename);
            if(!TextUtils.isEmpty(freightDetail.preincomersp.titlevalue))
                ysValueText.setText(freightDetail.preincomersp.titlevalue);
            if(freightDetail.preincomersp.map!=null&&freightDetail.preincomersp.map.size()>0){
                ysDetailLayout.setVisibility(View.VISIBLE);
                ysDetailLayout.removeAllViews();
                for (int i=0;i<freightDetailMap.map.size();i++){
                    FreightDetail.FreightValue freightValue=freightDetailMap.map.get(i);
                    ysDetailLayout.addView(createItem(freightValue.keyname,freightValue.keyvalue));
                }
            }else{
                ysDetailLayout.setVisibility(View.GONE);
            }

        }else{
            yushouLayout.setVisibility(View.GONE);
        }
        if(freightDetail.refundrsp!=null&&freightDetail.refundrsp.map!=null) {
            koukuanLayout.setVisibility(View.VISIBLE);
            FreightDetail.FreightDetailMap freightDetailMap=freightDetail.refundrsp;
            if(!TextUtils.isEmpty(freightDetail.refundrsp.titlename))
                kkKeyText.setText(freightDetail.refundrsp.titlename);
            if(!TextUtils.isEmpty(freightDetail.refundrsp.titlevalue))
                kkValueText.setText(freightDetail.refundrsp.titlevalue);
            if(freightDetail.refundrsp.map!=null&&freightDetail.refundrsp.map.size()>0){
                kkDetailLayout.setVisibility(View.VISIBLE);
                kkDetailLayout.removeAllViews();
                for (int i=0;i<freightDetailMap.map.size();i++){
                    FreightDetail.FreightValue freightValue=freightDetailMap.map.get(i);
                    kkDetailLayout.addView(createItem(freightValue.keyname,freightValue.keyvalue));
                }
            }else{
                kkDetailLayout.setVisibility(View.GONE);
            }

        }else{
            koukuanLayout.setVisibility(View.GONE);
        }

    }
    /**
     * Builds one key/value row from item_freight_detail. A null or empty title or value leaves
     * that TextView with its layout default text. The row is inflated without a parent; the caller
     * adds it to a detail layout.
     */
    public View createItem(String title,String value){
        View view = getActivity().getLayoutInflater().inflate(R.layout.item_freight_detail, null);
        TextView keyText=(TextView)view.findViewById(R.id.keyText);
        if(!TextUtils.isEmpty(title))
            keyText.setText(title);
        TextView valueText=(TextView)view.findViewById(R.id.valueText);
        if(!TextUtils.isEmpty(value))
            valueText.setText(value);
            return view;
    }

    /**
     * Shows the dialog, then queues a POST to HttpTool.STOCK_URL on the shared Volley queue; the
     * outcome reaches RequestOkListener or RequestErrorListener. The parameter shadows the field
     * and is the value captured by getParams.
     */
    public void getFreightDetail(final String orderNumber) {
        loadingDialog.show();
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.STOCK_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Starts from the system parameters for method assureorder.orderfreight.query
                // version 1.0, then adds the order number and the current user's session ID. sign
                // runs last, so the map it receives already holds both values.
                Map<String, String> ropApiParams = getSysParams("assureorder.orderfreight.query", "1.0", HttpTool.APP_CODE);
                ropApiParams.put("orderNumber", orderNumber);
                ropApiParams.put("session", FreightDetailFrg.this.getUserInfo().sessionID);
                sign(ropApiParams, HttpTool.APP_SECRET);
                return ropApiParams;
            }
        };
        BaseVolley.getRequestQueue(getActivity()).add(stringRequest);
    }

    /**
     * Turns each successful reply into screen content through setData. When isNull() is true, it
     * returns before touching the dialog or any view.
     */
    public Response.Listener<String> RequestOkListener() {

        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                super.onResponse(response, request);
                if (isNull())
                    return;
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                Log.i("orderfreight.query",response);
                // Only JsonSyntaxException is caught. On bad JSON the error is printed and shown
                // as a toast, and the screen keeps its earlier content.
                try{
                    Gson gson=new Gson();
                    FreightDetail freightDetail=gson.fromJson(response,FreightDetail.class);
                    // Gson yields null for an empty body, and setData returns at once on null, so
                    // such a reply changes nothing on screen.
                    setData(freightDetail);

                }catch (JsonSyntaxException e){
                    e.printStackTrace();
                    toastInfo(VolleyErrorHelper.getMessage(new VolleyError(e), getActivity()));
                }
            }
        };
    }

    /**
     * Closes the dialog and shows VolleyErrorHelper's message for the failure as a toast; the
     * sections keep whatever they showed before.
     */
    public Response.ErrorListener RequestErrorListener() {

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull())
                    return;
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                String message = VolleyErrorHelper.getMessage(error, getActivity());
                toastInfo(message);
            }
        };
    }

}
