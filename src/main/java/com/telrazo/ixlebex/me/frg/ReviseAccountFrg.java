/*
 * Lets a user type or scan a bank card number and save it as a receipt account. On setup, the name
 * and masked ID are filled from the locally held user info and then refreshed from a certification
 * query sent through Volley. The save button and the cover view follow whether the card field
 * holds non-blank text. Scanning opens an OCR capture screen, and the card number is parsed out of
 * the text it returns. Saving sends the number together with `state` from the host intent; on
 * success the host finishes with RESULT_OK, either directly or after a hint-dialog button is
 * tapped.
 */
package com.telrazo.ixlebex.me.frg;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.turui.bank.ocr.CaptureActivity;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.AddReceiptAccountBean;
import com.telrazo.ixlebex.bean.DriverCertifyUser;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dialog.ReceiptAccountHintDialog;
import com.telrazo.ixlebex.me.activity.BankListActivity;
import com.telrazo.ixlebex.me.activity.ReviseAccountActivity;
import com.telrazo.ixlebex.me.activity.SjbToCcbAct2;
import com.telrazo.ixlebex.me.request.SaveAccountRequest;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.Map;

/**
 * 类描述：修改账户
 */
@EFragment(R.layout.frg_revise_account2)
public class ReviseAccountFrg extends BaseFragment {

    @ViewById
    TextView nameHeadTv;

    @ViewById
    TextView nameTv;

    @ViewById
    TextView idCardTv;

    @ViewById
    TextView bankNoHeadTv;

    @ViewById
    EditText bankNoTv;

    @ViewById
    TextView saveText;

    @ViewById
    View coverView;

    /**
     * Mode passed to SaveAccountRequest, read in afterView from the host intent extra "state" and
     * defaulting to ReviseAccountActivity.ADD.
     */
    int state;


    public static ReviseAccountFrg build() {
        return new ReviseAccountFrg_();
    }



