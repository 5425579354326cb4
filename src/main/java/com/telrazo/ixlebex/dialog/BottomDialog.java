/*
 * Shows a two-button dialog pinned to the bottom edge. onCreate builds the window and views, then
 * binds both buttons to onClick. Each tap calls the matching IClickListener method, if one is set,
 * and then dismisses the dialog.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

public class BottomDialog extends Dialog implements View.OnClickListener {

    private TextView tvCancelBind;
    private TextView tvCancel;

    /**
     * Optional callback that is read when a button is tapped, so it can be set or replaced while
     * the dialog is showing. When it is null, the buttons only dismiss.
     */
    private IClickListener iClickListener;


    private Context context;

    /**
     * Uses the MyDialog theme through the two-argument constructor.
     */
    public BottomDialog(Context context) {
        this(context, R.style.MyDialog);
        this.context = context;
    }

    public void setiClickListener(IClickListener iClickListener) {
        this.iClickListener = iClickListener;
    }

    public BottomDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected BottomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, because Android refuses window
        // features requested after content exists.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom);
        Window window = getWindow();
        // Together with MATCH_PARENT width and WRAP_CONTENT height, this makes the dialog span the
        // full width and only as tall as its layout.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Views must be looked up before listeners are attached, so initview has to come before
        // initlisteners.
        initview();
        initData();
        initlisteners();

    }

    private void initview() {
        tvCancelBind = (TextView) findViewById(R.id.tvCancelBind);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
    }

    private void initlisteners() {
        tvCancel.setOnClickListener(this);
        tvCancelBind.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The callback runs while the dialog is still showing, and either button then dismisses
        // it.
        switch (v.getId()) {
            case R.id.tvCancel:
                if (iClickListener != null) {
                    iClickListener.RightOrBottomListener();
                }
                dismiss();
                break;
            case R.id.tvCancelBind:
                if (iClickListener != null) {
                    iClickListener.LeftOrTopBtnListener();
                }
                dismiss();
                break;
        }
    }

    private void initData() {

    }

    /**
     * tvCancelBind triggers LeftOrTopBtnListener and tvCancel triggers RightOrBottomListener.
     */
    public interface IClickListener {
        public void LeftOrTopBtnListener();

        public void RightOrBottomListener();

    }
}
