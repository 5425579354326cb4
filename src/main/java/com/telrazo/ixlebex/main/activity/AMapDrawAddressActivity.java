/*
 * Shows one loading or unloading address on a map, with a bottom bar for the contact's name and
 * phone. The DDZoneBean comes from the "zone" intent extra and feeds both the map fragment and the
 * contact bar. Tapping the phone view opens the dialer. revisePhone sends a signed POST carrying
 * the contact phone and zone code. On success, the parsed reply replaces zoneBean and setData
 * redraws the bar; a session-invalid reply goes to SessionHelper, and other failures show a toast.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.ralmetra.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixlebex.amap.frg.AMapFrg;
import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.Map;

@EActivity(R.layout.activity_amap_draw_address)
public class AMapDrawAddressActivity extends BaseActivity{

    /**
     * Container of the contact bar; setData hides it whenever there is neither a contact name nor
     * a phone.
     */
    @ViewById
    RelativeLayout buttomLayout;
    @ViewById
    TextView relationNameText;
    @ViewById
    TextView relationPhoneText;
    @ViewById
    TextView callText;
    @ViewById
    TextView reviseText;
    /**
     * 装卸地址对象
     */
    DDZoneBean zoneBean;
    /**
     * The activity expects a DDZoneBean under the "zone" extra, whose address, lat and lon are
     * handed to the map fragment.
     */
    public static Intent intentBuilder(Context context) {
        return new AMapDrawAddressActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    void afterView() {
        zoneBean = getIntent().getParcelableExtra("zone");
        // Both fragments go in one transaction, so the title and map appear together; the title
        // container id comes from the com.telrazo.ixlebex R class and the content id from
        // com.ralmetra R.
        getSupportFragmentManager().beginTransaction().replace(com.telrazo.ixlebex.R.id.title, TitleFragment.build("详细地址",true)).replace(R.id.content, AMapFrg.buildNAV
                (zoneBean.address, zoneBean.lat, zoneBean.lon)).commit();
        setData();
    }
    /**
     * Each of name and phone is shown only when non-empty, and callText follows the phone; for
     * example an empty name with phone "123" shows the bar, hides the name and shows phone and
     * call. Also rerun from the response listener after zoneBean is replaced.
     */
    public void setData() {
        if (zoneBean != null ) {
            if (TextUtils.isEmpty(zoneBean.contastName) && TextUtils.isEmpty(zoneBean.contastTel)) {
                buttomLayout.setVisibility(View.GONE);
            } else {
                buttomLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(zoneBean.contastName)) {
                    relationNameText.setVisibility(View.VISIBLE);
                    relationNameText.setText(zoneBean.contastName);
                } else {
                    relationNameText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(zoneBean.contastTel)) {
                    callText.setVisibility(View.VISIBLE);
                    relationPhoneText.setVisibility(View.VISIBLE);
                    relationPhoneText.setText(zoneBean.contastTel);
                } else {
                    callText.setVisibility(View.GONE);
                    relationPhoneText.setVisibility(View.GONE);
                }
            }
        }else{
            buttomLayout.setVisibility(View.GONE);
        }
    }
    @Click
    public void phone() {
        if (zoneBean != null) {
            if (!TextUtils.isEmpty(zoneBean.contastTel)) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + zoneBean.contastTel));
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(callIntent);
            }
        }
    }

    @Click
    public void revise() {
    }
    /**
     * getParams runs when Volley builds the request body, so zoneBean and the session are read at
     * send time, not when this method is called.
     */
    public void revisePhone() {
        RequestQueue mQueue = BaseVolley.getRequestQueue(getBaseContext());
        String url = HttpTool.STOCK_URL;
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build
                (getBaseContext())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RevisePhoneCondition condition = new RevisePhoneCondition();
                condition.session = getUserInfo().sessionID;
                condition.stockCode = "";
                condition.linkerTel = zoneBean.contastTel;
                condition.addressCode = zoneBean.zoneCode;
                // System parameters for method "stock.modify.address" version "2.0" go in first;
                // sign runs after putAll so it sees the merged map.
                Map<String, String> map = getSysParams("stock.modify.address", "2.0", HttpTool.APP_CODE);
                map.putAll(condition.getValueMap(condition));
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        // Tagging with the activity lets Volley's cancelAll(this) drop this request.
        stringRequest.setTag(this);
        mQueue.add(stringRequest);
    }

    /**
     * The whole reply is parsed as a DDZoneBean, so a successful reply becomes the new zoneBean
     * directly.
     */
    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(final String response, Request<String> request) {
                try {

                    DDZoneBean info = new Gson().fromJson(response, DDZoneBean.class);
                    if (info.isSuccess()) {
                        zoneBean = info;
                        setData();
                    } else {
                        if (info.isValidateSession()) {
                            // The original request is passed along so the session update can act
                            // on it.
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else {
                            toastInfo(info.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException exception) {
                    // Malformed JSON shows a fixed failure toast instead of reaching the success
                    // or error branches.
                    ToastUtl.showToast("修改失败", getBaseContext(), com.telrazo.ixlebex.R.drawable.toast_background);
                }
            }
        };
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Skips the toast when no activity is available to show it.
                if (getActivity() == null) {
                    return;
                }
                ToastUtl.showToast(VolleyErrorHelper.getMessage
                        (volleyError, getActivity()), getActivity(), com.telrazo.ixlebex.R.drawable.toast_background);
            }
        };
    }

    /**
     * Its fields become request parameters through getValueMap in getParams; only linkerTel and
     * addressCode take values from zoneBean.
     */
    public class RevisePhoneCondition extends BaseRequestCondition {
        private String stockCode;
        private String linkerTel;
        private String linkerName;
        private String addressCode;
    }
}
