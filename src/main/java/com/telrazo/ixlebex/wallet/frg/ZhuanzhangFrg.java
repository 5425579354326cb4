/*
 * Drives a bank-card transfer form where the payee name, card number, ID number and amount are
 * typed in or filled from a history entry passed in the intent, the saved-card picker or card
 * capture. Card-number edits send a bank lookup, and a reply matching the field fills the bank
 * name and logo; amount edits send a fee query. The confirm button stays disabled until every
 * field is valid and a card is verified. Confirming checks the amount against the fetched balance
 * and asks for a six-digit pay password, and an Otto event from CheckPayTokenService starts an
 * account check. That check either sends the transfer at once or routes through a phone-check or
 * agreement screen, while a 45-second countdown runs in the loading dialog during the transfer.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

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
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.squareup.otto.Subscribe;
import com.turui.bank.ocr.CaptureActivity;
import com.telrazo.net.RopResult;
import com.telrazo.net.RopResultNew;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.TransferAmountBean;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.pop.NewPayPwdPop;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.request.ResponseThrowable;
import com.telrazo.ixlebex.sevice.CheckPayTokenService;
import com.telrazo.ixlebex.util.AlignedTextUtils;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.wallet.activity.ZhuanBankContractActivity;
import com.telrazo.ixlebex.wallet.activity.ZhuanZhangLogActivity;
import com.telrazo.ixlebex.wallet.activity.ZhuanzhangCheckPhoneActivity;
import com.telrazo.ixlebex.wallet.bean.BankCard;
import com.telrazo.ixlebex.wallet.bean.TransferBankCard;
import com.telrazo.ixlebex.wallet.bean.TransferHistoryBean;
import com.telrazo.ixlebex.wallet.bean.Wallet;
import com.telrazo.ixlebex.wallet.item.ZhuanzhangLogItem;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Keeps the form's state across asynchronous steps. confirm() copies the inputs into fields, and
 * the password event, the account-check reply and the transfer reply read those fields rather than
 * the views. Edits made after confirming therefore do not change what is sent.
 */
@EFragment(R.layout.frg_zhuanzhang)
public class ZhuanzhangFrg extends BaseFragment {
    /**
     * Request code for the camera permission, matched in onRequestPermissionsResult.
     */
    public static int CARMER_PERMISSION = 3;
    /**
     * Countdown length in seconds. startTimer resets time to it, and 45 one-second ticks line up
     * with the 45000 ms timeout given to the transfer request.
     */
    static int TIME = 45;
    /**
     * Card set by the last matching bank lookup or by the saved-card picker. Null means the card
     * in the field is unverified, and confirmBtnIsShow then needs historyBean instead.
     */
    BankCard bankCard;
    @ViewById
    EditText etName, etCardNum, etJine, etIDNo;
    @ViewById
    ImageView ivBankLogo;
    @ViewById
    View coverView, tvConfirm;
    @ViewById
    TextView tvBankName, moneyText, feeTv, feeDetailTv, feeDetailTv2, nameHeadTv, carNoHeadTv, bankHeadTv, idCardNoHeadTv;
    /**
     * The card watcher is kept in a field so onActivityResult can remove it and add it again. The
     * form watcher is shared by three fields.
     */
    TextChangeCardNum cardNumWatcher = new TextChangeCardNum();
    TextChange formWatcher = new TextChange();
    NewPayPwdPop payPwdPop;
    /**
     * Replaced by startTimer. cancleTimer cancels it but does not set it to null.
     */
    Timer timer;

    public static ZhuanzhangFrg build() {
        return new ZhuanzhangFrg_();
    }

    /**
     * Lives with the fragment. openSb passes it to the capture screen, and onDestroy releases it
     * with TR_ClearUP.
     */
    private TRECAPIImpl engineDemo = new TRECAPIImpl();

    /**
     * Request code for card capture. onActivityResult tests it after 999 and 998 without checking
     * resultCode, so any result under this code reaches the capture branch.
     */
    public int RESULT_GET_OK = 1;

