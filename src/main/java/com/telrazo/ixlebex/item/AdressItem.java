/*
 * Row that shows an address point's name and address; build delegates to AdressItem_.build.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.main.activity.SelectPointActivity;

public class AdressItem extends LinearLayout {

    TextView nameTextView, descripteTextView;
    public AdressItem(Context context) {
        super(context);
    }

    public static AdressItem build(Context context){
        return AdressItem_.build(context);
    }

    /**
     * presenter must be non-null; its name goes to nameTextView and its address to
     * descripteTextView.
     */
    public void update(SelectPointActivity.AddressPoint presenter){
        nameTextView.setText(presenter.name);
        descripteTextView.setText(presenter.address);

    }
}
