/*
 * Lays out a pay history row from pay_history_item with date, money, memo and due-day text views.
 * Those views are bound only on instances made by builder().
 */
package com.telrazo.ixlebex.wallet.item;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.wallet.bean.Loan;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.pay_history_item)
public class PayHistoryItem extends LinearLayout {

    public PayHistoryItem(Context context) {
        super(context);
    }

    public static PayHistoryItem builder(Context context){
        return PayHistoryItem_.build(context);
    }


    @ViewById(R.id.tv_date)
    TextView dateText;
    @ViewById(R.id.tv_money)
    TextView moneyText;
    @ViewById(R.id.tv_memo)
    TextView memoText;
    @ViewById(R.id.tv_dueday)
    TextView dueDayText;


    public void setData(Loan data){

    }

}
