/*
 * Shows one outlet with name, address, phone and distance in kilometres, and dials the outlet's
 * phone number when the phone icon is tapped.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.bean.Outlets;

import java.text.DecimalFormat;

public class OutletsItem extends LinearLayout {

    public OutletsItem(Context context) {
        super(context);
    }

    public static OutletsItem builder(Context context){
        return OutletsItem_.build(context);
    }

    TextView outletsNameText;

    TextView addressText;

    TextView phoneText;

    TextView distanceText;

    View phoneImg;

    public void afterView() {

    }

    public void update(final Outlets outlets){

        // A null outlet returns and keeps the previous content.
        if(outlets == null) return;

        outletsNameText.setText(outlets.etcSiteName);
        addressText.setText(outlets.address);
        phoneText.setText(outlets.mobile);
        DecimalFormat decimalFormat=new DecimalFormat("###,###,##0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.

        // The distance is scaled by 0.001 and formatted with grouping and two decimals. For
        // example, 1500 gives "1.50km" and 1234567 gives "1,234.57km".
        distanceText.setText(decimalFormat.format((double)(outlets.distance * 0.001)) + "km");
        // The listener captures this outlet, so update must be called again for the phone icon to
        // dial a different outlet.
        phoneImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+outlets.mobile));
                // NEW_TASK lets the dial intent start even when the context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });

    }

}
