/*
 * Shows a two-button dialog whose cancel behavior comes from constructor flags and whose labels
 * and callbacks are set before the first show. onCreate applies the cancel flags and writes the
 * labels into the buttons. It wires each button to call its listener, if one is set, and then
 * dismiss. Listeners are read at click time, but labels are applied only in onCreate.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

/**
 * 带关闭按钮的dialog
 */
public class ClosedSrcBtnDialog extends Dialog {

    TextView positiveText;
    TextView negativeText;
    OnBtnClickLisenner listener1;
    OnBtnClickLisenner listener2;

    private String title = "";
    private String content = "";
    private String positiveContent = "确定";
    private String negativeContent = "取消";
    /**
     * Both flags default to true. The three-argument constructor overrides them, and onCreate
     * applies them.
     */
    private boolean isCancleable = true;
    private boolean isCancleOutside = true;

    public ClosedSrcBtnDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ClosedSrcBtnDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * isCancleable controls cancelling with the back key, and isCancleOutside controls cancelling
     * on taps outside the dialog. Both take effect in onCreate.
     */
    public ClosedSrcBtnDialog(Context context, boolean isCancleable, boolean isCancleOutside) {
        this(context, R.style.ListDialog);
        this.isCancleable = isCancleable;
        this.isCancleOutside = isCancleOutside;
    }

    public ClosedSrcBtnDialog(Context context) {
        this(context, R.style.ListDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_close_src_btn);

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The attributes are written back unchanged, so the size comes from the theme and layout.
        window.setAttributes(attributes);
        setCancelable(isCancleable);
        setCanceledOnTouchOutside(isCancleOutside);

        positiveText = (TextView) findViewById(R.id.sureBtn);
        negativeText = (TextView) findViewById(R.id.cancelBtn);


        positiveText.setText(positiveContent);
        positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener1) {
                    // Passing the outer instance as a DialogInterface lets the listener act on the
                    // dialog before dismiss runs.
                    listener1.OnBtnClick(ClosedSrcBtnDialog.this);
                }
                dismiss();
            }
        });

        negativeText.setText(negativeContent);
        negativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != listener2) {
                    listener2.OnBtnClick(ClosedSrcBtnDialog.this);
                }
                dismiss();
            }
        });
    }

    /**
     * 设置对话框标题
     *
     * @param text
     */
    public void setTitle(String text) {
        // A String argument selects this overload over Dialog.setTitle(CharSequence), so the text
        // is stored only in the title field.
        title = text;
    }

    /**
     * 设置对话框的内容
     *
     * @param text
     */
    public void setMessage(String text) {
        // Stores the text in content.
        content = text;
    }


    /**
     * 设置确定按钮的文本和点击事件
     *
     * @param text
     * @param listener
     */
    public void setPositiveBtn(String text, OnBtnClickLisenner listener) {
        // Call before the first show for the label to appear; the listener itself is read at tap
        // time.
        positiveContent = text;
        listener1 = listener;

    }

    /**
     * 设置取消按钮的文本和点击事件
     *
     * @param text
     * @param listener
     */
    public void setNegativeBtn(String text, OnBtnClickLisenner listener) {
        negativeContent = text;
        listener2 = listener;
    }

    public interface OnBtnClickLisenner {
        void OnBtnClick(DialogInterface dialog);
    }
}
