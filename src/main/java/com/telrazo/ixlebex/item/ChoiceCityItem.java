/*
 * A LinearLayout tied to the item_choice_city layout by its annotation; callers get instances
 * through build, which delegates to ChoiceCityItem_.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.widget.LinearLayout;

import com.telrazo.ixlebex.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.item_choice_city)
public class ChoiceCityItem extends LinearLayout {

    public ChoiceCityItem(Context context) {
        super(context);
    }

    public static ChoiceCityItem build(Context context){
        return ChoiceCityItem_.build(context);
    }
}