    @AfterViews
    public void afterView() {

        SpannableString spannable = new SpannableString("户户户名");
        // Indices 1 and 2 are drawn transparent (the end index 3 is exclusive), so the label shows
        // only its first and last characters spread over four character widths.
        spannable.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 1, 3,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        nameHeadTv.setText(spannable);

        // Save starts disabled with the cover shown until the watcher below sees a non-blank
        // number.
        saveText.setEnabled(false);
        coverView.setVisibility(View.VISIBLE);
        state = getActivity().getIntent().getIntExtra("state", ReviseAccountActivity.ADD);


        bankNoTv.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so input made only of spaces counts as empty and keeps save
                // disabled.
                if (TextUtils.isEmpty(bankNoTv.getText().toString().trim()) ) {
                    saveText.setEnabled(false);
                    coverView.setVisibility(View.VISIBLE);
                } else {
                    saveText.setEnabled(true);
                    coverView.setVisibility(View.GONE);
                }
            }
        });
            // Local user info gives immediate values; the reply to getCertifyNew may later
            // overwrite them, but only with non-empty server values.
            UserInfo userInfo;
            userInfo = getUserInfo();
            if (userInfo != null) {

                if (!TextUtils.isEmpty(userInfo.getUserName())) {
                    nameTv.setText(userInfo.getUserName());
                } else {
                    nameTv.setText("");
                }
                if (!TextUtils.isEmpty(userInfo.getIdCard())) {
                    idCardTv.setText(getId(userInfo.getIdCard()));
                } else {
                    idCardTv.setText("");
                }
            }

            getCertifyNew();
    }

    /**
     * Masks only 18- or 19-character strings as the first 4 characters, ten asterisks and the last
     * 4; for example "123456789012345678" becomes "1234**********5678". Other lengths come back
     * unchanged, and null or empty gives "".
     */
    public  String getId(String idcard)
    {
        if(TextUtils.isEmpty(idcard))
            return "";
        if(idcard.length()!=18 && idcard.length()!=19)
            return idcard;
        else
        {
            String begin_str = idcard.substring(0,4);
            String end_str = idcard.substring(idcard.length()-4,idcard.length());
            return begin_str+"**********"+end_str;
        }
    }


    @Click
    public void save() {
       saveAccount();
    }


    /**
     * Opens the bank list with "isLook" set to true.
     */
    @Click
    public void backList() {
        Intent intent = BankListActivity.intentBuilder(getActivity());
        intent.putExtra("isLook", true);
        startActivity(intent);
    }

    /**
     * The engine instance is handed to CaptureActivity through the "engine" extra; RESULT_GET_OK
     * (1) is the request code used for the scan.
     */
    private TRECAPIImpl engineDemo = new TRECAPIImpl();
    public int RESULT_GET_OK = 1;

    @Click
    void scanBankCard() {

        engineDemo.TR_GetEngineTimeKey();

        TStatus ret = engineDemo.TR_StartUP(getActivity(),engineDemo.TR_GetEngineTimeKey());
        // A timed-out or failed startup only shows a toast; the capture screen is started
        // afterward in every case.
        if (ret == TStatus.TR_TIME_OUT) {
            Toast.makeText(getActivity(), "引擎过期", Toast.LENGTH_SHORT)
                    .show();
        } else if (ret == TStatus.TR_FAIL) {
            Toast.makeText(getActivity(), "引擎初始化失败", Toast.LENGTH_SHORT)
                    .show();
        }

        Intent intent = new Intent(getActivity(),
                CaptureActivity.class);
        intent.putExtra("engine", engineDemo);
        startActivityForResult(intent,RESULT_GET_OK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that carry no intent are ignored entirely, including those with request code
        // 100.
        if(data==null)
        {
            return;
        }

        // A result with request code 100 closes the host with RESULT_OK and skips card parsing.
        if(requestCode == 100 && getActivity()!=null)
        {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            return ;
        }

        Bundle bundle  = data.getExtras();
        // The scan text comes from the "result" extra; if it is absent or empty, the field is left
        // unchanged.
        String StrRet  = bundle.getString("result");

        if(StrRet!=null){

            if(StrRet.length()>0){

              // The number is read only when the scan text contains "银行卡号: " and then "发卡行". The +6 skips that
              // six-character label. For example, "银行卡号: 6222 0000\n发卡行…" yields "62220000" after
              // newlines and spaces are stripped.
              int numStart = StrRet.indexOf("银行卡号: ");
              int numEnd = StrRet.indexOf("发卡行");
              if (numStart >= 0 && numEnd >= numStart + 6) {
              String new_num =  StrRet.substring(numStart+6,numEnd).replaceAll("\n","");

                new_num = new_num.replace(" ","");
              // Setting the text fires the watcher, so a non-empty parsed number also enables
              // save.
              bankNoTv.setText(new_num);
              }
            }
        }

    }



     /**
      * Shows the loading dialog and sends the trimmed card number with `state`; the loading dialog
      * is dismissed in either listener callback.
      */
     public void saveAccount() {

         frgShowLoadingDialog("请稍后...");

        final SaveAccountRequest request = new SaveAccountRequest(getActivity(),state);
        request.setNo(bankNoTv.getText().toString().trim());
        request.setListener(new BaseEngine.OnNetworkReqFinish() {

            @Override
            public void onSuccess(final String json,
                                  final Request<String> request) {
                // Returns before touching any view once the fragment or its activity is gone.
                if (isNull() || getActivity() == null)
                    return;
                frgDismissLoadingDialog();
                AddReceiptAccountBean bean;
                try
                {
                    // A malformed reply shows "保存失败" and stops there, with no other result
                    // handling.
                    bean = new Gson().fromJson(json,
                            AddReceiptAccountBean.class);
                }catch (JsonSyntaxException e)
                {
                    toastInfo("保存失败");
                    return;
                }

                if (bean.isSuccess()) {
                    toastInfo("添加成功！");

                    // On a first add, both dialog buttons finish the host with RESULT_OK. Only "top" also
                    // opens the authorisation screen, before finishing.
                    if(bean.getFirstAddFlag()){
                        ReceiptAccountHintDialog dialog = new ReceiptAccountHintDialog(getActivity());
                        dialog.setContent("收款账号添加成功，需授权车队运费免密提现，如不授权运费将无法自动到账");
                        dialog.setBtnText("立即授权","暂不授权");
                        dialog.setListener(new ReceiptAccountHintDialog.OnBtnClickListener() {
                            @Override
                            public void top(DialogInterface dialog) {
                                if(dialog!=null)
                                    dialog.dismiss();
                                toCcb();
                                if(getActivity()!=null) {
                                    getActivity().setResult(Activity.RESULT_OK);
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public void bottom(DialogInterface dialog) {
                                if(dialog!=null)
                                    dialog.dismiss();
                                if(getActivity()!=null) {
                                    getActivity().setResult(Activity.RESULT_OK);
                                    getActivity().finish();
                                }
                            }

                        });
                        dialog.show();
                    }else {
                        // The "isShow" extra set to true is passed back to the caller only when
                        // the reply asks for a popup.
                        if (bean.getNeedPopup()) {
                            Intent intent = new Intent();
                            intent.putExtra("isShow", true);
                            if (getActivity() != null) {
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();
                            }
                        } else {
                            if (getActivity() != null) {
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }
                        }
                    }

                }
                else {
                    // An expired session hands this request to SessionHelper; any other failure
                    // shows a toast only when the bean asks for one.
                    if (bean.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        if(bean.needToast())
                        toastInfo(bean.getErrorMsg());
                    }
                }

            }

            @Override
            public void onFail(final VolleyError error) {
                if (isNull())
                    return;
                frgDismissLoadingDialog();
                // The toast text comes from VolleyErrorHelper, based on the error and the
                // activity.
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        });
        request.fetchDataByNetwork();
    }

    /**
     * Opens SjbToCcbAct2 with a title and the sceneId taken from its Companion's getAgreement.
     */
    public void toCcb()
    {
        Intent intent = new Intent(getActivity(), SjbToCcbAct2.class);
        intent.putExtra("title","免密提现");
        intent.putExtra("sceneId", SjbToCcbAct2.Companion.getAgreement());
        startActivity(intent);
    }


    /**
     * Posts "driver.query.certify" version 2.0 to HttpTool.OTHER_URL; the listeners below update
     * the name and ID views.
     */
    public void getCertifyNew()
    {

        // 获取volley队列
        RequestQueue queues = BaseVolley.getRequestQueue(getActivity());

        String stringRsquest_URL = HttpTool.OTHER_URL;
        // 新建一个StringRequest对象
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST,
                stringRsquest_URL, GetUserInfoRequestOkListener(),
                GetUserInfoRequestErrorListener(), ClientInfo.build(getActivity())) {
                @Override
              protected Map<String, String> getParams() throws AuthFailureError {

                // getParams runs when Volley builds the request body, so the session is read at
                // that moment, and it is added before sign is called.
                Map<String, String> params = getSysParams("driver.query.certify", "2.0", HttpTool.APP_CODE);
                params.put("session", getUserInfo().sessionID);
                    sign(params, HttpTool.APP_SECRET);
                    return params;
                }
            };
        // 设置超时时间
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(4 * 1000, 0, 1));
        // 打个标记
        stringRequest.setTag(this);
        // 加入请求队列
        queues.add(stringRequest);

    }

    /**
     * Errors are dropped silently, so the views keep the values taken from local user info.
     */
    private Response.ErrorListener GetUserInfoRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull())
                    return;
            }
        };
    }

    private StringRequest.MyListener<String> GetUserInfoRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isNull())
                    return;
                try {
                    Gson gson = new Gson();
                    // A malformed reply is only printed by the catch below; the views keep their
                    // current values.
                    DriverCertifyUser user = gson.fromJson(response, DriverCertifyUser.class);
                    if (user.isSuccess()) {
                        if (!TextUtils.isEmpty(user.username)) {
                            nameTv.setText(user.username);
                        }
                        if (!TextUtils.isEmpty(user.idcode)) {
                            idCardTv.setText(getId(user.idcode));
                        }
                    } else if(user.isValidateSession()) {
                        // An expired session hands the request to SessionHelper; other failures
                        // show a toast only when needToast is true.
                        SessionHelper.init(getActivity()).updateSession(request);
                    }
                    else {
                        if (user.needToast())
                            toastInfo(user.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

}
