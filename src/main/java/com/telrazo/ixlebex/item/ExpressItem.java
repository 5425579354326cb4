/*
 * A row for one step of a shipment's tracking. update shows the node at position from
 * ExpressInfo.nodes with its text, time and a status icon, or, when there are no nodes, a memo
 * block instead. The views are bound by ExpressItem_, so rows come from build.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.ExpressInfo;

public class ExpressItem extends LinearLayout {

    ImageView stateImage;

    TextView stateText;

    TextView timeText;
    RelativeLayout linearLayout;
    RelativeLayout memoLayout;
    TextView memoText;
    ImageView rightArrow;

    public static ExpressItem build(Context context) {
        return ExpressItem_.build(context);
    }

    public ExpressItem(Context context) {
        super(context);
    }

    public ExpressItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * position must be a valid index into nodes, because get throws beyond its size; it is used
     * only when the list is non-empty. singleLine cuts the text to one line with an ellipsis and,
     * in the memo case, shows the right arrow.
     */
    public void update(ExpressInfo expressInfo, int position, boolean singleLine) {
        if (expressInfo == null) {
            return;
        }


        if (expressInfo.nodes != null && expressInfo.nodes.size() > 0) {
            linearLayout.setVisibility(VISIBLE);
            memoLayout.setVisibility(GONE);
            String context = "";
            String time = "";
            if (expressInfo.nodes != null && expressInfo.nodes.size() > 0) {
                context = expressInfo.nodes.get(position).context;
                time = expressInfo.nodes.get(position).time;
                // The icon depends on position and state: position 0 with state 3 gets
                // express_sign, position 0 with any other state gets expressing, and every later
                // position gets expressed.
                if (position == 0) {
                    if (expressInfo.state == 3) {
                        stateImage.setImageResource(R.drawable.express_sign);
                    } else {
                        stateImage.setImageResource(R.drawable.expressing);
                    }
                } else {
                    stateImage.setImageResource(R.drawable.expressed);
                }
            }

            if (!TextUtils.isEmpty(context)) {
                stateText.setText(context);
                if (singleLine) {
                    stateText.setSingleLine(true);
                    stateText.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    stateText.setSingleLine(false);
                }
            } else {
                // Cleared so text set by an earlier update call does not remain.
                stateText.setText("");
            }

            if (!TextUtils.isEmpty(time)) {
                timeText.setText(time);
            } else {
                timeText.setText("");
            }
        } else {

            linearLayout.setVisibility(GONE);
            memoLayout.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(expressInfo.memo)) {
                memoText.setText(expressInfo.memo);
            } else {
                // Falls back to a fixed no-tracking message when memo is null or empty.
                memoText.setText("暂无物流信息");
            }

            if (singleLine){
                rightArrow.setVisibility(View.VISIBLE);
            }else {
                rightArrow.setVisibility(View.GONE);
            }
        }

    }

}
