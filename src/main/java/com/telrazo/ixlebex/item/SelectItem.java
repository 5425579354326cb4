/*
 * Shows one row of a popup list from a ListPopInterf: its text, a check mark and an optional hint.
 * Its views are assigned in SelectItem_, so rows should come from build, not the bare constructor.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.bean.ListPopInterf;

/**
 * 提示框列表InItem
 */
public class SelectItem<T extends ListPopInterf> extends LinearLayout {


    TextView nameTextView;
    TextView hintText;
    ImageView ivGouxuan;

    public SelectItem(Context context) {
        super(context);
    }

    public static <T extends ListPopInterf> SelectItem build(Context context){
        return SelectItem_.build(context);
    }

    public void update(T interf) {

        nameTextView.setText(interf.getText());
        // INVISIBLE keeps the check mark's space, so unchecked rows stay aligned.
        ivGouxuan.setVisibility(interf.isCheck()?View.VISIBLE:View.INVISIBLE);
        if (TextUtils.isEmpty(interf.getHintText())) {
            hintText.setVisibility(GONE);
        } else {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(interf.getHintText());
        }
    }

}
