/*
 * Draws one step of an order's progress timeline as a row of time, memo, connector lines and a
 * status icon. AssureHistoryItem_ inflates and binds the views, and the static builder returns
 * such an instance. One update overload sets only the connectors and a Chinese-style date; the
 * other also colours the row and picks an icon for a pending, current or finished step.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.OrderSchedule;
import com.telrazo.ixlebex.utl.TimeStamp;

public class AssureHistoryItem extends LinearLayout {

    public AssureHistoryItem(Context context) {
        super(context);
    }

    TextView timeText;
    TextView typeText;
    TextView memoText;
    View firstView;
    View lastView;
    ImageView ivMiddle;

    void afterView() {

    }

    public static AssureHistoryItem builder(Context context) {

        return AssureHistoryItem_.build(context);
    }


    /**
     * This overload sets text only and leaves colours and the icon as they were.
     */
    public void update(OrderSchedule orderSchedule, boolean isFirst, boolean isLast) {

        if (isFirst) {
            firstView.setVisibility(View.GONE);
        } else {
            firstView.setVisibility(View.VISIBLE);
        }

        // A row that is both first and last keeps its lower line. For example, with one item,
        // first is GONE and last is VISIBLE.
        if (isLast && !isFirst) {
            lastView.setVisibility(View.GONE);
        } else {
            lastView.setVisibility(View.VISIBLE);
        }
        timeText.setText(new TimeStamp(orderSchedule.createDate).toStringByChineseNoNian());
        memoText.setText(orderSchedule.memo);
    }

    /**
     * @param state 0 代表待处理的下一步 1 代表处理中2 代表已经处理
     */
    public void update(OrderSchedule orderSchedule, int state, boolean isLast) {
        // The upper connector is always shown here, so in this layout every row, including the top
        // one, joins to something above it.
        firstView.setVisibility(View.VISIBLE);
        lastView.setVisibility(isLast ? View.GONE : View.VISIBLE);
        // A state other than 0, 1 or 2 changes only the connector lines, and the texts and icon
        // keep their previous values.
        if (state == 0) {
            // A pending step has no time yet, so a fixed label stands in for the date and the step
            // is tinted with its own colour.
            timeText.setText("下一步");
            timeText.setTextColor(getResources().getColor(R.color.fangkong_danbao_color));
            memoText.setText(orderSchedule.memo);
            memoText.setTextColor(getResources().getColor(R.color.fangkong_danbao_color));
            ivMiddle.setImageResource(R.drawable.ico_jindu_next);
        } else if (state == 1) {
            TimeStamp timeStamp = new TimeStamp(orderSchedule.createDate);
            timeText.setText(timeStamp.toStringMD2() + " " + timeStamp.toStringByHourAndMinute());
            timeText.setTextColor(getResources().getColor(R.color.theme_color));
            memoText.setText(orderSchedule.memo);
            memoText.setTextColor(getResources().getColor(R.color.theme_color));
            ivMiddle.setImageResource(R.drawable.ico_jindu_ing);
        } else if (state == 2) {
            TimeStamp timeStamp = new TimeStamp(orderSchedule.createDate);
            timeText.setText(timeStamp.toStringMD2() + " " + timeStamp.toStringByHourAndMinute());
            timeText.setTextColor(getResources().getColor(R.color.txt_gray));
            memoText.setText(orderSchedule.memo);
            memoText.setTextColor(getResources().getColor(R.color.txt_gray));
            ivMiddle.setImageResource(R.drawable.ico_jindu_over);
        }

    }

}
