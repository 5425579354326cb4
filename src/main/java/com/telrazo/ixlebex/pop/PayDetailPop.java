/*
 * Shows a full-screen popup that breaks down an order payment into rows of label and amount,
 * separated by thin dividers. The constructor inflates an outer frame whose tap dismisses the
 * popup, sets the popup size, and then calls afterView to add the rows to root_layout. userType 1
 * gets one set of rows, ending in assureOrder.getSijiPay. Any other value gets a longer set whose
 * fee and reduction amounts depend on iscredit, ending in getGroupPay. In that set, the platform
 * fee row has a tip icon that opens a one-button dialog showing both fee rates.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.AssureOrder;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.wallet.bean.Charge;
import com.telrazo.ixlebex.wallet.bean.Wallet;

public class PayDetailPop extends PopupWindow {
    /**
     * Chooses the row set in afterView: 1 gives four rows, any other value gives five.
     */
    int userType;
    AssureOrder assureOrder;
    /**
     * Read only in the non-1 branch, where it picks creditCharge and creditReduce over
     * commonCharge and commonReduce and is also passed to getGroupPay.
     */
    boolean iscredit;
    /**
     * Must be non-null, because afterView and showTip both read its fields.
     */
    Charge handlingCharge;
    Context context;

    Context getContext() {
        return context;
    }

    /**
     * Container that afterView fills with rows and dividers in display order.
     */
    LinearLayout root_layout;

    public PayDetailPop(Context context, AssureOrder assureOrder, int userType, Charge handlingCharge, boolean iscredit) {
        this.context = context;
        this.assureOrder = assureOrder;
        this.handlingCharge = handlingCharge;
        this.userType = userType;
        this.iscredit = iscredit;
        // Inflated without a parent, so the popup's own width and height set below decide its
        // size.
        View rootView= LayoutInflater.from(context).inflate(R.layout.pop_pay_detail, null);
        root_layout=  rootView.findViewById(R.id.root_layout);
        // A tap on the outer view, meaning the area outside root_layout, closes the popup.
        rootView.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dismiss();
            }
        });
        // consume clicks so that tapping the content does not dismiss the popup
        root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Sets the height to the value DimenTool.getHeightPx gives, so the outer tap-to-close view
        // spans that height.
        setHeight(DimenTool.getHeightPx(getContext()));
        // Called last because it reads assureOrder, handlingCharge, userType and iscredit, which
        // are all assigned above.
        afterView();
    }


    /**
     * Dividers go only between rows, so n rows add 2n-1 children: 7 for userType 1 and 9
     * otherwise. Nothing is cleared first, so a second call would append another copy.
     */
    void afterView() {
        if (userType == 1) {
            root_layout.addView(getRow("中介信息费", "￥" + Wallet.format(assureOrder.informationfees)));
            root_layout.addView(getLine());
            root_layout.addView(getRow("平台手续费", "￥" + Wallet.format(handlingCharge.commonCharge)));
            root_layout.addView(getLine());
            root_layout.addView(getRow("优惠补贴", "￥" + Wallet.format(handlingCharge.commonReduce)));
            root_layout.addView(getLine());
            // The total comes from getSijiPay with the charge object; it is not summed from the
            // rows shown above.
            root_layout.addView(getRow("付款金额", "￥" + Wallet.format(assureOrder.getSijiPay(handlingCharge))));
        } else {
            root_layout.addView(getRow("运费", "￥" + Wallet.format(assureOrder.freightRates)));
            root_layout.addView(getLine());
            root_layout.addView(getRow("放空保证金", "￥" + Wallet.format(assureOrder.emptyMargin)));
            root_layout.addView(getLine());
            // The only row built with getRowTip, so only the platform fee row carries the tip
            // icon.
            root_layout.addView(getRowTip("平台手续费", "￥" + Wallet.format(iscredit ? handlingCharge.creditCharge : handlingCharge.commonCharge)));
            root_layout.addView(getLine());
            root_layout.addView(getRow("优惠补贴", "￥" + Wallet.format(iscredit ? handlingCharge.creditReduce : handlingCharge.commonReduce)));
            root_layout.addView(getLine());
            // getGroupPay receives the same iscredit flag, so the total follows the same payment
            // mode as the fee and reduction rows.
            root_layout.addView(getRow("付款金额", "￥" + Wallet.format(assureOrder.getGroupPay(handlingCharge, iscredit))));
        }

    }


    private View getLine() {
        View view = new View(getContext());
        // A full-width divider one pixel tall.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        view.setBackgroundColor(0xFFE9E9E9);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * 常规
     */
    private View getRow(String v1, String v2) {
        // Draws the label on the left and the value pinned to the right edge, both centred
        // vertically in a 40dp row.
        RelativeLayout row = new RelativeLayout(getContext());
        // Full width and a fixed 40dp height.
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getContext(), 40)));

        TextView name = new TextView(getContext());
        name.setTextColor(0xff6a6a6a);
        name.setTextSize(16);
        name.setText(v1);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        name.setLayoutParams(params1);

        TextView value = new TextView(getContext());
        value.setTextColor(0xff6a6a6a);
        value.setTextSize(16);
        value.setText(v2);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        value.setLayoutParams(params2);

        row.addView(name);
        row.addView(value);

        return row;
    }

    /**
     * 平台手续费专用 有提示功能
     */
    private View getRowTip(String v1, String v2) {
        RelativeLayout row = new RelativeLayout(getContext());
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getContext(), 40)));

        TextView name = new TextView(getContext());
        name.setTextColor(0xff6a6a6a);
        name.setTextSize(16);
        name.setText(v1);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        name.setLayoutParams(params1);
        // The id is needed so the tip icon can be placed RIGHT_OF the label inside this row.
        name.setId(R.id.name);
        row.addView(name);

        ImageView ivTip = new ImageView(getContext());
        ivTip.setImageResource(R.drawable.pay_pop_tip_selector);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.CENTER_VERTICAL);
        params3.addRule(RelativeLayout.RIGHT_OF, R.id.name);
        // Leaves a 5dp gap after the label; the 2dp padding on each side enlarges the icon's tap
        // area.
        params3.leftMargin = DimenTool.dip2px(getContext(), 5);
        ivTip.setLayoutParams(params3);
        ivTip.setPadding(DimenTool.dip2px(getContext(), 2), DimenTool.dip2px(getContext(), 2), DimenTool.dip2px(getContext(), 2), DimenTool.dip2px(getContext(), 2));
        row.addView(ivTip);

        ivTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTip();
            }
        });

        TextView value = new TextView(getContext());
        value.setTextColor(0xff6a6a6a);
        value.setTextSize(16);
        value.setText(v2);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        // The value view is added after the icon but is still aligned to the parent's right edge,
        // so it stays at the far right.
        value.setLayoutParams(params2);

        row.addView(value);

        return row;
    }

    /**
     * 平台手续费提示
     */
    private void showTip() {
        // Both the credit and the common fee are shown whatever iscredit is, so the user can
        // compare the two rates.
        String creditStr = Wallet.format(handlingCharge.creditCharge);
        String commonStr = Wallet.format(handlingCharge.commonCharge);
        OneBtnDialog dialog = new OneBtnDialog(getContext());
        dialog.setTitle("平台手续费");
        dialog.setMessage("信用支付手续费单笔" + creditStr + "元，其它支付方式单笔" + commonStr + "元");
        dialog.setPositiveBtn("我知道了", new OneBtnDialog.OnOneBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                // Dismisses only the dialog; the payment popup stays open.
                dialog.dismiss();
            }
        });
        dialog.show();
    }


}
