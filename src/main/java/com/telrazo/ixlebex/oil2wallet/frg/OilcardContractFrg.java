/*
 * Shows an oil card agreement in a web view and binds the card when the user agrees. afterView
 * reads cardNum, url and nickName from the host activity's intent extras and loads url in a web
 * view fragment placed in R.id.oilContract. agree starts SetOilAutoSignService when the checkbox
 * is ticked, then posts a signed oilcard.bind request either way. On success it returns to the
 * activity named by MyAppLike.Companion.getClassName() with binding extras. Otherwise it shows the
 * server message or refreshes the session.
 */
package com.telrazo.ixlebex.oil2wallet.frg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.ixlebex.ewingswebview.EwingWebViewFragment;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.oil2wallet.activity.ZhuanOilcardActivity;
import com.telrazo.ixlebex.sevice.SetOilAutoSignService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.Map;

@EFragment(R.layout.frg_zhuan_bankcontract)
public class OilcardContractFrg extends BaseFragment {

    @ViewById
    public CheckBox checkCb;
    @ViewById
    public View agreeButton;
    EwingWebViewFragment webViewFragment;

    @ViewById
    public ImageView leftBtnImg;
    @ViewById
    public ImageView rightBtnImg;
    @ViewById
    public TextView contractPageText;
    @ViewById
    public View pagerTabLayout;
    @ViewById
    public ViewPager viewPager;
    String cardNum;
    String nickName;

    String url;

    public static OilcardContractFrg build() {
        return new OilcardContractFrg_();
    }

    @AfterViews
    public void afterView() {
        // The launching intent must carry extras, since all three values are read from this
        // bundle.
        final Bundle bundle = getActivity().getIntent().getExtras();
        cardNum = bundle.getString("cardNum");
        url = bundle.getString("url");
        nickName = bundle.getString("nickName");
        webViewFragment = EwingWebViewFragment.newInstance(url);

        // Uses the activity's support fragment manager, so R.id.oilContract is resolved in the
        // activity's hierarchy, and replace removes any fragment already in it.
        FragmentManager childFragmentManager = getActivity().getSupportFragmentManager();
        childFragmentManager.beginTransaction().replace(R.id.oilContract, webViewFragment).commit();
    }

    @Click
    void agree() {
        // Auto-renewal is started separately from binding, and the bind request below is sent
        // whether or not the box is checked.
        if (checkCb.isChecked()) {
            //设置自动续签
            Intent intent = new Intent(getActivity(), SetOilAutoSignService.class);
            getActivity().startService(intent);
        }

        requestBound(cardNum, nickName);
    }

    public void requestBound(final String cardNum, final String nickName) {

        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.FINANCE_URL;

        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, url
                , BoundRequestOkListener(), BoundRequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // 加获取参数
                Map<String, String> map = getSysParams("oilcard.bind", "1.0", HttpTool.APP_CODE);
                map.put("cardNum", cardNum);
                map.put("nickName", nickName);
                map.put("clientType", "1");
                map.put("session", getUserInfo().sessionID);
                // Signing follows the last put, so the signature covers every parameter.
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };

        stringRequest.setTag(this);
        // A 5000 ms timeout with 0 retries, so the bind POST is sent only once, even on timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        queue.add(stringRequest);
    }

    public StringRequest.MyListener<String> BoundRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                if (isNull())
                    return;
                RopStatusResult result = new Gson().fromJson(response, RopStatusResult.class);
                // Binding counts as done only when the envelope succeeds and state is true.
                if (result.isSuccess() && result.state) {
                    Intent intent = new Intent();
                    intent.setClassName(getBaseActivity(), MyAppLike.Companion.getClassName());
                    // Together, CLEAR_TOP and SINGLE_TOP bring an existing instance of the target
                    // activity in the task to the front and deliver this intent to it, instead of
                    // stacking a new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // When the return target is ZhuanOilcardActivity, the bound card number and a
                    // flag for that screen go along with it.
                    if (MyAppLike.Companion.getClassName().equals(ZhuanOilcardActivity.intentBuilder(getBaseActivity()).getComponent().getClassName())) {
                        intent.putExtra("oilCardNum", cardNum);
                        intent.putExtra("ifFromZhuan", true);
                    }
                    intent.putExtra("isBounded", true);
                    intent.putExtra("isFromBounding", true);
                    startActivity(intent);
                } else if (result.needToast()) {
                    toastInfo(result.getErrorMsg());
                } else if (result.isValidateSession()) {
                    SessionHelper.init(getBaseActivity()).updateSession(request);
                }
            }
        };
    }

    public Response.ErrorListener BoundRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull())
                    return;
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }
}
