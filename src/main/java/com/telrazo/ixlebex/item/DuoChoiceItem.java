/*
 * A list row for one option of a multi-choice list: update sets the label and shows the check
 * image only when the flag at index i is 1.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import java.util.List;

public class DuoChoiceItem extends LinearLayout {

    TextView valueTV;

    ImageView gouxuanIV;

    public DuoChoiceItem(Context context) {
        super(context);
    }

    public static DuoChoiceItem build(Context context) {
        return DuoChoiceItem_.build(context);
    }

    /**
     * Applies the selector text color and selector background so the row's look follows its
     * pressed or selected state.
     */
    void afterview() {

        valueTV.setTextColor(getResources().getColorStateList(R.color.text_color_selector));

        setBackgroundResource(R.drawable.che_xing_list_selector);
    }

    public void update(List<Integer> goodTypeValueNode, String goodType, int i) {
        valueTV.setText(goodType);

        // get(i) throws if i is outside the list; any flag other than 1 hides the check.
        if (goodTypeValueNode.get(i) == 1) {
            gouxuanIV.setVisibility(View.VISIBLE);
        } else {
            gouxuanIV.setVisibility(View.GONE);
        }
    }
}
