/*
 * Row that shows a Message's content as a time label; build delegates to TalkTimeItem_ and update
 * writes message.content into textView.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.bean.Message;

public class TalkTimeItem extends LinearLayout {

    TextView textView;

    public TalkTimeItem(Context context) {
        super(context);
    }

    public static TalkTimeItem build(Context context) {
        return TalkTimeItem_.build(context);
    }

    public void update(Message message) {
        textView.setText(message.content);
    }

    void afterView() {

    }
}
