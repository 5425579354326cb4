/*
 * Province row in a list of regions. It shows the region name and switches its background and
 * arrow image to show whether it is selected.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.City;

public class ProvinceItem extends LinearLayout {

    public ProvinceItem(Context context) {
        super(context);
    }

    public static ProvinceItem build(Context context){
        return ProvinceItem_.build(context);
    }

    TextView nameTV;

    ImageView arrowImg;

    public void update(City city, boolean isSelected){
        nameTV.setText(city.regionName);
        // A selected row gets a flat colour and the up arrow. Any other row gets the selector
        // drawable and the down arrow, so reused rows are always reset.
        if(isSelected){
            setBackgroundResource(R.color.citybgcolor);
            arrowImg.setImageResource(R.drawable.arrow_up);
        }else{
            setBackgroundResource(R.drawable.expandlist_selector);
            arrowImg.setImageResource(R.drawable.arrow_down);
        }
    }
}
