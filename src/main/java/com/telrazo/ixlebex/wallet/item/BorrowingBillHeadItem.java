/*
 * Shows a month heading and a total amount for a bill list, filled from either a BorrowingBill or
 * a PayHistory. Both setData overloads read beginTime as epoch milliseconds and show only its year
 * and month in the device's default time zone. The amount goes through Wallet.format after a
 * full-width yuan sign. Views are bound only on instances made through builder(), which returns
 * the AndroidAnnotations subclass.
 */
package com.telrazo.ixlebex.wallet.item;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.BorrowingBill;
import com.telrazo.ixlebex.bean.PayHistory;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.wallet.bean.Wallet;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import java.util.Calendar;
import java.util.Date;

@EViewGroup(R.layout.borrowing_bill_head_item)
public class BorrowingBillHeadItem extends LinearLayout {

    @ViewById(R.id.tv_date)
    TextView dateText;
    @ViewById(R.id.tv_total)
    TextView totalText;
    @ViewById(R.id.rl_content)
    RelativeLayout relativeLayout;

    public BorrowingBillHeadItem(Context context) {
        super(context);
    }

    public static BorrowingBillHeadItem builder(Context context){
        return BorrowingBillHeadItem_.build(context);
    }

    public void setData(BorrowingBill data){
        if(data==null){
            return;
        }
        // Calendar.MONTH counts from zero, so a March beginTime yields 2 and is shown as "3月"
        // after the +1 below.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(data.beginTime));
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        dateText.setText(year+"年"+(month+1)+"月");
        long totalCount = data.totalBill;
        totalText.setText("￥"+Wallet.format(totalCount));
    }

    public void setData(PayHistory data){
        if(data==null){
            return;
        }
        // Only the PayHistory path fixes the content row at full width and 32dp high; a
        // BorrowingBill later bound to the same view keeps that height.
        LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DimenTool.dip2px(getContext(),32));
        relativeLayout.setLayoutParams(params);
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(data.beginTime));
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        dateText.setText(year+"年"+(month+1)+"月");
        long totalCount = data.totalBill;
        totalText.setText("￥"+Wallet.format(totalCount));
    }

}
