/*
 * Shows a fixed-text notice dialog with a single confirm button, four fifths of the screen wide.
 * The constructors and setters store settings in fields, and onCreate reads them once when the
 * dialog is first shown, so everything must be set before show(). The three body lines are built
 * as SpannableStrings with theme-colored ranges. A button click calls the stored listener, if
 * there is one, and then dismisses the dialog.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.utl.DimenTool;

public class TaskGoodsDialog extends Dialog {
    private String title = "";
    private String content = "";
    /**
     * This button label stays unless setPositiveBtn replaces it before the dialog is created.
     */
    private String positiveContent = "确定";
    private boolean isCancleable = true;
    private boolean isCancleOutside = true;
    TextView titleView, contentView1, contentView2, contentView3, contentView4, positiveText;
    public interface OnOneBtnClickLisenner {
        void OnBtnClick(DialogInterface dialog);
    }
    Typeface msgTypeface;
    OneBtnDialog.OnOneBtnClickLisenner listener;
    private SpannableString spannableString;

    public TaskGoodsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected TaskGoodsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The cancel flags are only stored here; onCreate applies them through setCancelable and
     * setCanceledOnTouchOutside.
     */
    public TaskGoodsDialog(Context context, boolean isCancleable, boolean isCancleOutside) {
        this(context, R.style.ListDialog);
        this.isCancleable = isCancleable;
        this.isCancleOutside = isCancleOutside;
    }

    public TaskGoodsDialog(Context context) {
        this(context, R.style.ListDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_task_order);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int width = DimenTool.getWidthPx(getContext());
        // The multiplication runs before the integer division, so a 1080 px screen gives 1080*4/5
        // = 864 px.
        params.width = width * 4/5;
        window.setAttributes(params);

        setCancelable(isCancleable);
        setCanceledOnTouchOutside(isCancleOutside);
        titleView = (TextView) findViewById(R.id.title);
        contentView1 = (TextView) findViewById(R.id.content1);
        contentView2 = (TextView) findViewById(R.id.content2);
        contentView3 = (TextView) findViewById(R.id.content3);
        contentView4 = (TextView) findViewById(R.id.content4);
        positiveText = (TextView) findViewById(R.id.sureBtn);

        SpannableString content2Text = new SpannableString("任务单货源，每天仅需抢单一次即可在同一线路上多次运输");
        // Span indices count UTF-16 chars and the end is exclusive, so 6 to 14 colors eight
        // characters. Editing the text means recounting the indices, and an end past the string's
        // length throws IndexOutOfBoundsException.
        content2Text.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme_color)), 6, 14, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        contentView2.setText(content2Text);

        SpannableString content3Text = new SpannableString("每趟运输需要您操作装、卸货签到");
        // The range 7 to 15 ends exactly at this string's length of 15, so the highlight runs to
        // the last character.
        content3Text.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme_color)), 7, 15, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        contentView3.setText(content3Text);

        SpannableString content4Text = new SpannableString("任务单期间，请务必保持示例通APP处于开启状态，关闭APP可能直接影响您的运费结算");
        // Two separate spans color the ranges 9 to 23 and 33 to 41; the second ends at the
        // string's length of 41.
        content4Text.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme_color)), 9, 23, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        content4Text.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme_color)), 33, 41, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        contentView4.setText(content4Text);
        positiveText.setText(positiveContent);
        positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the click still dismisses. The callback runs first, so it
                // gets the dialog while it is still showing.
                if (listener != null) {
                    listener.OnBtnClick(TaskGoodsDialog.this);
                }
                dismiss();
            }
        });
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String content) {
        this.content = content;
    }

    public void setMessageStyle(Typeface tf) {
        this.msgTypeface = tf;
    }

    public void setMessage(SpannableString spannableString) {
        this.spannableString = spannableString;
    }

    /**
     * This only takes effect if called before the dialog's onCreate runs, because the label and
     * the click handler are read there once.
     */
    public void setPositiveBtn(String posiButton, OneBtnDialog.OnOneBtnClickLisenner listener) {
        this.positiveContent = posiButton;
        this.listener = listener;
    }

    int contentColor;

    public void setContentTextColor(int color) {
        contentColor = color;
    }
}
