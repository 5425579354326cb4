/*
 * Shows the result of a completed payment. All of its input comes from extras on the hosting
 * activity's intent. afterView reads those extras, sets the aligned header labels and the hint
 * visibility, then calls setData to fill each field from the parcelable result. click then either
 * opens the order list or returns a result code to the caller, depending on the isStatus extra.
 * The widget fields must already be bound when afterView runs, since it writes to them directly.
 */
package com.telrazo.ixlebex.me.frg;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.OilPaySuccessResult;
import com.telrazo.ixlebex.oil2wallet.activity.OilOrderListActivity;
import com.telrazo.ixlebex.util.AlignedTextUtils;
import com.telrazo.ixlebex.utl.TimeStamp;

public class OilPaySuccessFrg extends BaseFragment {
    TextView countHeadText;//数量
    TextView orderNoHeadText;//订单号
    TextView unitPriceHeadText;//单价
    TextView unitPriceText;//单价
    TextView countText;//数量
    TextView orderNumText;//订单号
    TextView storeNameText;//商户名
    TextView payTypeText;//支付类型
    TextView priceText;//支付金额
    TextView timeText;//时间
    TextView orderInfoText;//订单信息
    TextView addressText;//地址
    TextView hintTv;//弱密码之后，支付后提示设置新密码

    /**
     * Taken from the isStatus extra; click compares it with "orderlist" and "orderdetail".
     */
    String isStatus;//状态
    /**
     * Total shown in priceText. It comes from its own extra, not from payResult.
     */
    String summaryMoney;
    OilPaySuccessResult payResult;
    String orderNo;
    /**
     * Read from the toastWeakPwd extra, which defaults to false when the extra is absent.
     */
    boolean toastWeakPwd;

    public static OilPaySuccessFrg build() {
        // Returns an OilPaySuccessFrg_ instance, not a plain OilPaySuccessFrg.
        return new OilPaySuccessFrg_();
    }

    public void afterView() {
        // Requires the fragment to be attached, because getActivity() is used without a null
        // check.
        payResult = getActivity().getIntent().getParcelableExtra("result");
        summaryMoney = getActivity().getIntent().getStringExtra("summaryMoney");
        unitPriceHeadText.setText(AlignedTextUtils.formatText1("单价"));
        countHeadText.setText(AlignedTextUtils.formatText1("数量"));
        orderNoHeadText.setText(AlignedTextUtils.formatText1("订单号"));
        isStatus = getActivity().getIntent().getStringExtra("isStatus");
        toastWeakPwd = getActivity().getIntent().getBooleanExtra("toastWeakPwd", false);
        // Visibility is set in both branches, so the hint shows only when the extra is true,
        // whatever the layout's default.
        if (toastWeakPwd) {
            hintTv.setVisibility(View.VISIBLE);
        } else {
            hintTv.setVisibility(View.GONE);
        }
        // Runs after the extras are read, because setData uses payResult and summaryMoney.
        setData();
    }

    public void back() {
        getActivity().finish();
    }

    public void setData() {
        // Without a result, the value fields keep whatever the layout holds; the header labels and
        // hint above are still set.
        if (payResult == null) {
            return;
        }
        String storeName = payResult.storeName;
        // Each field is set to an empty string when its value is empty, so no earlier text stays
        // behind.
        if (!TextUtils.isEmpty(storeName)) {
            storeNameText.setText(storeName);
        } else {
            storeNameText.setText("");
        }
        String address = payResult.storeAddress;
        if (!TextUtils.isEmpty(address)) {
            addressText.setText(address);
        } else {
            addressText.setText("");
        }
        long payTime = payResult.payTime;
        // A payTime of 0 counts as not set and leaves the time blank.
        if (payTime != 0) {
            TimeStamp timeStamp = TimeStamp.newInstanceHaomiao(payTime);
            timeText.setText(timeStamp.toStringByDate2());
        } else {
            timeText.setText("");
        }
        int payWay = payResult.payWay;
        //油卡余额：1，现金余额：2，支付宝：3，微信：4，银联支付：6，燃料供应单：8
        switch (payWay) {
            case 1:
                payTypeText.setText("油卡余额");
                break;
            case 2:
                payTypeText.setText("现金余额");
                break;
            case 3:
                payTypeText.setText("支付宝");
                break;
            case 4:
                payTypeText.setText("微信");
                break;
            case 6:
                payTypeText.setText("银联支付");
                break;
            case 8:
                payTypeText.setText("燃料供应单");
                break;
            // Any code not listed above, for example 5 or 7, falls to the default label.
            default:
                payTypeText.setText("其他");
                break;
        }
        String goodsSkuName = payResult.goodsSkuName;
        if (!TextUtils.isEmpty(goodsSkuName)) {
            orderInfoText.setText(goodsSkuName);
        } else {
            orderInfoText.setText("");
        }
        String money = payResult.goodsPrice;
        if (!TextUtils.isEmpty(money)) {
            // The unit is appended with no check, so a price of "7.5" with unit "U" shows "7.5U".
            unitPriceText.setText(money + payResult.unit);
        } else {
            unitPriceText.setText("");
        }
        String number = payResult.number;
        if (!TextUtils.isEmpty(number)) {
            countText.setText(number);
        } else {
            countText.setText("");
        }
        // The order number is also kept in the orderNo field, besides being shown.
        orderNo = payResult.orderNo;
        if (!TextUtils.isEmpty(orderNo)) {
            orderNumText.setText(orderNo);
        } else {
            orderNumText.setText("");
        }
        if (!TextUtils.isEmpty(summaryMoney)) {
            priceText.setText(summaryMoney);
        } else {
            priceText.setText("");
        }
    }

    public void click() {
        // "orderlist" and "orderdetail" lead to the same action: open the order list and close
        // this screen.
        if (!TextUtils.isEmpty(isStatus) && "orderlist".equals(isStatus)) {
            startActivity(OilOrderListActivity.intentBuilder(getActivity()));
            getActivity().finish();
        } else if (!TextUtils.isEmpty(isStatus) && "orderdetail".equals(isStatus)) {
            startActivity(OilOrderListActivity.intentBuilder(getActivity()));
            getActivity().finish();
        } else {
            // Any other status, including a missing one, finishes with result code 100. A caller
            // that started this screen for a result receives that code.
            getActivity().setResult(100);
            getActivity().finish();
        }
    }
}
