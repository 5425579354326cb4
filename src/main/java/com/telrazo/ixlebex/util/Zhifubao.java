package com.telrazo.ixlebex.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.hjq.toast.ToastUtils;
import com.telrazo.ixlebex.bean.OilPaySuccessResult;
import com.telrazo.ixlebex.me.activity.OilPaySuccessActivity;

import java.util.Map;

/**
 * Alipay payment of an order the server has signed (the payProof / orderdata string). The SDK
 * call blocks, so it runs off the main thread; the outcome is shown back on it. An oil payment
 * opens the success screen like the other payment ways; a wallet recharge closes its screen.
 */
public class Zhifubao {

    /**
     * Alipay's result code for a completed payment.
     */
    private static final String PAY_SUCCESS = "9000";
    private static final String PAY_CANCEL = "6001";

    private final Activity activity;
    private final boolean isOil;
    private OilPaySuccessResult result;
    private String summaryMoney;

    public Zhifubao(Activity activity, boolean isOil) {
        this.activity = activity;
        this.isOil = isOil;
    }

    public Zhifubao(Activity activity, boolean isOil, OilPaySuccessResult result, String summaryMoney) {
        this(activity, isOil);
        this.result = result;
        this.summaryMoney = summaryMoney;
    }

    public void pay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> payResult = new PayTask(activity).payV2(orderInfo, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(payResult == null ? null : payResult.get("resultStatus"));
                    }
                });
            }
        }).start();
    }

    private void onPayResult(String resultStatus) {
        if (activity.isFinishing()) {
            return;
        }
        if (TextUtils.equals(resultStatus, PAY_SUCCESS)) {
            ToastUtils.show("支付成功！");
            if (isOil) {
                Intent intent = OilPaySuccessActivity.intentBuilder(activity);
                intent.putExtra("result", result);
                intent.putExtra("summaryMoney", summaryMoney);
                activity.startActivityForResult(intent, 110);
            } else {
                activity.finish();
            }
        } else if (TextUtils.equals(resultStatus, PAY_CANCEL)) {
            ToastUtils.show("您已取消支付！");
        } else {
            ToastUtils.show("支付失败");
        }
    }
}
