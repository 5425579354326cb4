/*
 * Shows one withdrawal record as a creation time, an amount and a status word whose colour follows
 * statesjb. Views are bound by the subclass that builder() returns.
 */
package com.telrazo.ixlebex.wallet.item;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.ixlebex.wallet.bean.Withdraw;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.withdraw_log_item)
public class WithdrawLogItem extends LinearLayout {

    @ViewById(R.id.tv_time)
    TextView timeText;
    @ViewById(R.id.tv_type)
    TextView typeText;
    @ViewById(R.id.tv_jine)
    TextView jineText;

    public WithdrawLogItem(Context context) {
        super(context);
    }

    public static WithdrawLogItem builder(Context context){
        return WithdrawLogItem_.build(context);
    }

    /**
     * statesjb 0 and 1 read as pending in green, 2 as failed in red and 3 as succeeded in grey.
     * Any other value only sets grey and keeps the status text from an earlier binding. createdate
     * goes through the same TimeStamp formatting that other rows apply to bizTime.
     */
    public void update(Withdraw data){
        timeText.setText(TimeStamp.newInstanceHaomiao(data.createdate).toStringByChineseNoNian());
        jineText.setText(data.getMonyString());
        if(data.statesjb==1){
            typeText.setText("提现中");
            typeText.setTextColor(Color.parseColor("#11ab19"));
        }else if(data.statesjb==2){
            typeText.setText("提现失败");
            typeText.setTextColor(Color.parseColor("#f35856"));
        }else if(data .statesjb==3){
            typeText.setText("提现成功");
            typeText.setTextColor(0xffa3a3a3);
        }else if(data.statesjb==0){
            typeText.setText("处理中");
            typeText.setTextColor(Color.parseColor("#11ab19"));
        }else{
            typeText.setTextColor(0xffa3a3a3);
        }
    }

    @AfterViews
    void afterView(){
    }

}
