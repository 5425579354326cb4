/*
 * A popup window that shows a message with left and right buttons and passes each button tap to
 * the caller's ClickListener. The content view is inflated and wired in init, so the popup is
 * ready to show right after construction. The button handlers only call the listener and do not
 * close the popup themselves.
 */
package com.telrazo.ixlebex.pop

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import com.telrazo.ixlebex.R

class GrabOrderTipsPop(contentText: String, context: Context, listener: ClickListener?) :
    PopupWindow() {
    var contentText = contentText;
    var context = context;
    var listener = listener;
    var contentTv: TextView? = null;
    var leftTv: TextView? = null;
    var rightTv: TextView? = null;

    init {
        var view: View = LayoutInflater.from(context).inflate(R.layout.pop_grab_order_tips, null);
        contentTv = view.findViewById(R.id.contentTv);
        leftTv = view.findViewById(R.id.leftBtnTv);
        rightTv = view.findViewById(R.id.rightBtnTv);

        setContentView(view);

        // An empty message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(contentText)) {
            contentTv?.setText(contentText);
        }

        // The listener may be null; the safe calls then make both buttons do nothing.
        var clickListener = listener
        leftTv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                clickListener?.leftListener();

            }
        });
        rightTv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                clickListener?.rightListener();

            }
        });
    }

    interface ClickListener {
        fun leftListener();
        fun rightListener();
    }
}
