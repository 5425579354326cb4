/*
 * Shows a single-button message dialog from the dialog_one_btn layout. The setters store the
 * title, message, color, typeface and label in fields, and onCreate reads them once to fill the
 * views, so they must be called before the dialog is first shown. A click on the button runs the
 * optional listener and then dismisses the dialog.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.utl.DimenTool;

public class OneBtnDialog extends Dialog {

    Typeface msgTypeface;
    TextView titleView,positiveText,contentView;
    private String title = "";
    private String content = "";
    private String positiveContent = "确定";
    OnOneBtnClickLisenner listener;
    /**
     * onCreate applies these flags; only the three-argument constructor changes them from true.
     */
    private boolean isCancleable = true,isCancleOutside = true;
    /**
     * 0 means unset, so onCreate keeps the layout's color; a fully transparent color, whose int is
     * 0, cannot be chosen this way.
     */
    int contentColor ;
    private SpannableString spannableString;


    public OneBtnDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected OneBtnDialog(Context context,boolean cancelable,OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    public OneBtnDialog(Context context,boolean isCancleable,boolean isCancleOutside){
        this(context,R.style.ListDialog);
        this.isCancleable = isCancleable;
        this.isCancleOutside = isCancleOutside;
    }
    public OneBtnDialog(Context context){
        this(context,R.style.ListDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_one_btn);
        //set width
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Makes the window four fifths of the width DimenTool reports, e.g. 1080 px gives 864 px.
        lp.width = DimenTool.getWidthPx(getContext())*4/5;
        dialogWindow.setAttributes(lp);

        setCancelable(isCancleable);
        setCanceledOnTouchOutside(isCancleOutside);

        titleView = (TextView) findViewById(R.id.title);
        // The id comes from the com.ralmetra resource class; findViewById returns null unless
        // dialog_one_btn holds a view with that id.
        contentView = (TextView) findViewById(com.ralmetra.R.id.content);
        positiveText = (TextView) findViewById(R.id.sureBtn);
        // With no title, the title view is hidden and the message grows to 17 dip.
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }else{
            titleView.setVisibility(View.GONE);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
        }
        // A non-empty plain message wins over the spannable one, so after setMessage("a") and
        // setMessage(span), "a" is shown. With neither set, the layout's text stays.
        if(TextUtils.isEmpty(content)){
            if(spannableString!=null)
                contentView.setText(spannableString);
        }else{
            contentView.setText(content);
        }
        if(contentColor!=0){
            contentView.setTextColor(contentColor);
        }
        if(msgTypeface!=null){
            contentView.setTypeface(msgTypeface);
        }
        positiveText.setText(positiveContent);
        // The listener is read at click time and runs before dismiss, so it cannot keep the dialog
        // open.
        positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.OnBtnClick(OneBtnDialog.this);
                }
                dismiss();
            }
        });
    }




    public void setTitle(String title){
        this.title = title;
    }
    public void setMessage(String message){
        this.content = message;
    }

    public void setMessageStyle(Typeface typeface){
        msgTypeface = typeface;
    }

    /**
     * 设置富文本
     * @param string 富文本内容
     */
    public void setMessage(SpannableString string){
        // Used only while the plain message is empty.
        spannableString  = string;
    }

    public interface OnOneBtnClickLisenner{
        public void OnBtnClick(DialogInterface dialog);
    }

    /**
     * The label reaches the view only in onCreate, but the listener is read at each click.
     */
    public void setPositiveBtn(String content,OnOneBtnClickLisenner listener){
        this.positiveContent = content;
        this.listener = listener;
    }

    /**
     * 设置Content文字的颜色
     * @param color 颜色值
     */
    public void setContentTextColor(int color){
        contentColor = color;
    }

}
