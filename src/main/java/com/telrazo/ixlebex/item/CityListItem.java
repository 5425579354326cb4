/*
 * A LinearLayout bound to the item_city_item layout; instances come from build, which delegates to
 * CityListItem_, and afterView and update have empty bodies, so the row shows only what the layout
 * defines.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.widget.LinearLayout;

import com.telrazo.ixlebex.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.item_city_item)
public class CityListItem  extends LinearLayout{

    public CityListItem(Context context) {
        super(context);
    }
    public static CityListItem build(Context context){
        return CityListItem_.build(context);
    }

    @AfterViews
    public void afterView(){

    }
    public void update(){

    }


}
