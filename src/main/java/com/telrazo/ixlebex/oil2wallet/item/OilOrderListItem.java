/*
 * Shows one oil-card recharge order in the order history. update takes an OrderList and fills the
 * time, product, state, payment method and amount views, choosing colours, labels and which rows
 * show from orderState. The view fields are plain package fields that OilOrderListItem_ fills in
 * when builder creates the item, so update must run only on an item made by builder. update also
 * keeps the order number in id, and orderPay puts it into the Intent that opens the payment
 * screen. The pay action therefore always uses the order shown last.
 */
package com.telrazo.ixlebex.oil2wallet.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.me.activity.OilPayInfoActivity;
import com.telrazo.ixlebex.oil2wallet.bean.OrderList;
import com.telrazo.ixlebex.utl.TimeStamp;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 *油卡充值界面 - 充值记录
 */
public class OilOrderListItem extends LinearLayout {
    TextView timeText;

    TextView typeText;

    TextView jineText;//立即支付按钮

    TextView payStateText;

    TextView paytypeTitle;
    TextView paytypeText;

    TextView paymoneyTitle;
    TextView paymoneyText;

    /**
     * Pay area holding jineText; only state 10 shows it, and states 20 to 60 hide it.
     */
    RelativeLayout rlOilOrderPay;

    String id;


    /**
     * Nothing is inflated here, so every view field stays null on an item made only with this
     * constructor; builder goes through OilOrderListItem_.build, which inflates and binds.
     */
    public OilOrderListItem(Context context) {
        super(context);
    }

    public static OilOrderListItem builder(Context context) {
        return OilOrderListItem_.build(context);
    }

    //跳转到立即支付界面
    public void orderPay() {
        // Runs from the click on jineText. id is the order number from the latest update, so it
        // can be null when that update carried none.
        Intent intent = OilPayInfoActivity.intentBuilder(getContext());
        intent.putExtra("isStatus","orderlist");
        // The order number is passed exactly as stored, null included.
        intent.putExtra("orderNo",id);
        getContext().startActivity(intent);
    }

