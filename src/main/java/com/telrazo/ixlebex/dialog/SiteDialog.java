/*
 * Shows a full-width dialog pinned to the bottom of the screen, with a confirm button and a cancel
 * button. Each button runs its optional listener and then dismisses. Labels, listeners and cancel
 * flags come from constructors and setters and are applied once in onCreate, so they must be set
 * before the first show.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

/**
 * 按钮处于屏幕下方的对话框
 */
@SuppressWarnings("unused")
public class SiteDialog extends Dialog {

    private String title="";
    private CharSequence content="";
    private String positiveContent="确定";
    private String negativeContent="取消";
    private boolean isCancleable=true;
    private boolean isCancleOutside=true,isContentTxtCenter;
    OnBtnClickLisenner listener1,listener2;
    TextView titleView;
    TextView contentView;
    TextView positiveText;
    TextView negativeText;
    int contentColor,titleColor;
    SpannableString  string;
    int drawableResource,gravity;
    int titleDrawable;

    /**
     * The other public constructors call this one with the MyDialog theme.
     */
    @Deprecated
    public SiteDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SiteDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setContentTxtCenter(boolean isContentTxtCenter) {
        this.isContentTxtCenter = isContentTxtCenter;
    }

    public SiteDialog(Context context, boolean isCancleable, boolean isCancleOutside){
        // Both flags are stored here and later applied in onCreate through setCancelable and
        // setCanceledOnTouchOutside.
        this(context,R.style.MyDialog);
        this.isCancleable=isCancleable;
        this.isCancleOutside=isCancleOutside;
    }

    /**
     * Stores the centring flag and keeps both cancel flags at their default true.
     */
    public SiteDialog(Context context,boolean isContentTxtCenter){
        this(context,R.style.MyDialog);
        this.isContentTxtCenter=isContentTxtCenter;
    }

    public SiteDialog(Context context) {
        this(context,R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before content is set, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        /**加载布局*/
        setContentView(R.layout.dialog_site);
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // Full width, a height that fits the content and bottom gravity together make the dialog a
        // strip along the bottom edge.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height= WindowManager.LayoutParams.WRAP_CONTENT;
        w.setAttributes(lp);
        w.setGravity(Gravity.BOTTOM);
        /**控制按钮是否响应返回键事件*/
        setCancelable(isCancleable);
        /**控制点击Dialog外围是否退出Dialog*/
        setCanceledOnTouchOutside(isCancleOutside);
        positiveText = (TextView) findViewById(R.id.sureBtn);
        negativeText = (TextView) findViewById(R.id.cancelBtn);

        positiveText.setText(positiveContent);
        // The listener runs before dismiss, so it receives the dialog while it is still showing.
        positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener1!=null)
                {
                    listener1.OnBtnClick(SiteDialog.this);
                }
                dismiss();
            }
        });

        negativeText.setText(negativeContent);
        negativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener2!=null) {
                    listener2.OnBtnClick(SiteDialog.this);
                }
                dismiss();
            }
        });
    }

    public void setTextDrawable(int drawableResource){
        this.drawableResource=drawableResource;
    }
    public void setTextGravity(int gravity){
        this.gravity=gravity;
    }
    /**
     * Replaces the default label "确定". A null listener leaves the button only dismissing the
     * dialog.
     */
    public void setPositiveBtn(String content,OnBtnClickLisenner listener){
        positiveContent=content;
        listener1=listener;
    }

    public void setNegativeBtn(String content,OnBtnClickLisenner listener){
        negativeContent=content;
        listener2=listener;
    }
    /**自定义按钮监听器*/
    public interface OnBtnClickLisenner
    {
        void OnBtnClick(DialogInterface dialog);
    }
}
