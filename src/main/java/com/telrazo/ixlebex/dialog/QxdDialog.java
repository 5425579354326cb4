/*
 * Shows a one-message dialog with a title, a confirm button and a cancel button. The confirm
 * button runs an optional listener and then dismisses; the cancel button only dismisses. Every
 * setter just stores a value that onCreate applies once, so setters take effect only when called
 * before the first show.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.utl.DimenTool;

/**
 * 抢修费用单
 *
 */
@SuppressWarnings("unused")
public class QxdDialog extends Dialog {

    private String title="";
    private String content="";
    private SpannableString spannableString;
    /**
     * A default label, so the confirm button has text even without setPositiveBtn.
     */
    private String positiveContent="确定";
    private boolean isCancleable=true;
    private boolean isCancleOutside=true;
    OneBtnDialog.OnOneBtnClickLisenner listener;
    TextView titleView;
    TextView contentView1,contentView2;
    TextView positiveText;
    TextView negativeText;
    /**
     * Zero means unset: onCreate applies only a non-zero color, so a color whose value is zero
     * cannot be set through setContentTextColor.
     */
    int contentColor;
    /**修改内容风格*/
    Typeface msgTypeface;

    public QxdDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected QxdDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public QxdDialog(Context context, boolean isCancleable,boolean isCancleOutside){
        this(context,R.style.ListDialog);
        this.isCancleable=isCancleable;
        this.isCancleOutside=isCancleOutside;
    }

    public QxdDialog(Context context) {
        this(context,R.style.ListDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_qxd);
        Window window=getWindow();
        WindowManager.LayoutParams lp=window.getAttributes();
        // Four fifths of the screen width in pixels, so a 1080 px screen gives 864 px.
        lp.width=DimenTool.getWidthPx(getContext())*4/5;
        window.setAttributes(lp);
        setCancelable(isCancleable);
        setCanceledOnTouchOutside(isCancleOutside);
        titleView=(TextView)findViewById(R.id.title);
        contentView1=(TextView)findViewById(R.id.content1);
        contentView2=(TextView)findViewById(R.id.content2);
        // What a caller set replaces the layout's text; what it left unset keeps the layout's.
        if(!TextUtils.isEmpty(title))
            titleView.setText(title);
        // A plain string takes priority over a SpannableString. The spanned message is used only
        // when the string is null or empty.
        if(!TextUtils.isEmpty(content))
            contentView1.setText(content);
        else if(spannableString!=null)
            contentView1.setText(spannableString);
        if(contentColor!=0)
            contentView1.setTextColor(contentColor);
        if(msgTypeface!=null)
            contentView1.setTypeface(msgTypeface);
        positiveText=(TextView)findViewById(R.id.sureBtn);
        // The label is always written, with the default label when setPositiveBtn was never
        // called.
        positiveText.setText(positiveContent);
        negativeText= (TextView) findViewById(R.id.cancelBtn);
        // The listener receives this dialog before it is dismissed.
        positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                {
                    listener.OnBtnClick(QxdDialog.this);
                }
                QxdDialog.this.dismiss();
            }
        });
        // The cancel button has no listener hook; it only dismisses the dialog.
        negativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QxdDialog.this.dismiss();
            }
        });
    }

    public void setTitle(String title)
    {
        this.title=title;
    }

    /**
     * Passing an empty string here lets a message given through setMessage(SpannableString) show
     * instead.
     */
    public void setMessage(String content){
        this.content=content;
    }
    public void setMessageStyle(Typeface typeface){
        this.msgTypeface=typeface;
    }

    public void setMessage(SpannableString spannableString){
        this.spannableString=spannableString;
    }

    public void setPositiveBtn(String content,OneBtnDialog.OnOneBtnClickLisenner listener){
        positiveContent=content;
        this.listener=listener;
    }

    public void setContentTextColor(int color){
        contentColor=color;
    }
    /**自定义按钮监听器*/
    public interface OnOneBtnClickLisenner
    {
        void OnBtnClick(DialogInterface dialog);
    }
}
