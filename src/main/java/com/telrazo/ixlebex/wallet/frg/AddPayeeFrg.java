/*
 * Collects a payee name and bank card number, then adds the payee. Edits to the card number at 16
 * to 21 characters send a signed card check whose reply fills in the bank name and logo and stores
 * the recognised BankCard. Name edits, check replies and out-of-range numbers rerun
 * confirmBtnIsShow, which enables confirm only when the name, number, bank name and stored card
 * are all present. Confirm sends transfer.add.bank through RequestUtil and on success finishes the
 * activity with result code 100.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.wallet.bean.BankCard;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.HashMap;
import java.util.Map;

@EFragment(R.layout.frg_add_payee)
public class AddPayeeFrg extends BaseFragment {
    @ViewById(R.id.name)
    EditText etName;//收款人姓名
    @ViewById(R.id.et_card_num)
    EditText etCardNum;//收款人卡号
    @ViewById(R.id.tv_bank_name)
    TextView tvBankName;//银行分行名称
    @ViewById(R.id.iv_bank_logo)
    ImageView ivBankLogo;
    @ViewById(R.id.confirm)
    TextView nextText;
    @ViewById(R.id.moneyHead)
    TextView moneyHead;
    /**
     * One watcher instance each, registered on the fields in afterView.
     */
    TextChangeCardNum textChangeCardNum = new TextChangeCardNum();
    TextChange textChange = new TextChange();
    String holderName, cardNum, bankName;
    /**
     * Holds the last successful check reply for the current number; it is cleared when the length
     * leaves the checked range and is required to enable confirm.
     */
    BankCard bankCard;

    /**
     * Returns the AndroidAnnotations-generated subclass, which binds the views and runs afterView.
     */
    public static AddPayeeFrg build() {
        return new AddPayeeFrg_();
    }

    @AfterViews
    public void afterView() {
        etCardNum.addTextChangedListener(textChangeCardNum);
        etName.addTextChangedListener(textChange);
        SpannableString ss = new SpannableString("卡卡号");
        // The color int 0x000000 has zero alpha, so the second character is drawn transparent
        // while keeping its width.
        ss.setSpan(new ForegroundColorSpan(0x000000), 1, 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        moneyHead.setText(ss);
    }

    @Click(R.id.confirm)
    public void next(View view) {
        // The card number is not checked here because a non-empty bank name can only come from a
        // check reply for a number in range.
        holderName = etName.getText().toString().trim();
        cardNum = etCardNum.getText().toString().trim();
        bankName = tvBankName.getText().toString();
        if (TextUtils.isEmpty(holderName)) {
            toastInfo("请输入收款人姓名");
            return;
        }
        if (TextUtils.isEmpty(bankName)) {
            toastInfo("请输入正确银行卡卡号");
            return;
        }
        // The keyboard is closed before the request starts.
        closeSoftKey();
        add();
    }

    /**
     * Sends method transfer.add.bank v2.0 through RequestUtil after commonParams adds the shared
     * parameters; each callback returns null because its type requires a return value.
     */
    private void add() {
        Map<String, String> params = new HashMap<>();
        params.put("bankCardNumber", cardNum);
        params.put("holderName", holderName);
        params.put("bankName", bankName);
        params.put("method", "transfer.add.bank");
        params.put("v", "2.0");
        RequestUtil.Companion.getInstance().request(RequestUtil.Companion.getInstance().commonParams(params, getBaseActivity()), getBaseActivity(), throwable -> {
            toastInfo(throwable.getErrMsg());
            return null;
        }, s -> {
            RopStatusResult ropStatusResult = new Gson().fromJson(s, RopStatusResult.class);
            // A successful call with state false shows the server's tips; an invalid session sends
            // the user to login instead of refreshing as the card check does.
            if (ropStatusResult.isSuccess()) {
                if (ropStatusResult.state) {
                    toastInfo("添加成功");
                    getBaseActivity().setResult(100);
                    getBaseActivity().finish();
                } else {
                    toastInfo(ropStatusResult.tips);
                }
            } else {
                if (ropStatusResult.isValidateSession()) {
                    getBaseActivity().toLogin();
                } else
                    toastInfo(ropStatusResult.getErrorMsg());
            }
            return null;
        }, true, "sjbFinance/router", false);
    }

    /**
     * The stored bankCard is required alongside the visible bank name, so text in the field alone
     * cannot enable the button.
     */
    private void confirmBtnIsShow() {
        if (!TextUtils.isEmpty(etName.getText().toString().trim())
                && !TextUtils.isEmpty(tvBankName.getText().toString())
                && !TextUtils.isEmpty(etCardNum.getText().toString())
                && bankCard != null) {
            nextText.setEnabled(true);
        } else {
            nextText.setEnabled(false);
        }
    }

    class TextChangeCardNum implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String str = etCardNum.getText().toString();
            // A check is sent on every change while the length is 16 to 21 characters. Outside
            // that range the recognised bank is cleared. Otherwise the button is re-evaluated
            // from the check response.
            if (str.length() > 15 && str.length() < 22) {
                requestCheckBank(etCardNum.getText().toString());
            } else {
                bankCard = null;
                tvBankName.setText("");
                ivBankLogo.setVisibility(View.GONE);
                confirmBtnIsShow();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Name changes only re-evaluate the button; bank lookup belongs to the card number watcher.
     */
    class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            confirmBtnIsShow();
        }
    }

    /**
     * Posts a signed transfer.bankcard.check v1.0 with the number captured at call time, tagged
     * with the fragment, with a 5 s timeout and no retry. Several can be in flight while typing;
     * the reply handler discards stale ones.
     */
    public void requestCheckBank(final String bankCardNumber) {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.FINANCE_URL, CheckRequestOkListener(bankCardNumber), CheckRequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = getSysParams("transfer.bankcard.check", "1.0", HttpTool.APP_CODE);
                params.put("bankCardNumber", bankCardNumber);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        stringRequest.setTag(this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                0,
                1.0f));
        requestQueue.add(stringRequest);
    }

    public StringRequest.MyListener<String> CheckRequestOkListener(final String bankCardNumber) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                // Returns early when isNull() is true, before any view is touched.
                if (isNull()) return;
                try {
                    BankCard bankCard = new Gson().fromJson(response, BankCard.class);
                    // A reply is applied only if its number matches the field's current number.
                    String iUserBankCard = etCardNum.getText().toString().trim();
                    // ignore answers for a card number the user has since changed
                    if (!bankCardNumber.trim().equals(iUserBankCard)) {
                        return;
                    }
                    if (bankCard.isSuccess()) {
                        // Stored on the fragment, not the local variable of the same name, so
                        // confirmBtnIsShow can see it.
                        AddPayeeFrg.this.bankCard = bankCard;
                        tvBankName.setText(bankCard.bankName);
                        // Without a logo URL, the logo is hidden. Otherwise it
                        // is loaded at 40 dp square with no placeholder or error image.
                        if (bankCard.bankLogo != null) {
                            ivBankLogo.setVisibility(View.VISIBLE);
                            ImageLoader.ImageListener listener = ImageLoader.getImageListener(ivBankLogo, 0, 0);
                            BaseVolley.getImageLoader(getActivity()).get(bankCard.bankLogo, listener, DimenTool.dip2px(getBaseActivity(), 40), DimenTool.dip2px(getBaseActivity(), 40));
                        } else {
                            ivBankLogo.setVisibility(View.GONE);
                        }
                        confirmBtnIsShow();
                    } else {
                        // On a failed check the bank name and logo are cleared, and an invalid
                        // session is refreshed through SessionHelper with the same request.
                        tvBankName.setText("");
                        ivBankLogo.setVisibility(View.GONE);
                        if (bankCard.isValidateSession()) {
                            SessionHelper.init(getBaseActivity()).updateSession(request);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Network errors only show a toast; the bank name, logo and stored card stay as they were.
     */
    public Response.ErrorListener CheckRequestErrorListener() {
        return error -> {
            if (isNull()) return;
            toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
        };
    }
}
