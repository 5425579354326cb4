/*
 * Shows the start and end place of one quote source in a row, inflated from item_request_source.
 * update sets both texts and picks the text size and max ems. The choice depends on how many
 * sources there are and on the screen width in pixels, so rows stay readable when several share
 * the screen.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

/**
 * 报价货源地Item
 */

public class RequestSourceItem extends LinearLayout{

    TextView startTV;
    TextView endTV;

    public RequestSourceItem(Context context) {
        super(context);
        init(context);
    }

    public RequestSourceItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public RequestSourceItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){

        // The layout is inflated with this as its root, so its views are attached directly under
        // this LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.item_request_source, this);

        startTV = (TextView) view.findViewById(R.id.startTV);
        endTV = (TextView) view.findViewById(R.id.endTV);



    }

    public void update(String startStr, String endStr, int childCount){
        //获取屏幕像素
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        // This is the display width in raw pixels, not the width of this view.
        int width = wm.getDefaultDisplay().getWidth();
        //设置字体大小
        setSize(width, childCount);
        //设置城市名称
        startTV.setText(startStr);
        endTV.setText(endStr);
    }

    /**
     * For example: 2 sources gives 13 dp and 5 ems at any width. With 3 or more sources, a width
     * of 480 gives 10 dp and 3 ems, 720 gives 11 dp and 5 ems, and 1080 gives 12 dp and 6 ems.
     */
    private void setSize(int width, int childCount){
        //根据货源的数量，动态调节字体大小
        if (childCount <= 2){
            //不超过两个货源，使用默认字体大小
            startTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            endTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            startTV.setMaxEms(5);
            endTV.setMaxEms(5);
        }else if (width <= 500) {
            //根据屏幕宽度调节
            startTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            endTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            startTV.setMaxEms(3);
            endTV.setMaxEms(3);
        }else if (width <= 750) {
            startTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            endTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            startTV.setMaxEms(5);
            endTV.setMaxEms(5);
        }else {
            startTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            endTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            startTV.setMaxEms(6);
            endTV.setMaxEms(6);
        }
    }
}
