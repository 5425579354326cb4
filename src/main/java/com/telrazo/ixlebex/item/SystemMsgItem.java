/*
 * Shows one system message as a selectable list row with a picture. update stores the message,
 * edit flag and position, toggles the selection column, colors the texts by read state, shortens
 * long content, loads the image through Volley and formats the time. A row tap, wired by
 * SystemMsgItem_, reaches parentLayout. In edit mode it flips the message's isSelected flag and
 * posts a SelectEvent adding or removing that position; otherwise it posts an event to open the
 * detail. The message object's isSelected field holds the selection state shared with the list's
 * owner.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.makeramen.RoundedImageView;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.SystemActivityMessage;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;

public class SystemMsgItem extends LinearLayout {
    RoundedImageView carImage;
    TextView titleTV;
    TextView infoTV;
    TextView timeText;
    RelativeLayout parentLayout;
    RelativeLayout leftLayout;
    ImageView selectImage;
    SystemActivityMessage systemMsg;
    boolean isEditable;
    int position;

    public SystemMsgItem(Context context) {
        super(context);
    }

    public static SystemMsgItem builder(Context context) {
        return SystemMsgItem_.build(context);
    }

    public void update(SystemActivityMessage systemMsg, boolean isEditable, int position) {
        if (systemMsg == null) {
            return;
        }
        this.systemMsg = systemMsg;
        this.isEditable = isEditable;
        this.position = position;
        // The selection image mirrors systemMsg.isSelected only while editing. Outside edit mode
        // the left column is hidden and the image is forced unselected.
        if (isEditable) {
            leftLayout.setVisibility(VISIBLE);
            if (systemMsg.isSelected) {
                selectImage.setSelected(true);
            } else {
                selectImage.setSelected(false);
            }
        } else {
            leftLayout.setVisibility(GONE);
            selectImage.setSelected(false);
        }
        if (systemMsg.getIsRead() == 0) {
            titleTV.setTextColor(Color.parseColor("#333333"));
            infoTV.setTextColor(Color.parseColor("#666666"));
        } else {
            titleTV.setTextColor(Color.parseColor("#CED8E2"));
            infoTV.setTextColor(Color.parseColor("#CED8E2"));
        }
        titleTV.setText(systemMsg.getMsgtitle());
        String content;
        // Content over 30 characters is cut to its first 30 plus an ellipsis: a 45-character text
        // shows 30 characters followed by "...". Null or shorter content is shown as is.
        if (systemMsg.getMsgcontent() != null && systemMsg.getMsgcontent().length() > 30) {
            String substring = systemMsg.getMsgcontent().substring(0, 30);
            content = substring + "...";
        } else {
            content = systemMsg.getMsgcontent();
        }

        infoTV.setText(content);
        String imageUrl = systemMsg.getMsgimageurl();
        String url = Rop.getUrl(getContext(), imageUrl);
        // An empty resolved url shows the placeholder directly. Otherwise Volley shows the
        // placeholder while loading and the error drawable on failure, requesting the image at
        // screen width and a height of 140dp.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader imageLoader = BaseVolley.getImageLoader(getContext());
            ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(carImage, R.drawable.pic_hdnews_nor,
                    R.drawable.pic_hdgb_nopic);
            imageLoader.get(url, imageListener, DimenTool.getWidthPx(getContext()), DimenTool.dip2px(getContext(), 140.0F));
        } else {
            carImage.setImageResource(R.drawable.pic_hdnews_nor);
        }
        long time = systemMsg.getCreatetime();
        if (time != 0) {
            TimeStamp timeStamp = TimeStamp.newInstanceHaomiao(time);
            timeText.setText(timeStamp.toStringBySimple());
        }
    }

    public void parentLayout() {
        // Selection toggles from the current flag. A selected row becomes unselected and posts
        // isAdd false; an unselected row becomes selected and posts isAdd true. isToDetail stays
        // false in edit mode.
        if (isEditable) {
            if (systemMsg.isSelected) {
                selectImage.setSelected(false);
                if (systemMsg != null) {
                    systemMsg.isSelected = false;
                }
                BusProvider.getInstance().post(new SelectEvent(false, position, false));
            } else {
                selectImage.setSelected(true);
                if (systemMsg != null) {
                    systemMsg.isSelected = true;
                }
                BusProvider.getInstance().post(new SelectEvent(true, position, false));
            }
        } else {
            BusProvider.getInstance().post(new SelectEvent(false, position, true));
        }
    }

    /**
     * Event posted on the shared bus. isAdd tells whether the position joins or leaves the
     * selection; isToDetail marks a plain tap that should open the message instead.
     */
    public static class SelectEvent {
        public boolean isAdd;
        public int position;
        public boolean isToDetail;

        public SelectEvent(boolean isAdd, int position, boolean isToDetail) {
            this.isAdd = isAdd;
            this.position = position;
            this.isToDetail = isToDetail;
        }
    }

}