    @AfterViews
    public void afterView() {

        staticsEvent("转账账户信息", "", "100400014.0", "pv", "plt_user_behavior");
        // The ID field accepts only digits and x or X. confirmBtnIsShow also requires exactly 18
        // characters.
        etIDNo.setKeyListener(DigitsKeyListener.getInstance("0123456789xX"));
        historyBean = getActivity().getIntent().getParcelableExtra("historyBean");
        // This runs before the watchers below are attached. The prefilled card number therefore
        // neither sends a bank lookup nor clears historyBean, and the confirm state is not
        // recomputed until a field is edited.
        inputData(historyBean);
        etCardNum.addTextChangedListener(cardNumWatcher);
        etName.addTextChangedListener(formWatcher);
        etJine.addTextChangedListener(formWatcher);
        etIDNo.addTextChangedListener(formWatcher);

        nameHeadTv.setText(AlignedTextUtils.formatText("收款人"));
        carNoHeadTv.setText(AlignedTextUtils.formatText("卡号"));
        bankHeadTv.setText(AlignedTextUtils.formatText("开户银行"));
        idCardNoHeadTv.setText(AlignedTextUtils.formatText("身份证号"));
        // Numeric keyboard with a decimal point. The filter below limits the text further.
        etJine.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Caps the amount at two decimals. A "." typed into an empty field becomes "0.". Once the
        // text from the dot on is three characters long, as in ".50", every further insertion
        // anywhere without a selection is dropped. Deletions pass because their source is already
        // empty. Returning null keeps the typed text.
        etJine.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Example: "." typed into an empty field gives "0.", while "." typed after "5"
                // passes unchanged.
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    // Counts from the dot to the end, dot included. "12.5" gives 2, so one more
                    // digit is allowed; "12.50" gives 3.
                    int mlength = dest.toString().substring(index).length();
                    if (mlength == 3 && dstart == dend) {
                        return "";
                    }
                }
                return null;
            }
        }});
        etJine.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit sends a fee query. A positive amount asks for the fee on that amount
                // (type 1); an empty field or a zero such as "0." asks for the memo text (type 0).
                // Text that does not parse, such as "1.2.", sends nothing and leaves the last fee
                // display in place.
                String amount = etJine.getText().toString().trim();
                if (TextUtils.isEmpty(amount)) {
                    requestHandlingFeeResult(0, "");
                    return;
                }
                try {
                    double m = Double.parseDouble(amount);
                    if (m > 0) {
                        requestHandlingFeeResult(1, amount);
                    } else {
                        requestHandlingFeeResult(0, "");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        // Initial memo query, sent directly rather than through the amount watcher. It becomes fee
        // sequence 1.
        requestHandlingFeeResult(0, "");
        // Fills balance. Until the reply arrives, balance is 0.
        getAmount();
    }

    /**
     * Transfer limit from getAmount. While it is still 0, confirm() rejects any amount of at least
     * 0.01 with the insufficient-balance toast.
     */
    private double balance;

    /**
     * Fetches the transferable amount for the current user, leaving out userCode when there is no
     * user info. Errors are toasted. A successful reply with data stores the value in balance and
     * shows it, so 120.5 appears as "￥120.5元".
     */
    public void getAmount() {
        HashMap<String, String> p = new HashMap<>();
        if (getUserInfo() != null) {
            p.put("userCode", getUserInfo().getUserCode());
        }
        RequestUtil.Companion.getInstance("http://api.freight-app.example/").request2(
                RequestUtil.Companion.getInstance().commonParams(p, getBaseActivity()),
                new Function1<ResponseThrowable, Unit>() {
                    @Override
                    public Unit invoke(ResponseThrowable responseThrowable) {
                        if (responseThrowable != null) {
                            toastInfo(responseThrowable.getErrMsg());
                        }
                        return null;
                    }
                },
                new Function1<String, Unit>() {
                    @Override
                    public Unit invoke(String s) {
                        RopResultNew<TransferAmountBean> rrn = new Gson().fromJson(s, new TypeToken<RopResultNew<TransferAmountBean>>() {
                        }.getType());
                        if (rrn.isSuccess()) {
                            if (rrn.getData() != null) {
                                balance = rrn.getData().getTransferAmount();
                                moneyText.setText("￥" + balance + "元");
                            }
                        }
                        return null;
                    }
                }, "driver-service/driver/transferAmount/get");
    }

    /**
     * History entry from the activity intent. It counts as a verified card in confirmBtnIsShow
     * until the card-number field is edited, when TextChangeCardNum clears it.
     */
    TransferHistoryBean historyBean;

    /**
     * Copies each non-empty value of the entry into the form and loads the bank icon at 40dp
     * square. A null entry changes nothing. The amount field is made focusable at the end.
     */
    public void inputData(TransferHistoryBean historyBean) {
        if (historyBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(historyBean.realName)) {
            etName.setText(historyBean.realName);
        }
        if (!TextUtils.isEmpty(historyBean.bankNo)) {
            etCardNum.setText(historyBean.bankNo);
        }
        if (!TextUtils.isEmpty(historyBean.bankName)) {
            tvBankName.setText(historyBean.bankName);
        }
        if (!TextUtils.isEmpty(historyBean.cardNo)) {
            etIDNo.setText(historyBean.cardNo);
        }

        if (historyBean.bankIcon != null) {
            ivBankLogo.setVisibility(View.VISIBLE);
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(ivBankLogo, 0, 0);
            BaseVolley.getImageLoader(getActivity()).get(historyBean.bankIcon, listener, DimenTool.dip2px(getActivity(), 40), DimenTool.dip2px(getActivity(), 40));
        }
        etJine.setFocusable(true);
        etJine.setFocusableInTouchMode(true);
    }

    /**
     * Writes the balance in Double.toString form, such as "120.5". The text passes through the
     * two-decimal filter and the amount watcher, so it also sends a fee query.
     */
    @Click(R.id.mDelPayPwd)
    public void all() {
        etJine.setText("" + balance);
    }

    /**
     * The picked card comes back to onActivityResult under request code 998 with result code 100.
     */
    @Click(R.id.mRight)
    void chooseName() {
        startActivityForResult(new Intent(ZhuanZhangLogActivity.intentBuilder(getActivity())), 998);
    }

    /**
     * Sends the bank lookup again for the current text, using the same 16-to-21-character window
     * as the card watcher. Other lengths do nothing.
     */
    @Click(R.id.tvBankName)
    public void bankName() {
        String bankNum = etCardNum.getText().toString();
        if (bankNum != null && bankNum.length() > 15 && bankNum.length() < 22) {
            requestCheckBank(etCardNum.getText().toString());
        }
    }

    /**
     * On API 23 and above, capture opens only when CAMERA is granted. Otherwise an explanation
     * dialog whose allow button requests the permission is shown, or the permission is requested
     * directly, and the answer arrives in onRequestPermissionsResult. Below API 23 the permission
     * is granted at install, so capture opens at once.
     */
    @Click(R.id.ivCamera)
    public void psImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA);
            if (checkCallPhonePermission == PackageManager.PERMISSION_GRANTED) {// 已经获得权限
                openSb();
            } else {
                if (shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA)) {
                    TwoBtnDialog twoBtnDialog = new TwoBtnDialog(getActivity());
                    twoBtnDialog.setTitle("提示");
                    twoBtnDialog.setMessage("允许快运通使用本地相机权限，功能才可正常使用");
                    twoBtnDialog.setPositiveBtn("允许", new TwoBtnDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface btn) {
                            requestPermissions(new String[]{android.Manifest.permission.CAMERA}, CARMER_PERMISSION);
                        }
                    });
                    twoBtnDialog.setNegativeBtn("拒绝", new TwoBtnDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface btn) {
                            toastInfo("无法打开相机");
                        }
                    });
                    twoBtnDialog.show();
                } else {// 还没有授予权限，申请权限
                    requestPermissions(new String[]{android.Manifest.permission.CAMERA}, CARMER_PERMISSION); // 申请权限
                }
            }
        } else {
            openSb();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CARMER_PERMISSION) {
            // Only the first result is read because one permission was requested. An empty array,
            // as when the request is interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openSb();
            } else {
                toastInfo("无法打开相机");
            }
        }
    }

    public void openSb() {
        engineDemo.TR_GetEngineTimeKey();
        // 初始化识别引擎，过期或失败时提示，仍打开识别界面
        TStatus status = engineDemo.TR_StartUP(getActivity(), engineDemo.TR_GetEngineTimeKey());
        if (status == TStatus.TR_TIME_OUT) {
            Toast.makeText(getActivity(), "引擎过期", Toast.LENGTH_SHORT).show();
        } else if (status == TStatus.TR_FAIL) {
            Toast.makeText(getActivity(), "引擎初始化失败", Toast.LENGTH_SHORT).show();
        }
        // The engine goes along with the intent. The scanned text comes back in onActivityResult
        // under RESULT_GET_OK.
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        intent.putExtra("engine", engineDemo);
        startActivityForResult(intent, RESULT_GET_OK);
    }

    /**
     * Inputs copied by confirm(). recevieCheckToken, the account-check reply and the confirmation
     * dialog read them later. jine is the parsed amount.
     */
    String holderName, cardNum, bankName, idCardNo;
    double jine;

    @Click(R.id.tvConfirm)
    void confirm() {
        holderName = etName.getText().toString().trim();
        // After a pick, the field shows the showBankCard2 text, so the raw number kept in
        // cardNumLast is sent instead. Card capture clears cardNumLast, so the field text is used
        // then.
        if (TextUtils.isEmpty(cardNumLast)) {
            cardNum = etCardNum.getText().toString().trim();
        } else {
            cardNum = cardNumLast;
        }
        bankName = tvBankName.getText().toString();
        String je = etJine.getText().toString().trim();
        idCardNo = etIDNo.getText().toString();
        if (TextUtils.isEmpty(bankName)) {
            toastInfo("请输入正确银行卡卡号");
            return;
        }
        try {
            jine = Double.parseDouble(je);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            toastInfo("请输入正确的金额");
            return;
        }
        if (jine < 0.01) {
            toastInfo("请输入大于1分钱的金额");
            return;
        }
        if (jine > balance) {
            toastInfo("余额不足");
            return;
        }

        closeInputSoftManager();
        showPwdPop(etJine);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999 && resultCode == 100) {
            showZhuanConfirmDialog();
        } else if (requestCode == 998 && resultCode == 100) {
            TransferBankCard bankCard = data.getParcelableExtra("transferBankCard");
            // The watcher is removed before the fields are filled, so the displayed card text
            // neither sends a lookup nor clears the bankCard set below. It is not added back in
            // this branch; the name and card fields are made non-focusable instead.
            etCardNum.removeTextChangedListener(cardNumWatcher);
            etName.setText(bankCard.holderName);
            cardNumLast = bankCard.bankcardNum;
            this.bankCard = bankCard.toBankCard();
            etCardNum.setText(ZhuanzhangLogItem.showBankCard2(bankCard.bankcardNum));
            tvBankName.setText(bankCard.bankName);
            // The ID field is first cleared and left editable. A stored ID number then fills it
            // and locks it.
            etIDNo.setText("");
            etIDNo.setFocusable(true);
            etIDNo.setFocusableInTouchMode(true);
            if (!TextUtils.isEmpty(bankCard.idCard)) {
                etIDNo.setText(bankCard.idCard);
                etIDNo.setFocusable(false);
                etIDNo.setFocusableInTouchMode(false);
            }
            etName.setFocusable(false);
            etName.setFocusableInTouchMode(false);
            etCardNum.setFocusable(false);
            etCardNum.setFocusableInTouchMode(false);
            if (bankCard.bankLogo != null) {
                ivBankLogo.setVisibility(View.VISIBLE);
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(ivBankLogo, 0, 0);
                BaseVolley.getImageLoader(getActivity()).get(bankCard.bankLogo, listener, DimenTool.dip2px(getActivity(), 40), DimenTool.dip2px(getActivity(), 40));
            }
            // Enables confirm as soon as the amount field has text and the ID number has 18
            // characters.
            String jin = etJine.getText().toString();
            if (jin != null && jin.length() > 0 && etIDNo.getText().toString().length() == 18) {
                tvConfirm.setBackgroundResource(R.drawable.dd_login_btn_selector);
                tvConfirm.setEnabled(true);
                coverView.setVisibility(View.GONE);
            }
        } else if (requestCode == RESULT_GET_OK) {
            if (data == null) {
                return;
            }
            Bundle b = data.getExtras();
            if (b != null) {
                String mRes = b.getString("result");
                if (mRes != null && mRes.length() > 0) {
                    // Cuts the card number from the capture text between the number label and the
                    // issuer label. The label with its colon and space is six characters, hence
                    // +6. Example: "银行卡号: 1234 5678\n发卡行…" gives "12345678".
                    int numStart = mRes.indexOf("银行卡号: ");
                    int numEnd = mRes.indexOf("发卡行");
                    if (numStart >= 0 && numEnd >= numStart + 6) {
                    String bankCardNum = mRes.substring(numStart + 6, numEnd);
                    bankCardNum = bankCardNum.replaceAll("\n", "");
                    bankCardNum = bankCardNum.replace(" ", "");
                    cardNumLast = null;
                    // Removing before adding keeps a single registration, since TextView stores a
                    // repeated watcher twice. The setText below then runs the watcher, which sends
                    // a lookup and clears bankCard.
                    etCardNum.removeTextChangedListener(cardNumWatcher);
                    etCardNum.addTextChangedListener(cardNumWatcher);
                    etCardNum.setText(bankCardNum);
                    }
                }
            }
        }
    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Dismissing the popup is what continues the flow. A six-character password shows the loading
     * dialog and starts CheckPayTokenService with that password; any other length only restores
     * the window. The check's outcome arrives in recevieCheckToken.
     */
    void showPwdPop(View v) {
        staticsEvent("支付页", "", "100400015.0", "pv", "plt_user_behavior");
        payPwdPop = new NewPayPwdPop(getActivity());
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        backgroundAlpha(0.5f);
        payPwdPop.setBackgroundDrawable(cd);// 设置背景
        payPwdPop.setFocusable(true);

        payPwdPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                String pwd = payPwdPop.getPwd();
                if (pwd.length() == 6) {
                    showLoadingDialog();
                    Intent intent = new Intent(getActivity(), CheckPayTokenService.class);
                    intent.putExtra("payPassword", pwd);
                    getActivity().startService(intent);
                }
            }
        });
        payPwdPop.setAnimationStyle(R.style.pop_translate_top_buttom);
        payPwdPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    @Subscribe
    public void recevieCheckToken(CheckPayTokenService.CheckTokenEvent checkTokenEvent) {
        if (checkTokenEvent.isSuccess) {
            toastWeakPwd = checkTokenEvent.weak;
            Map<String, String> map = new HashMap<>();
            map.put("result", "success");
            staticsEvent("确认支付", new Gson().toJson(map), "100400015.1", "cl", "plt_user_behavior");
            dismissLoadingDialog();
            if (jine > 0) {
                // Example: jine 12.34 becomes 123400 and is sent as "123400". The long cast drops
                // anything after the decimal point.
                transferAmount = (long) mul(jine, 10000) + "";
                passwordAlias = checkTokenEvent.passwordAlias;
                requestCheckAccount(cardNum, bankName, holderName, passwordAlias, transferAmount, idCardNo);
            }
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("result", "failed");
            map.put("msg", checkTokenEvent.passwordAlias);
            staticsEvent("确认支付", new Gson().toJson(map), "100400015.1", "cl", "plt_user_behavior");
            dismissLoadingDialog();
            toastInfo(checkTokenEvent.passwordAlias);
        }
    }

    /**
     * Multiplies BigDecimals built from each double's decimal string, so 12.34 × 10000 is worked
     * out on "12.34" and "10000" and gives exactly 123400 rather than a product of binary
     * approximations. The result is returned as a double.
     */
    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    String transferAmount, passwordAlias;
    /**
     * Set from the password check and read by showZhuanConfirmDialog to add a weak-password toast.
     */
    public boolean toastWeakPwd;
    /**
     * True when the account check's flag is false. It chooses between a direct transfer and the
     * phone-check screen, and it is passed to the agreement screen.
     */
    boolean isNeedCertifyCode;

    /**
     * Posts the signed account check. The parameters are built from the final arguments when
     * Volley asks for the body. The timeout is 45 seconds with no retry, and the request is tagged
     * with this fragment.
     */
    public void requestCheckAccount(final String bankCardNumber, final String bankName, final String holderName, final String passwordalias, final String transferAmount, final String idCard) {
        showLoadingDialog();
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());

        final Request request = new RopStringRequest(Request.Method.POST, HttpTool.FINANCE_URL,
                RequestCheckAccountOkListener(),
                RequestCheckAccountErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("transfer.check.account", "1.0", HttpTool.APP_CODE);
                params.put("session", getUserInfo().sessionID);
                params.put("bankCardNumber", bankCardNumber);
                params.put("bankName", bankName);
                params.put("holderName", holderName);
                params.put("passwordalias", passwordalias);
                params.put("transferAmount", transferAmount);
                params.put("idCard", idCard);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };

        request.setTag(this);
        request.setRetryPolicy(new DefaultRetryPolicy(45000, 0, 1.0f));
        requestQueue.add(request);
    }

    public StringRequest.MyListener<String> RequestCheckAccountOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request request) {
                dismissLoadingDialog();
                try {
                    TransferBankResult sendTransactionResult = new Gson().fromJson(s, TransferBankResult.class);
                    // A successful check is split three ways. Signed with no code needed sends the
                    // transfer directly with a null code and the user's mobile. Signed with a code
                    // needed opens the phone-check screen. Unsigned opens the agreement screen.
                    // The last two report back under 999.
                    if (sendTransactionResult != null && sendTransactionResult.isSuccess() && sendTransactionResult.state) {
                        isNeedCertifyCode = !sendTransactionResult.flag;
                        if (sendTransactionResult.issign) {
                            if (!isNeedCertifyCode) {
                                requestTransferBank(cardNum, bankName, holderName, passwordAlias, transferAmount, idCardNo, null, getUserInfo().getUserMobile());
                            } else {
                                Intent intent = new Intent(ZhuanzhangCheckPhoneActivity.intentBuilder(getActivity()));
                                intent.putExtra("bankCardNumber", cardNum);
                                intent.putExtra("bankName", bankName);
                                intent.putExtra("holderName", holderName);
                                intent.putExtra("passwordalias", passwordAlias);
                                intent.putExtra("transferAmount", transferAmount);
                                intent.putExtra("idCardNo", idCardNo);
                                intent.putExtra("isAuto", sendTransactionResult.issign);
                                startActivityForResult(intent, 999);
                            }
                        } else {
                            Intent intent = ZhuanBankContractActivity.intentBuilder(getBaseActivity());
                            intent.putExtra("bankCardNumber", cardNum);
                            intent.putExtra("bankName", bankName);
                            intent.putExtra("holderName", holderName);
                            intent.putExtra("passwordalias", passwordAlias);
                            intent.putExtra("transferAmount", transferAmount);
                            intent.putExtra("idCardNo", idCardNo);
                            intent.putExtra("isAuto", sendTransactionResult.issign);
                            intent.putExtra("isNeedCertifyCode", isNeedCertifyCode);
                            startActivityForResult(intent, 999);
                            toastInfo("请先签署转账协议");
                        }
                    } else if (sendTransactionResult != null && sendTransactionResult.needToast()) {
                        Map<String, String> map = new HashMap<>();
                        map.put("result", "failed");
                        map.put("msg", sendTransactionResult.getErrorMsg());
                        staticsEvent("确定转账", new Gson().toJson(map), "100400014.1", "cl", "plt_user_behavior");
                        toastInfo(sendTransactionResult.getErrorMsg());
                    } else if (sendTransactionResult != null && sendTransactionResult.isValidateSession()) {
                        Map<String, String> map = new HashMap<>();
                        map.put("result", "failed");
                        map.put("msg", "session失效");
                        staticsEvent("确定转账", new Gson().toJson(map), "100400014.1", "cl", "plt_user_behavior");
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    }
                } catch (Exception e) {
                    toastInfo("转账结果解析失败");
                    Map<String, String> map = new HashMap<>();
                    map.put("result", "failed");
                    map.put("msg", "json解析失败");
                    staticsEvent("确定转账", new Gson().toJson(map), "100400014.1", "cl", "plt_user_behavior");
                }

            }
        };
    }

    public Response.ErrorListener RequestCheckAccountErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // When isNull() is true, it returns before touching the dialog or showing a toast.
                if (isNull()) {
                    return;
                }
                dismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Reached from a successful transfer reply or from a 999 result with code 100. The
     * weak-password warning is toasted first. The dialog shows jine through the same
     * ten-thousandths conversion, and its only button finishes the host activity.
     */
    private void showZhuanConfirmDialog() {
        if (toastWeakPwd) {
            toastInfo("支付密码较弱，存在资金风险，请及时修改支付密码");
        }
        final MyCustomDialog myCustomDialog = MyCustomDialogFactory
                .createDialogWithOneBtnTitleImage(getBaseActivity(), "转账申请已提交", "金额" + Wallet.format1((long) mul(jine, 10000)),
                        R.drawable.dialog_yes, "确定");
        myCustomDialog.setContentColorRes(R.color.secondary_txt_color);
        myCustomDialog.setTitleColorRes(R.color.normal_txt_color);
        myCustomDialog.setOneBtn(new MyCustomDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface btn) {
                getActivity().finish();
            }
        });
        myCustomDialog.show();
    }

    /**
     * Raw card number from the saved-card picker, kept because the field shows formatted text. It
     * is null after card capture.
     */
    String cardNumLast;

    /**
     * Posts the card lookup. The number is captured so the reply can be compared with the field
     * when it arrives.
     */
    public void requestCheckBank(final String bankCardNumber) {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        final Request request = new RopStringRequest(Request.Method.POST, HttpTool.FINANCE_URL,
                CheckRequestOkListener(bankCardNumber),
                CheckRequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("transfer.bankcard.check", "1.0", HttpTool.APP_CODE);
                params.put("bankCardNumber", bankCardNumber);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };

        request.setTag(this);
        // Five-second timeout with no retries; a stale reply is still filtered by number in the
        // listener.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        requestQueue.add(request);
    }

    public StringRequest.MyListener<String> CheckRequestOkListener(final String bankCardNumber) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request request) {
                // isNull() is checked before any view is read, and the reply is parsed before the
                // number comparison.
                if (isNull()) {
                    return;
                }
                try {
                    BankCard bankCard1 = new Gson().fromJson(s, BankCard.class);
                    String cardInput = etCardNum.getText().toString().trim();
                    // 返回结果与当前输入的卡号不一致时不作显示
                    if (!bankCardNumber.trim().equals(cardInput)) {
                        return;
                    }
                    if (bankCard1.isSuccess()) {
                        // Stores the verified card, shows its bank and recomputes confirm. A reply
                        // without a logo hides any logo left from an earlier card.
                        bankCard = bankCard1;
                        tvBankName.setText(bankCard1.bankName);
                        if (bankCard1.bankLogo != null) {
                            ivBankLogo.setVisibility(View.VISIBLE);
                            ImageLoader.ImageListener listener = ImageLoader.getImageListener(ivBankLogo, 0, 0);
                            BaseVolley.getImageLoader(getActivity()).get(bankCard1.bankLogo, listener, DimenTool.dip2px(getActivity(), 40), DimenTool.dip2px(getActivity(), 40));
                        } else {
                            ivBankLogo.setVisibility(View.GONE);
                        }
                        confirmBtnIsShow();
                    } else {
                        // confirmBtnIsShow is not called here. With the bank name now empty,
                        // confirm() stops with its card-number toast.
                        tvBankName.setText("");
                        ivBankLogo.setVisibility(View.GONE);
                        if (bankCard1.isValidateSession()) {
                            SessionHelper.init(getBaseActivity()).updateSession(request);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Enables confirm only when name, bank name, card number, amount and ID are all non-empty, the
     * ID has exactly 18 characters, and either bankCard or historyBean is set. Otherwise it
     * disables confirm and shows coverView. Example: a 17-character ID keeps it disabled even when
     * everything else is filled.
     */
    private void confirmBtnIsShow() {
        if (TextUtils.isEmpty(etName.getText().toString().trim())
                || TextUtils.isEmpty(tvBankName.getText().toString())
                || TextUtils.isEmpty(etCardNum.getText().toString())
                || TextUtils.isEmpty(etJine.getText().toString().trim())
                || TextUtils.isEmpty(etIDNo.getText().toString())
                || etIDNo.getText().toString().length() != 18
                || (bankCard == null && historyBean == null)) {
            tvConfirm.setEnabled(false);
            coverView.setVisibility(View.VISIBLE);
        } else {
            tvConfirm.setBackgroundResource(R.drawable.green_big_btn_new);
            tvConfirm.setEnabled(true);
            coverView.setVisibility(View.GONE);
        }
    }

    public Response.ErrorListener CheckRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Watches the card-number field. onTextChanged sends lookups, and afterTextChanged resets the
     * verification.
     */
    class TextChangeCardNum implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String bankNum = etCardNum.getText().toString();
            // Every change that leaves 16 to 21 characters sends a new check, so several may be in
            // flight at once. The response handler drops any whose number no longer matches the
            // field.
            if (bankNum != null && bankNum.length() > 15 && bankNum.length() < 22) {
                requestCheckBank(etCardNum.getText().toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after onTextChanged has already sent a check, so bankCard and historyBean are
            // cleared here and bankCard is set again only when a matching response arrives; until
            // then confirm stays disabled.
            tvConfirm.setEnabled(false);
            coverView.setVisibility(View.VISIBLE);
            bankCard = null;
            historyBean = null;
        }
    }

    /**
     * Shared by the name, amount and ID fields. Each edit runs confirmBtnIsShow again.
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
     * Uses the fragment root view's window token. It runs before the password popup opens.
     */
    private void closeInputSoftManager() {
        InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘

    }

    /**
     * One loading dialog, created on first use and reused by the password check, the account check
     * and the transfer. Its message is set only when it is created; the countdown handler rewrites
     * it afterwards.
     */
    LoadingDialog dialog;

    private void showLoadingDialog() {
        if (dialog == null) {
            dialog = new LoadingDialog(getBaseActivity());
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("验证中...");
        }
        dialog.show();
    }

    private void dismissLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Cancels any earlier timer, resets time to 45 and ticks every second, with the first tick one
     * second after the start.
     */
    private void startTimer() {
        cancleTimer();
        time = TIME;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Decremented on the Timer thread and floored at 0. The handler reads it when it
                // handles the message.
                time--;
                if (time < 0) {
                    time = 0;
                }
                handler.sendEmptyMessage(0);
            }
        }, 1000, 1000);
    }

    private void cancleTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment. Each tick rewrites the dialog text with the seconds left, such as
     * 44 after the first second. At 0 it dismisses the dialog, toasts a timeout and stops the
     * timer. Nothing happens while dialog is null.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (dialog != null) {
                if (time > 0) {
                    dialog.setMessage("转账处理中，预计剩余时间" + time + "秒");
                } else {
                    dismissLoadingDialog();
                    toastInfo("请求超时");
                    cancleTimer();
                }
            }
            super.handleMessage(msg);
        }
    };

    int time = TIME;

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancleTimer();
        dismissLoadingDialog();
        engineDemo.TR_ClearUP();
    }

    /**
     * Set while a transfer request is outstanding. Both transfer listeners clear it.
     */
    boolean isDoing = false;

    /**
     * Sends the transfer itself. The account-check reply calls it with a null checkNum and the
     * user's mobile when no code is needed. The countdown starts before the request is queued so
     * the two run together; the timeout is 45 seconds with no retry.
     */
    public void requestTransferBank(final String bankCardNumber, final String bankName, final String holderName, final String passwordalias, final String transferAmount, final String idCard, final String checkNum, final String phoneNum) {

        startTimer();
        isDoing = true;
        showLoadingDialog();
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());

        final Request request = new RopStringRequest(Request.Method.POST, HttpTool.FINANCE_URL,
                zhuanRequestOkListener(),
                RequestTransferBankErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("transfer.bankcard", "1.0", HttpTool.APP_CODE);
                params.put("bankCardNumber", bankCardNumber);
                params.put("bankName", bankName);
                params.put("holderName", holderName);
                params.put("passwordalias", passwordalias);
                params.put("transferAmount", transferAmount);
                params.put("idCard", idCard);
                params.put("checkNum", checkNum);
                params.put("phoneNum", phoneNum);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };

        request.setTag(this);
        request.setRetryPolicy(new DefaultRetryPolicy(45000, 0, 1.0f));
        requestQueue.add(request);
    }

    public StringRequest.MyListener<String> zhuanRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request request) {
                // The dialog, the flag and the countdown are stopped before parsing, so every
                // outcome, including a parse failure, leaves them stopped.
                dismissLoadingDialog();
                isDoing = false;
                cancleTimer();
                try {
                    RopStatusResult ropResult = new Gson().fromJson(s, RopStatusResult.class);
                    // Success shows the submitted dialog. The other branches toast the error or
                    // hand the request to SessionHelper, and a reply matching none of them is
                    // silent.
                    if (ropResult.isSuccess() && ropResult.state) {// 转账成功
                        Map<String, String> map = new HashMap<>();
                        map.put("result", "success");
                        staticsEvent("确定转账", new Gson().toJson(map), "100400014.1", "cl", "plt_user_behavior");
                        showZhuanConfirmDialog();
                    } else if (ropResult.needToast()) {
                        Map<String, String> map = new HashMap<>();
                        map.put("result", "failed");
                        map.put("msg", ropResult.getErrorMsg());
                        staticsEvent("确定转账", new Gson().toJson(map), "100400014.1", "cl", "plt_user_behavior");
                        toastInfo(ropResult.getErrorMsg());
                    } else if (ropResult.isValidateSession()) {
                        Map<String, String> map = new HashMap<>();
                        map.put("result", "failed");
                        map.put("msg", "session失效");
                        staticsEvent("确定转账", new Gson().toJson(map), "100400014.1", "cl", "plt_user_behavior");
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    }
                } catch (Exception e) {
                    toastInfo("转账失败");
                    Map<String, String> map = new HashMap<>();
                    map.put("result", "failed");
                    map.put("msg", "json解析失败");
                    staticsEvent("确定转账", new Gson().toJson(map), "100400014.1", "cl", "plt_user_behavior");
                    e.printStackTrace();
                }
            }
        };
    }

    public Response.ErrorListener RequestTransferBankErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // When isNull() is true, it returns before stopping the countdown. onDestroy then
                // stops it.
                if (isNull()) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("result", "failed");
                map.put("msg", VolleyErrorHelper.getMessage(error, getActivity()));
                staticsEvent("确定转账", new Gson().toJson(map), "100400014.1", "cl", "plt_user_behavior");
                dismissLoadingDialog();
                isDoing = false;
                cancleTimer();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    //==============================手续费====================================================

    int feeSeq;

    /**
     * Posts a fee query with a 5-second timeout and no retry. Errors go through
     * CheckRequestErrorListener, which toasts them.
     */
    public void requestHandlingFeeResult(final int queryType, final String transferMoney) {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());

        final Request request = new RopStringRequest(Request.Method.POST, HttpTool.FINANCE_URL,
                HandlingFeeOkListener(queryType),
                CheckRequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("transfer.handingcode.query", "1.0", HttpTool.APP_CODE);
                params.put("queryType", queryType + "");// 查询类型：0：说明信息；1：按金额查询手续费
                params.put("transferMoney", transferMoney);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };

        request.setTag(this);
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        requestQueue.add(request);
    }

    public StringRequest.MyListener<String> HandlingFeeOkListener(final int queryType) {
        // Each query increments feeSeq and keeps its own seq, so only the reply to the latest
        // query is applied. Example: the initial query is 1, and typing "1" then "12" makes
        // queries 2 and 3; if the reply to 2 arrives last, it is dropped.
        final int seq = ++feeSeq;
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request request) {
                if (isNull() || seq != feeSeq) {
                    return;
                }
                try {
                    HandlingFeeResult result = new Gson().fromJson(s, HandlingFeeResult.class);
                    if (result.isSuccess()) {
                        // Memo mode hides the two detail lines and shows viewMemo when the reply
                        // has one.
                        if (queryType == 0) {
                            feeDetailTv.setVisibility(View.GONE);
                            feeDetailTv2.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(result.viewMemo)) {
                                feeTv.setText(result.viewMemo);
                                feeTv.setVisibility(View.VISIBLE);
                            } else {
                                feeTv.setVisibility(View.GONE);
                            }
                        } else {

                            // Amount mode hides the memo. The received-amount and service-fee
                            // lines appear only when transFee parses above zero; an empty, zero or
                            // unparsable fee hides them. The return below leaves onResponse.
                            feeTv.setVisibility(View.GONE);
                            try {
                                if (TextUtils.isEmpty(result.transFee)) {
                                    feeDetailTv.setVisibility(View.GONE);
                                    feeDetailTv2.setVisibility(View.GONE);
                                    return;
                                }
                                if (Double.parseDouble(result.transFee) > 0) {
                                    feeDetailTv.setVisibility(View.VISIBLE);
                                    feeDetailTv2.setVisibility(View.VISIBLE);
                                    String str = "实际到账：￥" + result.actualTransferFee;
                                    feeDetailTv.setText(str);
                                    feeDetailTv2.setText("服务费：￥" + result.transFee);
                                } else {
                                    feeDetailTv.setVisibility(View.GONE);
                                    feeDetailTv2.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                feeDetailTv.setVisibility(View.GONE);
                                feeDetailTv2.setVisibility(View.GONE);
                            }
                        }

                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Reply to the fee query. viewMemo is shown for type 0, and actualTransferFee and transFee are
     * shown as received for type 1.
     */
    public class HandlingFeeResult extends RopResult {
        public String transFee, viewMemo, actualTransferFee;
    }

    /**
     * flag true means no code is needed, since isNeedCertifyCode is its negation. issign chooses
     * between the code path and the agreement screen.
     */
    public class TransferBankResult extends RopStatusResult {
        boolean flag;
        boolean issign;// true 已签约 false 未签约
    }
}
