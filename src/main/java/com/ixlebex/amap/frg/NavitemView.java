package com.ixlebex.amap.frg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlebex.amap.R;

public class NavitemView extends LinearLayout {
    private TextView nameTV;
    private ImageView img;
    private ImageView duigouImg;

    /**
     * Only the name view is looked up; update binds nothing else.
     */
    public NavitemView(Context context) {
        super(context);
        LayoutInflater from = LayoutInflater.from(context);
        View inflate = from.inflate(R.layout.amap_item_choicenav, this);
        nameTV = (TextView) inflate.findViewById(R.id.nameTV);
    }

    public void update(NaviBean bean) {
        nameTV.setText(bean.name);

    }
}
