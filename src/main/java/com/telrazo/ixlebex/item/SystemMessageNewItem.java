/*
 * Displays one system activity message in a row. update stores the message, its editable flag and
 * its position, colors the texts by read state, and fills the title, content and time. A tap on
 * the row, routed here by SystemMessageNewItem_, posts a SelectEvent asking to open the detail for
 * that position. Views are bound by SystemMessageNewItem_, so instances must come from builder.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.net.Rop;
import com.telrazo.ixlebex.bean.SystemActivityMessage;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.TimeStamp;

public class SystemMessageNewItem extends LinearLayout {
    TextView titleTV;
    TextView infoTV;
    TextView timeText;
    TextView detailTv;
    SystemActivityMessage systemMsg;
    boolean isEditable;
    int position;

    public SystemMessageNewItem(Context context) {
        super(context);
    }

    public static SystemMessageNewItem builder(Context context) {
        return SystemMessageNewItem_.build(context);
    }

    /**
     * A null message is ignored, leaving whatever the row showed before. A read state of 0 gives
     * each text its own color; any other value paints all four texts the same color. Null content
     * leaves infoTV unchanged.
     */
    public void update(SystemActivityMessage systemMsg, boolean isEditable, int position) {
        if (systemMsg == null) {
            return;
        }
        this.systemMsg = systemMsg;
        this.isEditable = isEditable;
        this.position = position;
        if (systemMsg.getIsRead() == 0) {
            titleTV.setTextColor(Color.parseColor("#333333"));
            infoTV.setTextColor(Color.parseColor("#666666"));
            timeText.setTextColor(Color.parseColor("#aaaaaa"));
            detailTv.setTextColor(Color.parseColor("#333333"));
        } else {
            titleTV.setTextColor(Color.parseColor("#CED8E2"));
            infoTV.setTextColor(Color.parseColor("#CED8E2"));
            timeText.setTextColor(Color.parseColor("#CED8E2"));
            detailTv.setTextColor(Color.parseColor("#CED8E2"));
        }
        titleTV.setText(systemMsg.getMsgtitle());
        String content = systemMsg.getMsgcontent();
        if (content != null) {
            infoTV.setText(content);
        }
        String imageUrl = systemMsg.getMsgimageurl();
        Rop.getUrl(getContext(), imageUrl);
        long time = systemMsg.getCreatetime();
        // A createtime of 0 skips formatting and leaves timeText as it was.
        if (time != 0) {
            TimeStamp timeStamp = TimeStamp.newInstanceHaomiao(time);
            timeText.setText(timeStamp.toStringBySimple());
        }
    }

    public void parentLayout() {
        // Always posts isAdd false and isToDetail true, so this row never takes part in selection,
        // whatever isEditable holds.
        BusProvider.getInstance().post(new SystemMsgItem.SelectEvent(false, position, true));
    }
}
