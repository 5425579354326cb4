/*
 * Shows one system message row with its time, title and content, greyed out once the message is
 * read, plus a selection image used only in edit mode. checkImage toggles that selection, writes
 * it back into the OrderMessage kept by update, and posts a CheckEvent on the BusProvider bus so
 * listeners learn the new state. Views are bound by a subclass, so rows come from builder.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.bean.OrderMessage;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.TimeStamp;

public class SystemMessageItem extends LinearLayout {
    ImageView ivCheckImage;
    TextView timeText;
    TextView titleText;
    TextView messageText;
    TextView lookTv;

    public SystemMessageItem(Context context) {
        super(context);
    }

    public static SystemMessageItem builder(Context context) {
        return SystemMessageItem_.build(context);
    }

    OrderMessage orderMessage;

    /**
     * orderMessage must be non-null, since its time is read at once; read messages use one pale
     * colour for all four texts, unread ones use distinct darker colours.
     */
    public void update(OrderMessage orderMessage, boolean isEditStatus) {
        this.orderMessage = orderMessage;

        TimeStamp timeStamp = TimeStamp.newInstanceHaomiao(orderMessage.time);
        timeText.setText(timeStamp.toStringBySimple());
        messageText.setText(orderMessage.getContent());
        titleText.setText(orderMessage.getTitle());

        if (orderMessage.read) {
            titleText.setTextColor(Color.parseColor("#ced8e2"));
            timeText.setTextColor(Color.parseColor("#ced8e2"));
            messageText.setTextColor(Color.parseColor("#ced8e2"));
            lookTv.setTextColor(Color.parseColor("#ced8e2"));
        } else {
            titleText.setTextColor(Color.parseColor("#333333"));
            timeText.setTextColor(Color.parseColor("#aaaaaa"));
            messageText.setTextColor(Color.parseColor("#666666"));
            lookTv.setTextColor(Color.parseColor("#333333"));
        }

        // Outside edit mode the check image is hidden but its selected state is left unchanged.
        if (isEditStatus) {
            ivCheckImage.setVisibility(View.VISIBLE);
            if (orderMessage.isSelected) {
                ivCheckImage.setSelected(true);
            } else {
                ivCheckImage.setSelected(false);
            }
        } else {
            ivCheckImage.setVisibility(View.GONE);
        }
    }

    void afterView() {

    }


    /**
     * Relies on update having stored orderMessage; the image's selected state is the source of
     * truth, so the message flag is set to match it rather than flipped on its own.
     */
    public void checkImage() {
        if (ivCheckImage.isSelected()) {
            ivCheckImage.setSelected(false);
            orderMessage.isSelected = false;
        } else {
            ivCheckImage.setSelected(true);
            orderMessage.isSelected = true;
        }

        // The event carries the state after the toggle, so tapping an unselected row posts true.
        BusProvider.getInstance().post(new SystemMessageItem.CheckEvent(ivCheckImage.isSelected()));
    }

    /**
     * Inner non-static class, so each instance holds a reference to the row that created it.
     */
    public class CheckEvent {
        public boolean isSelect;

        public CheckEvent(boolean isSelect) {
            this.isSelect = isSelect;
        }
    }

}
