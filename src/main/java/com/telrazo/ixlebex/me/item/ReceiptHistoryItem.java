/*
 * Shows one transfer record as a list row and lets the user copy its order number. build returns
 * the subclass ReceiptHistoryItem_, which inflates item_receipt_history and fills the annotated
 * TextView fields before afterView runs, so update is only usable after build has returned. update
 * copies each AccountRecord value into its view and clears any view whose value is empty, so a row
 * updated again shows no text from its previous record. It also stores orderNumber for copy to
 * read when the copy view is tapped.
 */
package com.telrazo.ixlebex.me.item;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.me.bean.AccountRecord;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_receipt_history)
public class ReceiptHistoryItem extends LinearLayout {
    @ViewById(R.id.tv_driver_name)
    TextView nameTv;//司机名字

    @ViewById(R.id.tv_carNumber)
    TextView carNumberTv;//车牌号

    @ViewById(R.id.tv_status)
    TextView statusTv;//转账状态

    @ViewById(R.id.tv_bank_name)
    TextView bankNameTv;//转入银行

    @ViewById(R.id.tv_money)
    TextView moneyTv;//转账金额

    @ViewById(R.id.tv_account)
    TextView accountTv;//转入账号

    @ViewById(R.id.tv_order_num)
    TextView orderNumTv;//订单号

    @ViewById(R.id.tv_create_time)
    TextView createTime;//创建时间

    /**
     * Order number of the record last passed to update; copy reads it, and it stays null until
     * update runs with a non-null record.
     */
    String orderNumber;

    public ReceiptHistoryItem(Context context) {
        super(context);
    }

    /**
     * Use this rather than the constructor: the constructor alone does not inflate the layout, so
     * every view field would stay null.
     */
    public static ReceiptHistoryItem build(Context context) {
        return ReceiptHistoryItem_.build(context);
    }
    @AfterViews
    public void afterView(){

    }
    /**
     * A null record returns at once and leaves all views showing whatever they held before.
     */
    public void update(AccountRecord accountRecord) {
        if (accountRecord == null) {
            return;
        }
        if (!TextUtils.isEmpty(accountRecord.driverName)) {
            nameTv.setText(accountRecord.driverName);
        } else {
            nameTv.setText("");
        }
        if (!TextUtils.isEmpty(accountRecord.vehicleNumber)) {
            carNumberTv.setText(accountRecord.vehicleNumber);
            // A plate containing 临 gets the lin_car_number_bg background and any other plate gets
            // car_number_bg; an empty plate keeps its previous background.
            if(accountRecord.vehicleNumber.contains("临")){
                carNumberTv.setBackgroundResource(R.drawable.lin_car_number_bg);
            }else {
                carNumberTv.setBackgroundResource(R.drawable.car_number_bg);
            }
        } else {
            carNumberTv.setText("");
        }

        // Only states 2 (failed) and 3 (processing) show a label; any other value, e.g. 0 or 1,
        // hides statusTv entirely.
        if (accountRecord.recipientState == 2) {
            statusTv.setVisibility(VISIBLE);
            statusTv.setText("转账失败");
            statusTv.setTextColor(Color.parseColor("#f35856"));
            statusTv.setBackgroundColor(Color.parseColor("#fef3f3"));
        } else if (accountRecord.recipientState == 3) {
            statusTv.setVisibility(VISIBLE);
            statusTv.setText("转账处理中");
            statusTv.setTextColor(Color.parseColor("#ff9900"));
            statusTv.setBackgroundColor(Color.parseColor("#fff9e8"));
        } else {
            statusTv.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(accountRecord.bankName)) {
            bankNameTv.setText(accountRecord.bankName);
        } else {
            bankNameTv.setText("");
        }

        // The amount is shown as received with a ￥ prefix, e.g. "12.50" becomes ￥12.50; no number
        // formatting is applied.
        if (!TextUtils.isEmpty(accountRecord.money)) {
            moneyTv.setText("￥"+accountRecord.money);
        } else {
            moneyTv.setText("");
        }

        if (!TextUtils.isEmpty(accountRecord.recipientParty)) {
            accountTv.setText(accountRecord.recipientParty);
        } else {
            accountTv.setText("");
        }

        // Stored before the emptiness check, so a null or empty number also replaces the previous
        // one and turns copy into a no-op.
        orderNumber = accountRecord.orderNumber;
        if (!TextUtils.isEmpty(accountRecord.orderNumber)) {
            orderNumTv.setText(accountRecord.orderNumber);
        } else {
            orderNumTv.setText("");
        }
        if (!TextUtils.isEmpty(accountRecord.payTime)) {
            createTime.setText(accountRecord.payTime);
        } else {
            createTime.setText("");
        }
    }

    @Click(R.id.tv_receipt_copy)
    public void copy() {
        // Nothing is copied until update has stored a non-empty order number.
        if (TextUtils.isEmpty(orderNumber)) {
            return;
        }
        ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData textCd = ClipData.newPlainText("orderNumber", orderNumber);
        // If the clipboard service is unavailable, the tap does nothing and no toast appears.
        if (cmb != null) {
            cmb.setPrimaryClip(textCd);
            ToastUtils.show("复制成功");
        }
    }
}