    public void update(OrderList result) {
        // A null order returns before any view or id is touched, so the row keeps whatever the
        // previous update set.
        if (null == result) {
            return;
        }
        // An empty order number clears the old id.
        if (!TextUtils.isEmpty(result.oilOrderNumber)){
            id = result.oilOrderNumber;
        } else {
            id = null;
        }
        // The timestamp is built and formatted twice, once to test for empty text and once to
        // display it; an empty result clears timeText.
        if (!TextUtils.isEmpty(TimeStamp.newInstanceHaomiao(result.createTime).toStringByDate2())){
            timeText.setText(TimeStamp.newInstanceHaomiao(result.createTime).toStringByDate2());
        } else {
            timeText.setText("");
        }
        // An empty sku name clears the whole line, so number and unit are not shown either.
        if (!TextUtils.isEmpty(result.goodsSkuName)){
            // An empty number is left out; otherwise it goes through getNumber, so a non-numeric
            // value throws here. For example "12.5" with unit "升" reads "12.50升".
            typeText.setText(result.goodsSkuName+"  "+(TextUtils.isEmpty(result.number) ? "" : getNumber(result.number))+result.unit);
        } else {
            typeText.setText("");
        }
        //10 待支付, 20 处理中, 30 已支付, 40 支付失败, 50 已取消, 60 已退款
        switch (result.orderState) {
            case 10: {//待支付
                payStateText.setTextColor(Color.parseColor("#FF9900"));
                payStateText.setText("待支付");
                paytypeTitle.setVisibility(View.GONE);
                paytypeText.setVisibility(View.GONE);
                paymoneyTitle.setVisibility(View.GONE);
                paymoneyText.setVisibility(View.GONE);
                rlOilOrderPay.setVisibility(VISIBLE);
                break;
            }
            // States 20 to 60 share one layout: method and amount rows shown and pay area hidden.
            // They differ only in the state colour, the state text and the amount label.
            case 20: {//处理中
                payStateText.setTextColor(Color.parseColor("#2E8EFF"));
                payStateText.setText("处理中");
                paytypeTitle.setVisibility(View.VISIBLE);
                paytypeText.setVisibility(View.VISIBLE);
                paymoneyTitle.setVisibility(View.VISIBLE);
                paymoneyText.setVisibility(View.VISIBLE);
                rlOilOrderPay.setVisibility(GONE);
                paymoneyTitle.setText("已支付： ");
                paymoneyText.setTextColor(Color.parseColor("#FF9900"));
                // buyerPayMoney is appended as it is, not rounded through getNumber.
                paymoneyText.setText("￥ "+result.buyerPayMoney);
                // Runs after paytypeText is made visible; it writes the method label or clears it.
                getPayType(result.payWay);
                break;
            }
            case 30: {//已支付
                payStateText.setTextColor(Color.parseColor("#93a4b5"));
                payStateText.setText("已支付");
                paytypeTitle.setVisibility(View.VISIBLE);
                paytypeText.setVisibility(View.VISIBLE);
                paymoneyTitle.setVisibility(View.VISIBLE);
                paymoneyText.setVisibility(View.VISIBLE);
                rlOilOrderPay.setVisibility(GONE);
                paymoneyTitle.setText("已支付： ");
                paymoneyText.setTextColor(Color.parseColor("#FF9900"));
                paymoneyText.setText("￥ "+result.buyerPayMoney);
                getPayType(result.payWay);
                break;
            }
            case 40: {//支付失败
                payStateText.setTextColor(Color.parseColor("#F35856"));
                payStateText.setText("支付失败");
                paytypeTitle.setVisibility(View.VISIBLE);
                paytypeText.setVisibility(View.VISIBLE);
                paymoneyTitle.setVisibility(View.VISIBLE);
                paymoneyText.setVisibility(View.VISIBLE);
                rlOilOrderPay.setVisibility(GONE);
                // Failed and cancelled orders label the amount as still to pay, not as paid.
                paymoneyTitle.setText("需支付： ");
                paymoneyText.setTextColor(Color.parseColor("#FF9900"));
                paymoneyText.setText("￥ "+result.buyerPayMoney);
                getPayType(result.payWay);
                break;
            }
            case 50: {//已取消
                payStateText.setTextColor(Color.parseColor("#AAAAAA"));
                payStateText.setText("已取消");
                paytypeTitle.setVisibility(View.VISIBLE);
                paytypeText.setVisibility(View.VISIBLE);
                paymoneyTitle.setVisibility(View.VISIBLE);
                paymoneyText.setVisibility(View.VISIBLE);
                rlOilOrderPay.setVisibility(GONE);
                paymoneyTitle.setText("需支付： ");
                paymoneyText.setTextColor(Color.parseColor("#FF9900"));
                paymoneyText.setText("￥ "+result.buyerPayMoney);
                getPayType(result.payWay);
                break;
            }
            case 60: {//已退款
                payStateText.setTextColor(Color.parseColor("#AAAAAA"));
                payStateText.setText("已退款");
                paytypeTitle.setVisibility(View.VISIBLE);
                paytypeText.setVisibility(View.VISIBLE);
                paymoneyTitle.setVisibility(View.VISIBLE);
                paymoneyText.setVisibility(View.VISIBLE);
                rlOilOrderPay.setVisibility(GONE);
                paymoneyTitle.setText("已退款： ");
                paymoneyText.setTextColor(Color.parseColor("#FF9900"));
                paymoneyText.setText("￥ "+result.buyerPayMoney);
                getPayType(result.payWay);

                break;
            }

        }
    }

    /**
     * An unknown payWay clears paytypeText.
     */
    private void getPayType(int payWay) {
        // Codes are matched exactly against five fixed values, and each maps to one fixed label.
        switch (payWay){
            case -55:{
                paytypeText.setText("支付宝支付");
                break;
            }
            case -54: {
                paytypeText.setText("微信支付");
                break;
            }
            case 10:{
                paytypeText.setText("钱包余额支付");
                break;
            }
            case 30:{
                paytypeText.setText("燃料供应单");
                break;
            }
            case 101:{
                paytypeText.setText("油卡支付");
                break;
            }
            default:{
                paytypeText.setText("");
                break;
            }
        }
    }

    /**
     * BigDecimal parses derv, so a null value throws NullPointerException and non-numeric text
     * throws NumberFormatException. DecimalFormat "0.00" then pads or rounds to two places with
     * its default HALF_EVEN mode, and it uses the default locale's decimal separator. For example
     * "3" gives "3.00" and "1.005" gives "1.00".
     */
    public String getNumber(String derv) {//保留两位小数
        DecimalFormat df = new DecimalFormat("0.00");
        BigDecimal a = new BigDecimal(derv);
        return df.format(a);
    }
}
