/*
 * One list row showing a NaviBean's name, inflated once and then refilled through update.
 */
package com.example.flutter_sjbdriver.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

public class NavitemView extends LinearLayout
{
    private TextView nameTV;
    public NavitemView(Context context) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.amap_item_choicenav, this);
        nameTV = (TextView) root.findViewById(R.id.nameTV);
    }
    /**
     * Only the name is shown; the icon and flags are not used here.
     */
    public void update(NaviBean bean){
        nameTV.setText(bean.name);
    }

}
