/*
 * Shows one driver's order row. setData copies an IDriverReceiveOrder's name, plate, phone, date
 * and state into text views, and it picks the state text color from the state code. The views and
 * the three colors are filled in by the DriverReceiveOrderItem_ subclass, so instances come from
 * build. setData must run only after inflation has bound the views.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.utl.TimeStamp;

public class DriverReceiveOrderItem extends RelativeLayout {

    TextView tvName;
    TextView tvPlateNum;
    TextView tvState;
    TextView tvTel;
    TextView tvDate;
    
    /**
     * These theme colors are read once at construction, and the switch in setData picks one of
     * them for each state code.
     */
    int colorGreen;
    int colorOrange;
    int colorGray;
    
    public DriverReceiveOrderItem(Context context) {
        super(context);
    }

    public DriverReceiveOrderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static DriverReceiveOrderItem build(Context context) {
        return DriverReceiveOrderItem_.build(context);
    }

    public void afterViews() {
    }
    
    public void setData(IDriverReceiveOrder data) {
        if (data == null) return;
        
        tvName.setText(TextUtils.isEmpty(data.getDriverName()) ? "——" : data.getDriverName());
        
        if (TextUtils.isEmpty(data.getPlateNum()))
        {
            // INVISIBLE rather than GONE keeps the plate's space, so neighboring views stay in
            // place when there is no plate.
            tvPlateNum.setVisibility(View.INVISIBLE);
        }
        else
        {

            tvPlateNum.setVisibility(View.VISIBLE);
            tvPlateNum.setText(data.getPlateNum());
            
        }
        
        StringBuilder sb = new StringBuilder();
        sb.append("联系电话：");
        if (!TextUtils.isEmpty(data.getTel()))
        {
            sb.append(data.getTel());
        }
        tvTel.setText(sb);
        
        // The value is divided by 1000 with integer division before it goes to TimeStamp, so
        // 1700000123456 becomes 1700000123.
        TimeStamp timeStamp = new TimeStamp(data.getTimeStamp()/1000L);
        tvDate.setText(timeStamp.toStringByChineseNoNian());
        
        // A fresh builder is used so the state label does not carry the phone prefix written
        // above; getOrderState fills it and returns the code.
        sb = new StringBuilder();
        int orderState = data.getOrderState(sb);
        int color = 0;
        // Code 1 gives green, code 2 gives gray, and code 3 or any other value gives orange.
        switch (orderState) {
        case 1:
            color = colorGreen;
            break;
        case 2:
            color = colorGray;
            break;
        case 3:
            color = colorOrange;
            break;
        default:
            color = colorOrange;
            break;
        }
        tvState.setText(sb.toString());
        tvState.setTextColor(color);
    }
    
    public interface IDriverReceiveOrder
    {
        String getDriverName();
        String getMoney();
        String getPlateNum();
        long getTimeStamp();
        String getTel();
        // Writes the state label into stateText and returns the state code
        int getOrderState(StringBuilder stateText);
    }
}
