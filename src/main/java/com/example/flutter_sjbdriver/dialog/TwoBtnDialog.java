package com.example.flutter_sjbdriver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.flutter_sjbdriver.util.DimenTool;
import com.telrazo.ixlebex.R;

/**
 * Dialog with a title, a message and two buttons. Each button runs its listener, then closes the
 * dialog. Texts are applied in onCreate, so setters called after the first show do not update it.
 */
public class TwoBtnDialog extends Dialog {

    TextView titleView, contentView, positiveText, negativeText;
    private String title = "";
    private String content = "";
    private String positiveContent = "确定";
    private String negativeContent = "取消";
    OnBtnClickLisenner positiveListener, negativeListener;
    /**
     * 0 means unset: the dialog is then 4/5 of the screen width.
     */
    private int dialogWidth;

    public TwoBtnDialog(Context context) {
        super(context, R.style.ListDialog);
    }

    public TwoBtnDialog(Context context, boolean isCancleable, boolean isCancleOutside) {
        this(context);
        setCancelable(isCancleable);
        setCanceledOnTouchOutside(isCancleOutside);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_two_btn);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = dialogWidth != 0 ? dialogWidth : DimenTool.getWidthPx(getContext()) * 4 / 5;
        dialogWindow.setAttributes(lp);

        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        positiveText = (TextView) findViewById(R.id.sureBtn);
        negativeText = (TextView) findViewById(R.id.cancelBtn);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        contentView.setText(content);
        positiveText.setText(positiveContent);
        negativeText.setText(negativeContent);
        positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.OnBtnClick(TwoBtnDialog.this);
                }
                dismiss();
            }
        });
        negativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.OnBtnClick(TwoBtnDialog.this);
                }
                dismiss();
            }
        });
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.content = message;
    }

    /**
     * @param width 宽度，单位 px
     */
    public void setDialogWidth(int width) {
        this.dialogWidth = width;
    }

    public interface OnBtnClickLisenner {
        void OnBtnClick(DialogInterface dialog);
    }

    public void setPositiveBtn(String content, OnBtnClickLisenner listener) {
        this.positiveContent = content;
        this.positiveListener = listener;
    }

    public void setNegativeBtn(String content, OnBtnClickLisenner listener) {
        this.negativeContent = content;
        this.negativeListener = listener;
    }
}
