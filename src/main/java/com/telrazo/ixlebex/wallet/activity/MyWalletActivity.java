/*
 * Hosts the Flutter wallet screen and acts as its native side: Dart code sends named calls over a
 * MethodChannel, and each call opens a native screen, dialog, scanner or service. Each incoming
 * call overwrites the shared fields method, params and channelResult. The answer to Dart is often
 * sent later, from onActivityResult (matched by request code) or from receiveCheckToken when the
 * payment-password service posts its event, so it always goes to the most recent call's result. A
 * platform withdrawal runs in this order: platWithdraw stores amount and card, showPwdPop collects
 * a six-digit password, CheckPayTokenService checks it, receiveCheckToken gets the alias and
 * requestWithdraw sends the withdrawal request.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.squareup.otto.Subscribe;
import com.turui.bank.ocr.CaptureActivity;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFlutterActivity;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.FlutterMainActivity;
import com.telrazo.ixlebex.main.activity.MainActivity;
import com.telrazo.ixlebex.main.activity.WebActivity;
import com.telrazo.ixlebex.me.activity.MyInfoActivity;
import com.telrazo.ixlebex.me.activity.SjbToCcbAct2;
import com.telrazo.ixlebex.pop.NewPayPwdPop;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.request.ResponseThrowable;
import com.telrazo.ixlebex.sevice.CheckPayTokenService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.wallet.bean.BankCard;
import com.telrazo.ixlebex.wallet.bean.TransferBankCard;
import com.telrazo.ixlebex.wallet.frg.TixianFrg;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseFlutterActivity {

    /**
     * Card-recognition engine object, started again by each bankIdentify call and handed to the
     * capture screen as its "engine" extra.
     */
    private TRECAPIImpl engineDemo = new TRECAPIImpl();

    /**
     * Builds the launch intent, passing the Flutter route as three '?'-joined parts: the page
     * name, the session id and the network environment code. For example, session "abc" in
     * environment 3 gives "wallet?abc?3".
     */
    public static Intent intentBuilder(Context context) {
        String sessionId;
        UserInfo userInfo;
        // Prefers the static in-memory user and reads the database only when that is null.
        if (UserInfoDao.userInfo == null) {
            userInfo = UserInfoDB.getDaoSession(context).getUserInfoDao().getUserInfo();
        } else {
            userInfo = UserInfoDao.userInfo;
        }

        if (userInfo == null) {
            // With no stored user the session part is empty, so the route becomes "wallet??"
            // followed by the environment code.
            sessionId = "";
        } else {
            sessionId = userInfo.sessionID;
        }

        String  environmentCode = MyAppLike.Companion.getNetworkEnvironment() +"";
        String route = "wallet"+"?"+sessionId+"?"+environmentCode;

        Intent intent = new Intent(context, MyWalletActivity.class);
        intent.putExtra("route",route);
        intent.putExtra("background_mode",FlutterActivityLaunchConfigs.BackgroundMode.opaque.name());
        // The engine belongs to this activity alone and is torn down when it finishes.
        intent.putExtra("destroy_engine_with_activity",true);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records whether the launcher asked for back to return to the main screen instead of just
        // closing this one.
        isWx = getIntent().getBooleanExtra("isWx",false);

    }

    @Override
    public void onBackPressed() {

        // When opened with isWx, back opens MainActivity on tab index 3 and finishes this screen
        // instead of popping the stack.
        if (isWx){
            Intent intent = MainActivity.intentBuilder(this);
            intent.putExtra("index",3);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Read only in onCreate from the "isWx" extra; false when the extra is absent.
     */
    boolean isWx;

    /**
     * Channel on the name supplied by FlutterMainActivity; Dart calls arrive here and replies go
     * back through the stored Result.
     */
    MethodChannel methodChannel;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // Plugins must be registered on this engine before the Dart side can use them.
        GeneratedPluginRegistrant.registerWith(flutterEngine);

        methodChannel = new MethodChannel(flutterEngine.getDartExecutor(), FlutterMainActivity.Companion.getCHANNEL());

        // The handler only stores the call state and dispatches it; it never replies itself, so
        // each branch must later call channelResult.success or the Dart future stays pending.
        methodChannel.setMethodCallHandler((call, result) -> {
            channelResult = result;
            method = call.method;
            // params is replaced only when the arguments are a Map; otherwise the previous call's
            // map stays in place and handlers read old values.
            if (call.arguments instanceof Map) {
                params = (Map) call.arguments;
            }

            execute(method);
        });

    }

    /**
     * Name of the most recent Dart call, checked again in receiveCheckToken to tell a transfer
     * password check from a withdrawal.
     */
    String method;

    /**
     * Reply handle of the most recent Dart call; a newer call replaces it before an older one has
     * been answered.
     */
    MethodChannel.Result channelResult;

    /**
     * Raw argument map of the most recent call; handlers read it by key and either cast the value
     * directly or check its type first.
     */
    Map params;

    private void execute(String method) {
        // Handlers cast params values directly, so a value of the wrong type or a null method name
        // throws; the catch prints the trace and Dart gets no reply.
        try {
            switch (method) {
                case "ccbWithdraw":
                    ccbWithDraw();
                    break;
                case "platWithDraw":
                    // 平台提现支付密码确认
                    platWithdraw();
                    break;
                case "ccbTransfer":
                    ccbTransfer();
                    break;
                case "skDetail":
                    skDetail();
                    break;
                case "bankCardList":
                    bankList();
                    break;
                case "walletHelp":
                    walletHelp();
                    break;
                case "openZfb":
                    openZfb();
                    break;
                case "toCertify":
                    toCertify();
                    break;
                case "addBackCard":
                    addBankCard();
                    break;
                case "accountDetailDate":
                    choiceDate();
                    break;
                case "accountDetail":
                    accountDetail();
                    break;
                case "platSetPwd":
                    platSetPwd();
                    break;
                case "platModifyPwd":
                    platModifyPwd();
                    break;
                case"platTransferPwd":
                    // 平台转账支付密码
                    platTransferInputPwd();
                    break;
                case"platTransferSms":
                    // 平台转账短信验证
                    platTransferCheckSms();
                    break;
                case"platTransferAgreement":
                    // 平台转账协议签署
                    platTransferSign();
                    break;
                case "ccbTransferSms":
                    // 建行转账短信验证
                    ccbTransferCheckSms();
                    break;
                case "ccbTransferAgreement":
                    // 建行转账协议签署
                    ccbTransferSign();
                    break;
                case "choiceHistory":
                    // 历史转帐
                    choiceHistory();
                    break;
                case "ccbSetPwd":
                    // 建行设置密码
                    ccbSetPwd();
                    break;
                case "ccbModifyPwd":
                    // 建行修改密码
                    ccbModifyPwd();
                    break;
                case "withDrawChoiceCard":
                    // 提现选择银行卡
                    choiceBankCard();
                    break;
                case "bankIdentify":
                    // 银行卡识别
                    bankIdentify();
                    break;
                case "loginInvalid":
                    // 会话过期
                    toLogin();
                    break;
                case "showLoadingDialog":
                    // 显示等待圈
                    showLoadingDialog();
                    break;
                case "dissmissLoadingDialog":
                    // 关闭等待圈
                    dismissLoadingDialog();
                    break;
                // An unknown method name does nothing and is never answered.
                default:

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    void skDetail() {
        // Opens the receivables total screen; nothing is returned to Dart.
        Intent intent = YingshouFeeTotalActivity.intentBuilder(getActivity());
        startActivity(intent);
    }

    /* 银行卡管理 */
    void bankList () {
        // Opens card management with plain startActivity, so no result comes back to Dart.
        startActivity(BankCardActivity.intentBuilder(getActivity()));
    }

    /* 常见问题 */
    void walletHelp () {
        Intent intent = WebActivity.intentBuilder(getActivity());
       // Environment code 3 selects the first help page address; every other code uses the second.
       if (MyAppLike.Companion.getNetworkEnvironment() ==3) {
            intent.putExtra("url","https://static.example/driverPage/explanation.html");
        }else{
            intent.putExtra("url","http://statictest.example/driverPage/explanation.html");
        }
        // The page opens with caching off and a fixed title.
        intent.putExtra("cache",false);
        intent.putExtra("title","常见问题");
        startActivity(intent);
    }

    void openZfb () {

        // A missing or non-string "url" leaves an empty string, which is still parsed and used as
        // the VIEW intent's data.
        Object urlObj = params.get("url");
        String url = "";
        if (urlObj instanceof String)
            url = (String) urlObj;

        TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
        dialog.setTitle("温馨提示");
        dialog.setMessage("您有运单涉及企信贷结算，请先打开支付宝以启动运单的余额提现。");
        // The lambda needs an effectively final copy because url is reassigned above.
        String finalUrl = url;
        dialog.setPositiveBtn("打开支付宝", dialogInterface -> {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(finalUrl);
            intent.setData(content_url);
            startActivity(intent);
        });
        // The cancel button only closes the dialog.
        dialog.setNegativeBtn("取消", dialogInterface -> {

        });
        dialog.show();

    }

    /* 去实名认证 */
    void toCertify () {
        // Opens the identity information screen; the Dart call gets no reply.
        startActivity(MyInfoActivity.intentBuilder(this));
    }

    /* 添加银行卡 */
    void addBankCard() {

        // Stores this activity's class name in app-wide state before opening the add-card screen,
        // which can then read it from there.
        String name = getIntent().getComponent().getClassName();
        MyAppLike.Companion.setClassName(name);
        startActivity(AddBankCardActivity.intentBuilder(this));

    }

    /* 选择时间 */
    void choiceDate () {
        // Request code 100 is matched in onActivityResult, which replies only when the picker
        // returns result code 999.
        Intent intent = ChoiceTimeActivity.buildIntent(getActivity());
        startActivityForResult(intent,100);

    }

    void accountDetail() {
        // Missing or non-string trade id and time are passed on as empty strings.
        Object id = params.get("tradeid");
        String tradeid = "";
        if (id instanceof String) {
            tradeid = (String) id;
        }

        Object time = params.get("tradetime");
        String tradetime = "";
        if (time instanceof String) {
            tradetime = (String) time;
        }

        Intent intent = WalletLogDetailActivity.intentBuilder(getActivity());
        intent.putExtra("tradeid",tradeid);
        intent.putExtra("tradetime",tradetime);
        startActivity(intent);
    }

    /**
     * Set by platWithdraw and read in receiveCheckToken after the password check; it stays set for
     * later calls because nothing here clears it.
     */
    String platWithdrawMoney;

    /**
     * Card number sent with the withdrawal request and to the completion screen.
     */
    String bankCardNum;

    /**
     * Bank name shown on the completion screen; it is not part of the withdrawal request.
     */
    String bankName;

    void platWithdraw() {
        // Each field is overwritten only when Dart sends a string for it, so a missing key keeps
        // the value from an earlier withdrawal.
        Object platWithdrawMoneyObj = params.get("platWithdrawMoney");
        if (platWithdrawMoneyObj instanceof String) {
            platWithdrawMoney = (String) platWithdrawMoneyObj;
        }

        Object bankCardNumObj = params.get("bankCardNum");
        if (bankCardNumObj instanceof String) {
            bankCardNum = (String) bankCardNumObj;
        }

        Object bankNameObj = params.get("bankName");
        if (bankNameObj instanceof String) {
            bankName = (String) bankNameObj;
        }

        // The decor view anchors the password popup at the bottom of the whole window.
        showPwdPop(getWindow().getDecorView());
    }

    /* 建行提现 */
    void ccbWithDraw() {
        // Direct casts: a non-string value throws and is caught in execute, while a missing key
        // puts null into the map.
        String cardNum = (String) params.get("cardNum");
        String bankName = (String) params.get("bankName");
        String payeeName = (String) params.get("payeeName");
        String transMoney = (String) params.get("transMoney");

        HashMap<String,String> map = new HashMap<>();
        map.put("cardNum",cardNum);
        map.put("transMoney",transMoney);
        map.put("payeeName",payeeName);
        // operationType "1" marks a withdrawal in the JSON; the transfer builders use "2".
        map.put("operationType","1");
        map.put("bankName",bankName);

        Intent intent = new Intent(this, SjbToCcbAct2.class);
        intent.putExtra("title","提现");
        intent.putExtra("sceneId",SjbToCcbAct2.Companion.getWithdraw());
        // The card details reach the next screen as one JSON string in the "params" extra.
        intent.putExtra("params",new Gson().toJson(map));
        startActivity(intent);

    }

    /* 建行转账 */
    void ccbTransfer() {
        // Dart's transfer keys are renamed here to the cardNum, payeeName and transMoney keys used
        // by the withdrawal call.
        String cardNum = (String) params.get("bankCardNumber");
        String bankName = (String) params.get("bankName");
        String payeeName = (String) params.get("holderName");
        String transMoney = (String) params.get("transferAmount");
        String transferAmountInt = (String) params.get("transferAmountInt");

        HashMap<String,String> map = new HashMap<>();
        map.put("cardNum",cardNum);
        // transMoney takes the "transferAmountInt" value, not "transferAmount".
        map.put("transMoney",transferAmountInt);
        map.put("payeeName",payeeName);
        map.put("operationType","2");
        map.put("bankName",bankName);

        Intent intent = new Intent(this, SjbToCcbAct2.class);
        intent.putExtra("title","转账");
        intent.putExtra("sceneId",SjbToCcbAct2.Companion.getTransfer());
        intent.putExtra("params",new Gson().toJson(map));
        startActivity(intent);
    }

    /* 平台转账支付密码确认 */
    void platTransferInputPwd() {

        // The collected password goes to CheckPayTokenService, and because method is
        // "platTransferPwd", receiveCheckToken returns the alias to Dart instead of withdrawing.
        showPwdPop(getWindow().getDecorView());

    }

    /* 平台转账短信验证 */
    void platTransferCheckSms() {

        // The SMS screen is launched with code 999; a result code of 100 is answered to Dart as a
        // successful transfer.
        Intent intent = new Intent(ZhuanzhangCheckPhoneActivity.intentBuilder(getActivity()));
        intent.putExtra("bankCardNumber", (String) params.get("bankCardNumber"));
        intent.putExtra("bankName", (String) params.get("bankName"));
        intent.putExtra("holderName", (String) params.get("holderName"));
        intent.putExtra("passwordalias", (String) params.get("passwordalias"));
        intent.putExtra("transferAmount", (String) params.get("transferAmount"));
        // The id card number is always sent empty from here.
        intent.putExtra("idCardNo", "");
        // The boxed Boolean is unboxed by putExtra(String, boolean), so a missing "isAuto" key
        // throws a NullPointerException that execute catches.
        intent.putExtra("isAuto",(Boolean) params.get("isAuto"));
        startActivityForResult(intent, 999);

    }

    /* 平台转账协议签署 */
    void platTransferSign() {

        // Shown before the contract screen opens; the contract screen also reports success as
        // result code 100 under request code 999.
        toastInfo("请先签署转账协议");
        String cardNum = (String) params.get("bankCardNumber");
        String bankName = (String) params.get("bankName");
        String payeeName = (String) params.get("holderName");
        String passwordalias = (String) params.get("passwordalias");
        String transferAmount = (String) params.get("transferAmount");
        // Kept as boxed Booleans; putExtra unboxes them, so a missing key throws before the screen
        // opens.
        Boolean is_auto = (Boolean) params.get("isAuto");
        Boolean needAuthCode = (Boolean) params.get("isNeedCertifyCode");

        Intent intent = ZhuanBankContractActivity.intentBuilder(this);
        intent.putExtra("bankCardNumber",cardNum);
        intent.putExtra("bankName",bankName);
        intent.putExtra("holderName",payeeName);
        intent.putExtra("passwordalias",passwordalias);
        intent.putExtra("transferAmount",transferAmount);
        intent.putExtra("idCardNo","");
        intent.putExtra("isAuto" ,is_auto);
        intent.putExtra("isNeedCertifyCode",needAuthCode);
        startActivityForResult(intent, 999);

    }

    /* 建行转账短信验证 */
    void ccbTransferCheckSms() {

        // Same screen and request code as the platform SMS check, with "isCcb" set and the card
        // details added as JSON.
        String cardNum = (String) params.get("bankCardNumber");
        String bankName = (String) params.get("bankName");
        String payeeName = (String) params.get("holderName");
        String transferAmount = (String) params.get("transferAmount");
        String transferAmountInt = (String) params.get("transferAmountInt");

        // Holds the same five keys as ccbTransfer, with operationType "2" marking a transfer.
        HashMap<String,Object> map1 = new HashMap<>();
        map1.put("cardNum",cardNum);
        map1.put("transMoney",transferAmountInt);
        map1.put("payeeName",payeeName);
        map1.put("operationType","2");
        map1.put("bankName",bankName);

        Intent intent = new Intent(ZhuanzhangCheckPhoneActivity.intentBuilder(getActivity()));
        intent.putExtra("bankCardNumber", cardNum);
        intent.putExtra("bankName", bankName);
        intent.putExtra("holderName", payeeName);
        intent.putExtra("passwordalias", (String) params.get("passwordalias"));
        intent.putExtra("transferAmount", transferAmount);
        intent.putExtra("idCardNo", "");
        intent.putExtra("params", new Gson().toJson(map1));
        intent.putExtra("isAuto",(Boolean) params.get("isAuto"));
        intent.putExtra("isCcb",true);

        startActivityForResult(intent, 999);
    }

    /* 建行转账协议签署 */
    void ccbTransferSign() {

        // Same contract flow as platTransferSign, with the "isCcb" flag and a JSON parameter block
        // added.
        toastInfo("请先签署转账协议");

        String cardNum = (String) params.get("bankCardNumber");
        String bankName = (String) params.get("bankName");
        String payeeName = (String) params.get("holderName");
        String transferAmount = (String) params.get("transferAmount");
        String transferAmountInt = (String) params.get("transferAmountInt");

        HashMap<String,Object> map1 = new HashMap<>();
        map1.put("cardNum",cardNum);
        map1.put("transMoney",transferAmountInt);
        map1.put("payeeName",payeeName);
        map1.put("operationType","2");
        map1.put("bankName",bankName);

        Intent intent = ZhuanBankContractActivity.intentBuilder(this);
        intent.putExtra("bankCardNumber",cardNum);
        intent.putExtra("bankName",bankName);
        intent.putExtra("holderName",payeeName);
        intent.putExtra("passwordalias",(String) params.get("passwordalias"));
        intent.putExtra("transferAmount",transferAmount);
        intent.putExtra("idCardNo","");
        intent.putExtra("isAuto",(Boolean) params.get("isAuto"));
        intent.putExtra("isNeedCertifyCode",(Boolean) params.get("isNeedCertifyCode"));
        intent.putExtra("isCcb",true);
        intent.putExtra("params",new Gson().toJson(map1));

        startActivityForResult(intent, 999);
    }

    /* 历史转账 */
    void choiceHistory() {

        // Request code 998: a result code of 100 returns the chosen payee's name, card number and
        // bank to Dart.
        Intent intent = new Intent(ZhuanZhangLogActivity.intentBuilder(getActivity()));
        startActivityForResult(intent, 998);

    }

    /* 银行卡识别 */
    void bankIdentify() {
        // The engine is started with its own time key; the status only decides which toast
        // appears.
        TStatus status = engineDemo.TR_StartUP(getActivity(),engineDemo.TR_GetEngineTimeKey());
        if (status == TStatus.TR_TIME_OUT) {//超时
            Toast.makeText(getActivity(),"引擎过期",Toast.LENGTH_SHORT).show();
        } else if (status == TStatus.TR_FAIL) {
            Toast.makeText(getActivity(),"引擎初始化失败",Toast.LENGTH_SHORT).show();
        }

        // The capture screen is started with code 997 whatever the startup status, and
        // onActivityResult reads its "result" text.
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        intent.putExtra("engine",engineDemo);
        startActivityForResult(intent, 997);

    }

    /* 提现银行卡选择 */
    void choiceBankCard() {

        // Passes the currently chosen card number, or an empty string, so the picker knows the
        // current card.
        Object bankCardNum = params.get("bankCardNum");
        String realCardNum = "";
        if (bankCardNum instanceof String) {
            realCardNum = (String) bankCardNum;
        }

        // Request code 996: the chosen card comes back as the "return_bankcard" extra.
        Intent intent = ChoiceBankCardActivity.intentBuilder(this);
        intent.putExtra("bankCardNum",realCardNum);
        startActivityForResult(intent, 996);

    }

    /* 建行修改密码 */
    void ccbModifyPwd() {

        // Opens the password-change scene with no extra parameters; nothing is returned to Dart.
        Intent intent = new Intent(this, SjbToCcbAct2.class);
        intent.putExtra("title","修改密码");
        intent.putExtra("sceneId",SjbToCcbAct2.Companion.getUpdatepassword());
        startActivity(intent);

    }

    /* 建行设置密码 */
    void ccbSetPwd() {

        Intent intent = new Intent(this, SjbToCcbAct2.class);
        intent.putExtra("title","设置密码");
        // Password setup uses the face scene id with the set-password type as an extra.
        intent.putExtra("sceneId",SjbToCcbAct2.Companion.getFace());
        intent.putExtra("pwdType",SjbToCcbAct2.Companion.getSetPwd());
        startActivity(intent);

    }

    /* 平台修改密码 */
    void platModifyPwd() {

        // Records a click event for the password-change menu before opening the screen.
        staticsEvent("修改支付密码菜单","","100400017.5","cl","plt_user_behavior");

        // Opens the password screen in SET_MODE at step 1.
        Intent intent = new Intent(SetPwdActivity.intentBuilder(getActivity()));
        intent.putExtra("mode",SetPwdActivity.SET_MODE);
        intent.putExtra("step",1);

        // Stores this class name in app-wide state as the one to come back to after the password
        // flow.
        String name = getIntent().getComponent().getClassName();
        MyAppLike.Companion.setPwdCallbackClassName(name);

        startActivity(intent);
    }

    /* 平台设置密码 */
    void platSetPwd() {

        // Initial setup starts from the identity screen in INIT_MODE and records this class for
        // the same return.
        Intent intent = new Intent(IdentityActivity.intentBuilder(getActivity()));
        intent.putExtra("mode",SetPwdActivity.INIT_MODE);

        String name = getIntent().getComponent().getClassName();
        MyAppLike.Companion.setPwdCallbackClassName(name);

        startActivity(intent);
    }

    /**
     * The popup currently shown; its dismiss listener reads the typed password from it.
     */
    NewPayPwdPop payPwdPop;

    /**
     * Starts the password check for platform withdrawals and platform transfers; the rest of the
     * flow runs from the popup's dismiss listener.
     */
    void showPwdPop(View view) {
        // The soft keyboard is closed first so it does not cover the popup's own keypad area.
        if (softKeyIsOpen()) {
            closeSoftKey();
        }
        staticsEvent("提现支付页面","","100400012.0","pv","plt_user_behavior");
        payPwdPop = new NewPayPwdPop(getActivity());
        // A fully transparent background plus 0.5 window alpha gives a dimmed screen behind the
        // popup.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        backgroundAlpha(0.5f);
        payPwdPop.setBackgroundDrawable(dw);
        // Focusable, so a tap outside or back dismisses it and the listener runs.
        payPwdPop.setFocusable(true);
        payPwdPop.setOnDismissListener(() -> {
            backgroundAlpha(1f); //设置默认透明度
            String pwd = payPwdPop.getPwd();
            // Only a full six-digit entry starts the check; a shorter one closes the popup with no
            // service call, no reply to Dart and no loading dialog.
            if (pwd.length() == 6) {
                showLoadingDialog();
                Intent intent = new Intent(getActivity(), CheckPayTokenService.class);
                intent.putExtra("payPassword", pwd);
                // The service's outcome comes back as a CheckTokenEvent to receiveCheckToken,
                // which dismisses the loading dialog on every path except a successful withdrawal
                // request, where the response callback does it.
                startService(intent);
            }
        });

        payPwdPop.setAnimationStyle(R.style.pop_translate_top_buttom);
        payPwdPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 检测支付密码
     */
    @Subscribe
    public void receiveCheckToken(CheckPayTokenService.CheckTokenEvent event) {
        // On failure the event's passwordAlias field carries the message that is shown.
        if (event.isSuccess) {
            // 平台转账支付密码
            if (method != null && method.equals("platTransferPwd")) {
                dismissLoadingDialog();
                if (channelResult != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("success", "true");
                    map.put("passwordAlias", event.passwordAlias);
                    map.put("weak", event.weak + "");
                    channelResult.success(map);
                    return;
                }
            }
            // 弱密码toast
            toastWeakPwd = event.weak;

            // With no stored amount, or an amount of zero or less, only the loading dialog is
            // closed and no request is sent.
            if (platWithdrawMoney != null) {
                // A non-numeric amount makes parseDouble throw here.
                double money = Double.parseDouble(platWithdrawMoney);
                if (money > 0) {
                    // The amount is scaled by 10000 and truncated to a whole number: "12.5"
                    // becomes 125000, sent as the string "125000".
                    String withdrawMoney = ((long) TixianFrg.mul(money,10000)) +"";
                    requestWithdraw(bankCardNum,withdrawMoney,event.passwordAlias);
                } else {
                    dismissLoadingDialog();
                }
            } else {
                dismissLoadingDialog();
            }
        } else {
            dismissLoadingDialog();
            toastInfo(event.passwordAlias);
        }

    }

    /**
     * Weak-password flag from the last successful check, forwarded to the completion screen.
     */
    boolean toastWeakPwd;

    /**
     * Sends the withdrawal through the shared request helper to the "sjbFinance/router" path, with
     * "trade.withdraw.create" as the method name and the password alias in place of the password.
     */
    void requestWithdraw(String cardNum,String withdrawMoney,String alias) {
        HashMap<String,String> map = new HashMap<>();
        map.put("cardNum",cardNum);
        map.put("money",withdrawMoney);
        map.put("passwordalias",alias);
        map.put("method","trade.withdraw.create");

        RequestUtil.Companion.getInstance().request(RequestUtil.Companion.getInstance().commonParams(map,this), this,
                (ResponseThrowable throwable)-> {
                    Log.e("提现失败",throwable.getErrMsg());
                    Map<String, String> failMap = new HashMap<>();
                    failMap.put("result","failed");
                    failMap.put("msg",throwable.getErrMsg());
                    staticsEvent("提现确认支付",new Gson().toJson(failMap),"100400012.1","cl","plt_user_behavior");
                            dismissLoadingDialog();
                    toastInfo(throwable.getErrMsg());

                    return null;
                    }, (String response)->{
                    Log.e("提现测试",response);

                    dismissLoadingDialog();

                    // Success needs both isSuccess() and the state flag; the other branches only
                    // toast or reset the session.
                    RopStatusResult result = new Gson().fromJson(response,RopStatusResult.class);

                    if (result.isSuccess() && result.state) {
                        Map<String, String> failMap = new HashMap<>();
                        failMap.put("result","success");
                        staticsEvent("提现确认支付",new Gson().toJson(failMap),"100400012.1","cl","plt_user_behavior");

                        // The completion screen gets the card and bank stored by platWithdraw and
                        // the scaled amount string.
                        Intent intent = TiXianCompleteActivity.intentBuilder(this);
                        intent.putExtra("cardNum",cardNum);
                        intent.putExtra("bankName",bankName);
                        intent.putExtra("money",withdrawMoney);
                        intent.putExtra("toastWeakPwd",toastWeakPwd);
                        startActivity(intent);

                        // Dart is told true only here; the toast and session branches leave the
                        // call unanswered.
                        if (channelResult != null)
                            channelResult.success(true);

                    } else if (result.needToast()){
                        Map<String, String> failMap = new HashMap<>();
                        failMap.put("result","failed");
                        failMap.put("msg",result.getErrorMsg());
                        staticsEvent("提现确认支付",new Gson().toJson(failMap),"100400012.1","cl","plt_user_behavior");

                        toastInfo(result.getErrorMsg());
                    } else if (result.isValidateSession()) {
                        // An invalid session resets the stored session with null.
                        SessionHelper.init(this).updateSession(null);
                    }
            return null;
                    }, false, "sjbFinance/router", false);

    }

    /**
     * Each branch matches a request code from the launchers above and answers the stored
     * channelResult, if any.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 选择时间
        if (requestCode == 100 && resultCode == 999) {
            // The picker returns display text and a start time in milliseconds; the time is
            // reduced to a year-and-month string by getTradeTime.
            String tradeTime = data.getStringExtra("time");
            long time = data.getLongExtra("startTime",0);
            Map<String, String> timeMap = new HashMap<>();
            timeMap.put("time",getTradeTime(time));
            timeMap.put("timeStr",tradeTime);

            if (channelResult != null) {
                channelResult.success(timeMap);
            }

        } else if (requestCode == 999 && resultCode == 100) {
            // 平台转账成功
            toastInfo("转账成功");
            // 回调成功
            if(channelResult != null) {
                // The SMS and contract screens both reply with code 100 under request 999, so both
                // end here with true.
                channelResult.success(true);
            }
        } else if(requestCode == 998 && resultCode == 100) {
            // 历史转账
            TransferBankCard bankCard = data.getParcelableExtra("transferBankCard");
            // A history result with no card returns without replying to Dart.
            if (bankCard == null) {
                return;
            }

            Map<String, Object> map = new HashMap<>();
            map.put("holderName",bankCard.holderName);
            map.put("bankcardNum",bankCard.bankcardNum);
            map.put("bankName",bankCard.bankName);
            map.put("success","true");
            if (channelResult != null)
                channelResult.success(map);
        } else if (requestCode == 997 && data != null) {
            // A capture result with no extras, or with a null or empty "result" text, sends no
            // reply.
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String result = bundle.getString("result");
                if (result != null && result.length() > 0) {
                    // The result text holds the card number label before the issuer label; a text
                    // without them, or with no number between them, is a scan that failed, answered
                    // as the second program's scan does.
                    int start = result.indexOf("银行卡号: ");
                    // The number starts six characters after the start of "银行卡号: ", the length of
                    // that label. For "银行卡号: 1234 5678\n发卡行…" the text between the labels loses
                    // its spaces and newlines, giving "12345678".
                    int end = result.indexOf("发卡行");
                    Map<String, String> map = new HashMap<>();
                    String  bankCardNumber = start < 0 || end < start + 6 ? "" : result.substring(start + 6, end)
                            .replaceAll("\n", "").replace(" ", "");
                    if (bankCardNumber.isEmpty()) {
                        map.put("success","false");
                        if (channelResult != null) channelResult.success(map);
                        return;
                    }

                    map.put("bankCardNumber",bankCardNumber);
                    map.put("success","true");
                    if (channelResult != null) {
                        channelResult.success(map);
                    }
                }

            }

        } else if(requestCode == 996) {
            // 提现选择银行卡
            if (data == null) return;
            // The card fields are sent to Dart under lowercase keys, with "success" set to "true".
            BankCard bankCard = data.getParcelableExtra("return_bankcard");
            if (bankCard == null) return;
            Map<String, String> map = new HashMap<>();
            map.put("bankcardnumber",bankCard.bankcardNum);
            map.put("cardtype",bankCard.bankcardType);
            map.put("bankcode",bankCard.bankCode);
            map.put("bankicon",bankCard.bankLogo);
            map.put("bankname",bankCard.bankName);
            map.put("success","true");
            if (channelResult != null)
                channelResult.success(map);
        }
    }

    /**
     * Formats a millisecond time as year followed by a two-digit month. Calendar months start at
     * 0, so a time in the third month has index 2, becomes 3 and is padded to "03" after the year.
     */
    public String getTradeTime(long time){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH)+1;
        StringBuilder builder = new StringBuilder();
        builder.append(year);
        if (month<10){
            builder.append("0");
            builder.append(month);
        }else {
            builder.append(month);
        }
        return builder.toString();
    }

}
