/*
 * Shows a web page and a checkbox the user must tick before sending an agree request. Intent
 * extras supply the title, the page URL, an id, a state number and an optional CarAgreementBean.
 * When the bean is present, its agency-fund URL replaces the url extra. sure() sends only when the
 * bean is present, through request(), which posts OprateCarGroupRequest. On success, dismissing
 * the hint dialog returns RESULT_OK and closes the screen.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hjq.toast.ToastUtils;
import com.ixlebex.ewingswebview.EwingWebViewFragment;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dialog.CenterHintDialog;
import com.telrazo.ixlebex.main.activity.WebActivity;
import com.telrazo.ixlebex.me.bean.CarAgreementBean;
import com.telrazo.ixlebex.me.request.OprateCarGroupRequest;
import com.telrazo.ixlebex.util.SessionHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.me_car_group_agreement)
public class CargroupAgreementActivity extends BaseActivity {

    /**
     * title, url, id and state are copied from the launching Intent in afterView. state defaults
     * to 0 and is passed to the request as is.
     */
    String title;
    String url;
    String id;
    int state;

    /**
     * Comes from the optional "contract" extra. When it is null the page still loads from the url
     * extra, but sure() and the span tap do nothing.
     */
    CarAgreementBean carAgreementBean;

    @ViewById
    ImageView choiceImage;
    @ViewById
    TextView sureTv;
    @ViewById
    View coverView;
    @ViewById
    TextView agreementTv;

    public static Intent intentBuilder(Context context) {
        return new CargroupAgreementActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        title = getActivity().getIntent().getStringExtra("title");
        url = getActivity().getIntent().getStringExtra("url");
        id = getActivity().getIntent().getStringExtra("id");
        state = getActivity().getIntent().getIntExtra("state", 0);
        carAgreementBean = getActivity().getIntent().getParcelableExtra("contract");
        // When a bean is given, its agency-fund URL takes precedence over the "url" extra.
        if (carAgreementBean != null) {
            url = carAgreementBean.getPactAgencyFundUrl();
        }

        setStatusBar();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // A missing or empty title falls back to the fixed placeholder string.
        fragmentTransaction.replace(R.id.lv_title, TitleFragment.build(TextUtils.isEmpty(title) ? "标题" : title, true));
        fragmentTransaction.replace(R.id.lv_web, EwingWebViewFragment.newInstance(url));
        fragmentTransaction.commit();

        SpannableString spannableString = new SpannableString("本人确认加入该车队，并已阅读并同意《自动转账委托协议》《车辆信息登记表》");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Without a bean there is no register URL to open, so the tap is ignored.
                if (carAgreementBean == null) {
                    return;
                }
                Intent intent = WebActivity.intentBuilder(getActivity());
                intent.putExtra("url", carAgreementBean.getPactVehicleRegisterUrl());
                intent.putExtra("title", "车辆信息登记表");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the paint's link colour but removes the underline that ClickableSpan draws
                // by default.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);// 去除下划线
            }
        };
        // Indices 27 to 36 cover the second bracketed name in the sentence, 《车辆信息登记表》, which is
        // also the page title the tap opens. Changing the sentence text means moving both spans.
        spannableString.setSpan(clickableSpan, 27, 36, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3399ff")), 27, 36, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        agreementTv.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpan would receive no taps.
        agreementTv.setMovementMethod(LinkMovementMethod.getInstance());

        sureTv.setEnabled(false);
    }

    @Click
    public void choice() {
        setSelect(!choiceImage.isSelected());
    }

    /**
     * Keeps three views in step. Ticking enables confirm and hides coverView, and unticking
     * disables confirm and shows it again.
     */
    public void setSelect(boolean isSelect) {
        choiceImage.setSelected(isSelect);
        sureTv.setEnabled(isSelect);
        coverView.setVisibility(isSelect ? View.GONE : View.VISIBLE);
    }

    @Click
    public void sure() {
        if (carAgreementBean != null) {
            // Sends the agree type, the id and both code/URL pairs from the bean.
            request(OprateCarGroupRequest.AGREE, id, carAgreementBean.getPactAgencyFundCode(),
                    carAgreementBean.getPactAgencyFundUrl(), carAgreementBean.getPactVehicleRegisterCode(), carAgreementBean.getPactVehicleRegisterUrl());
        }
    }

    public void request(int type, String id, String code, String url, String code1, String url1) {
        showLoadingDialog("请稍后...");
        OprateCarGroupRequest request = new OprateCarGroupRequest(getActivity(), type);
        request.setParam(id, code, url, code1, url1, state);
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String response, Request<String> request) {
                // If the screen was destroyed while the request ran, nothing is touched, including
                // the loading dialog.
                if (isDestory) {
                    return;
                }
                dismissLoadingDialog();
                try {
                    Gson gson = new Gson();
                    // A body that is not valid JSON goes to the JsonSyntaxException branch, which
                    // shows a fixed toast.
                    RopStatusResult result = gson.fromJson(response, RopStatusResult.class);
                    // On success, dismissing the hint dialog returns RESULT_OK
                    // and closes the screen. An invalid session is refreshed through
                    // SessionHelper. Other failures toast the server message only when needTaost
                    // allows it.
                    if (result.isSuccess()) {
                        CenterHintDialog dialog = new CenterHintDialog(getActivity());
                        dialog.setMessage("已同意加入车队");
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The result is set only once the user dismisses the dialog, so
                                // the caller sees RESULT_OK only then.
                                getActivity().setResult(RESULT_OK);
                                getActivity().finish();
                            }
                        });
                        dialog.show();
                    } else {
                        if (result.isValidateSession()) {
                            // Passes the finished request to SessionHelper.updateSession. No toast
                            // is shown on this branch.
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else if (result.needToast()) {
                            ToastUtils.show(result.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    ToastUtils.show("拒绝失败");
                }
            }

            @Override
            public void onFail(VolleyError error) {
                if (isDestory) {
                    return;
                }
                dismissLoadingDialog();
                // A network failure closes the loading dialog and toasts the message
                // VolleyErrorHelper builds from the error.
                ToastUtils.show(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        });
        // The listener is set before this call because results arrive only through it.
        request.fetchDataByNetwork();
    }

}
