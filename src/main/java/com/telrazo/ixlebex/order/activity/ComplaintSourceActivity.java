/*
 * Opens the review screen for a source identified by the Parcelable "complain" extra. It shows a
 * placeholder title, then POSTs the stockCode plus the session as JSON, with a loading dialog up
 * while the request runs. The response decides what fills the content pane. With no data, an
 * editable review fragment appears with an anonymous-submit title button. With data, a read-only
 * fragment receives that data, and session-expiry statuses go to SessionHelper.
 */
package com.telrazo.ixlebex.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Complain;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.source.frg.SourceComplainNewFrg;
import com.telrazo.ixlebex.source.frg.SourceComplainedNewFrg;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

import java.io.UnsupportedEncodingException;

@EActivity(R.layout.activity_complain)
public class ComplaintSourceActivity extends BaseActivity {

    /**
     * Created in afterView before searchComplain is first called, since both listeners dismiss it.
     */
    LoadingDialog dialog;

    @AfterViews
    public void afterView(){
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("查询中...");
        // A missing extra leaves complain null and the stockCode read below throws.
        Complain complain = getActivity().getIntent().getParcelableExtra("complain");

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A placeholder title without a button; the response handler replaces it once the server
        // answers.
        transaction.replace(R.id.title,TitleFragment.build("写评价",true));
        transaction.commit();

        searchComplain(complain.stockCode);
    }

    public void searchComplain(final String stockCode){
        dialog.show();
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        String httpUrl = HttpTool.URL + "/goodsInfo/info_goodsReportQuery";
        StringRequest stringRequest =new StringRequest(Request.Method.POST, httpUrl, RequestOkListener()
                , RequestErrorListener(), ClientInfo.build(getActivity())) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is built when Volley asks for it, so the session ID is the one current
                // at send time, not at queue time.
                SearchCondition condition = new SearchCondition();
                condition.stockCode = stockCode;
                condition.session = getUserInfo().sessionID;
                byte[] jsonByte = null;
                try {
                    Gson gson = new Gson();
                    String json = gson.toJson(condition);
                    jsonByte = json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return jsonByte;
            }

            /**
             * 自定义Json发送类型
             */
            @Override
            public String getBodyContentType() {
                // Declares the JSON body as UTF-8 so the server parses it the same way the bytes
                // were encoded.
                return "application/json;charset=utf-8";
            }

        };
        // Tagging with the activity lets RequestQueue.cancelAll(tag) drop this screen's pending
        // requests.
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Returns without touching the dialog or toasting when the activity is already
                // gone.
                if(getActivity()==null){
                    return;
                }
                dialog.dismiss();
                toastInfo(VolleyErrorHelper.getMessage(error,getActivity()));

            }
        };
    }


    public StringRequest.MyListener RequestOkListener() {

        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, final Request request) {
                // Dismissed before parsing, so the dialog closes on every outcome, including a
                // parse failure.
                dialog.dismiss();
                super.onResponse(response, request);
                try {
                    Gson gson = new Gson();
                    TypeToken<Result<Complain>> typeToken = new TypeToken<Result<Complain>>() {
                    };
                    final Result<Complain> result = gson.fromJson(response, typeToken.getType());
                    if (result == null) {
                        toastInfo("数据解析失败");
                        return;
                    }
                    // Status 0 is the success case. A null data field means no review exists yet,
                    // which selects the writable fragment; otherwise the existing review is passed
                    // under "complain" to the read-only fragment.
                    if (result.resultStatus == 0) {
                        if(result.data==null){
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.title,TitleFragment.build("写评价",true,new TitleFragment.TitleButton("匿名提交")));
                            transaction.replace(R.id.content,new SourceComplainNewFrg());
                            transaction.commit();
                        }else{
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.title,TitleFragment.build("查看评价",true));
                            SourceComplainedNewFrg frg = new SourceComplainedNewFrg();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("complain",result.data);
                            frg.setArguments(bundle);
                            transaction.replace(R.id.content,frg);
                            transaction.commit();
                        }


                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        // Any other status shows the server's message text.
                        toastInfo(result.message);
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is logged and reported to the user, leaving the placeholder
                    // title and an empty content pane.
                    e.printStackTrace();
                    toastInfo("数据解析失败");
                }
            }

        };
    }

    public static Intent intentBuilder(Context context) {
        return new ComplaintSourceActivity_.IntentBuilder_(context).get();
    }

    /**
     * Serialized by Gson as the request body; the session field it fills comes from
     * BaseRequestCondition.
     */
    public class SearchCondition extends BaseRequestCondition {
        String stockCode;
    }
}
