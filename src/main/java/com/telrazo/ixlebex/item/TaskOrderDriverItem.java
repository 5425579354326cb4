/*
 * Shows one driver's row for a task order: name, plate, phone, a coloured status, the trip count
 * with the number highlighted, and the income received. update copies each value from a
 * ReciveTaskDriver. An empty string clears its label so a reused row shows no leftovers, and a
 * null driver leaves the row unchanged.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.me.activity.RecivingTaskOrderDriverListActivity;
import com.telrazo.ixlebex.wallet.bean.Wallet;

public class TaskOrderDriverItem extends LinearLayout {
    TextView nameText;
    TextView stateText;
    TextView plateNumText;
    TextView telText;
    TextView countText;
    TextView incomeText;

    public TaskOrderDriverItem(Context context) {
        super(context);
    }


    /**
     * Returns a TaskOrderDriverItem_ whose fields are already bound by its build.
     */
    public static TaskOrderDriverItem build(Context context) {
        return TaskOrderDriverItem_.build(context);
    }

    public void update(RecivingTaskOrderDriverListActivity.ReciveTaskDriver reciveTaskDriver) {
        if (reciveTaskDriver == null) {
            return;
        }

        if (!TextUtils.isEmpty(reciveTaskDriver.drivername)) {
            nameText.setText(reciveTaskDriver.drivername);
        } else {
            nameText.setText("");
        }

        if (!TextUtils.isEmpty(reciveTaskDriver.platenumber)) {
            plateNumText.setText(reciveTaskDriver.platenumber);
        } else {
            plateNumText.setText("");
        }

        if (!TextUtils.isEmpty(reciveTaskDriver.driverphone)) {
            // The phone gets a fixed prefix only when a number is present; otherwise the label is
            // blank.
            telText.setText("联系电话：" + reciveTaskDriver.driverphone);
        } else {
            telText.setText("");
        }

        //1、进行中、2、待结算、3、已完结
        switch (reciveTaskDriver.state) {
            // A state outside 1 to 3 leaves the previous text and colour in place.
            case 1:
                stateText.setText("进行中");
                stateText.setTextColor(getResources().getColor(R.color.txt_yellow));
                break;
            case 2:
                stateText.setText("待结算");
                stateText.setTextColor(getResources().getColor(R.color.txt_yellow));
                break;
            case 3:
                stateText.setText("已完结");
                stateText.setTextColor(getResources().getColor(R.color.gray_one));
                break;
        }

        String content = "实运" + reciveTaskDriver.worktimes + "次";
        // The span starts at 2 to skip the two-character prefix and ends at length minus 1 to drop
        // the one-character suffix. For example, worktimes 12 gives "实运12次", length 5, so the span
        // is 2 to 4 and covers "12".
        SpannableString spannableStringContent = new SpannableString(content);
        // highlight the count between the prefix and the suffix
        spannableStringContent.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), 2, content
                        .length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Clears the old text before appending, so only this update's styled count is shown.
        countText.setText("");
        countText.append(spannableStringContent);

        incomeText.setText("已收：￥" + Wallet.format(reciveTaskDriver.income));
    }
}
