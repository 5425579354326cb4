package com.telrazo.dd.wallet.item;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.wallet.bean.Loan;

/**
 * 租用明细弹框里的一行：左边名称，右边内容。
 */
public class LoanDialogItem extends LinearLayout {

    TextView nameText;
    TextView valueText;

    public LoanDialogItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        int padding = DimenTool.dip2px(context, 5);
        setPadding(0, padding, 0, padding);

        nameText = new TextView(context);
        nameText.setTextColor(Color.parseColor("#8c8c8c"));
        nameText.setTextSize(14);
        addView(nameText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        valueText = new TextView(context);
        valueText.setTextColor(Color.parseColor("#333333"));
        valueText.setTextSize(14);
        valueText.setGravity(Gravity.END);
        addView(valueText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public static LoanDialogItem builder(Context context) {
        return new LoanDialogItem(context);
    }

    public void update(Loan.Item item) {
        nameText.setText(item.name);
        valueText.setText(item.value);
    }
}
