/*
 * Shows a title and an editable comment box capped at LIMITCOUNT characters, with a live count
 * label and two buttons. Values set before onCreate are stored in fields that onCreate applies.
 * After onCreate, setTitleContent, setMessage2 and setHint write straight to the views. show adds
 * a delayed soft-keyboard toggle, and getText returns the trimmed input, usually read from a
 * button listener.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ToastUtl;

/**
 * 只有标题、内容、按钮
 *
 */
@SuppressWarnings("unused")
public class ReplyCommentDialog extends Dialog {

    String title;
    String content,hint;
    private String positiveContent="确定",negativeContent="取消";
    OnBtnClickLisenner listener1,listener2;
    TextView titleView;
    EditText contentEdit;
    TextView positiveText;
    TextView negativeText;
    TextView limitText;
    /**
     * Public and mutable. It is read at each check, so a change affects the next check in every
     * dialog.
     */
    public static int LIMITCOUNT=140;


    public ReplyCommentDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ReplyCommentDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ReplyCommentDialog(Context context) {
        this(context,R.style.ListDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reply_comment);
        Window window=getWindow();
        WindowManager.LayoutParams lp=window.getAttributes();
        lp.width=DimenTool.getWidthPx(getContext())*4/5;
        window.setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        titleView=(TextView)findViewById(R.id.title);
        contentEdit=(EditText)findViewById(R.id.editText);
        limitText=(TextView)findViewById(R.id.limitCount);
        if(title!=null){
            titleView.setText(title);
        }
        if(content!=null){
            // Preset text is cut to 140 characters and the cursor placed at its end. The count
            // label is set only when content was given; otherwise it keeps the layout's text.
            if(content.length()>140){
                content=content.substring(0,140);
                contentEdit.setText(content);
            }
            else{
                contentEdit.setText(content);
            }
            contentEdit.setSelection(content.length());
            limitText.setText(content.length()+"/"+LIMITCOUNT);
        }
        if(hint!=null)
            contentEdit.setHint(hint);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Leading and trailing spaces are not counted, because the text is trimmed first.
                // When the text is over the limit, the trimmed text is cut and written back. That
                // setText runs this watcher again with a length equal to LIMITCOUNT, which updates
                // the label. With LIMITCOUNT at 140, pasting up to 150 characters keeps the first
                // 140, shows a toast and displays "140/140"; the trimmed spaces are dropped too.
                String content=contentEdit.getText().toString().trim();
                if(content.length()<=LIMITCOUNT){
                    limitText.setText(content.length()+"/"+LIMITCOUNT);
                }
                else{
                    contentEdit.setText(content.substring(0, LIMITCOUNT));
                    contentEdit.setSelection(LIMITCOUNT);
                    ToastUtl.showToast("您输入的字数已超过上限", getContext(), 0);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        positiveText=(TextView)findViewById(R.id.sureBtn);
        negativeText=(TextView)findViewById(R.id.cancelBtn);
        positiveText.setText(positiveContent);

            // The dialog is dismissed before the listener runs. The views still exist, so the
            // listener can still call getText.
            positiveText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ReplyCommentDialog.this.dismiss();
                    if(listener1!=null)
                        listener1.OnBtnClick(ReplyCommentDialog.this);

                }
            });
        negativeText.setText(negativeContent);

        negativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ReplyCommentDialog.this.dismiss();

                if(listener2!=null)
                    listener2.OnBtnClick(ReplyCommentDialog.this);
            }
        });
    }

    /**
     * Runs the keyboard toggle 100 ms after the dialog is shown. new Handler() binds to the
     * calling thread's Looper, so show must be called on a thread that has one, such as the main
     * thread.
     */
    @Override
    public void show() {
        super.show();
        //延时弹出软键盘
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput switches the keyboard state: it opens the keyboard when hidden
                // and closes it when shown.
                inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);

            }
        }, 100);
    }

    public void setPositiveBtn(String content,OnBtnClickLisenner listener){
        positiveContent=content;
        listener1=listener;
    }

    public void setNegativeBtn(String content,OnBtnClickLisenner listener){
        negativeContent=content;
        listener2=listener;
    }

    /**
     * Before onCreate the title is stored for onCreate to apply; after onCreate the view is
     * updated directly.
     */
    public void setTitleContent(String content1){
        if(titleView==null)
            title=content1;
        else
            titleView.setText(content1);
    }

    /**
     * A null message becomes empty. Once the views exist, text longer than LIMITCOUNT is cut: 150
     * characters become the first 140 and the label shows "140/140". Before that, the full text is
     * stored and onCreate cuts it to 140.
     */
    public void setMessage2(String content){
        if(content==null)
            content="";
        if(contentEdit==null){
            this.content=content;
        }
        else {
            if(content.length()>LIMITCOUNT){
                content=content.substring(0,LIMITCOUNT);
                contentEdit.setText(content.subSequence(0,LIMITCOUNT));
            }
            else{
                contentEdit.setText(content);
            }
            contentEdit.setSelection(content.length());
            limitText.setText(content.length()+"/"+LIMITCOUNT);
        }
    }
    public void setHint(String hint){
        if(contentEdit==null)
            this.hint=hint;
        else
            contentEdit.setHint(hint);
    }
    /**
     * contentEdit is assigned in onCreate, so this works only after the dialog has been shown.
     */
    public final String getText(){
        return contentEdit.getText().toString().trim();
    }
    /**自定义按钮监听器*/
    public interface OnBtnClickLisenner
    {
        void OnBtnClick(DialogInterface dialog);
    }
}
