/*
 * Shows a dialog with a title, a description line, an editable text field and two buttons, and
 * raises the soft keyboard shortly after it is built. The setters only store values in fields, and
 * onCreate reads those fields once to fill the views, so every setter except setMessage2 must be
 * called before the dialog is first created. The negative button dismisses the dialog and then
 * calls its listener; the positive button does the same unless isJudgeData is set. getText returns
 * the trimmed field text.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.utl.DimenTool;

public class EditContentDialog extends Dialog {

    TextView titleView;
    TextView positiveText,negativeText;
    EditText contentEdit;

    private String title = "标题";
    private String content = "";
    private String descripte = "";
    private String positiveContent = "确定";
    private String negativeContent = "取消";

    OnBtnClickLisenner listener1;
    OnBtnClickLisenner listener2;

    TextView descripteTextView;
    String hint;
    int inputType;
    /**
     * When true, the positive button leaves the dialog open so its listener can check the input
     * and dismiss the dialog itself.
     */
    boolean isJudgeData = false;

    public interface OnBtnClickLisenner{
        void OnBtnClick(DialogInterface dialog);
    }

    public EditContentDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected EditContentDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public EditContentDialog(Context context) {
        this(context,R.style.ListDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_content_edit);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The width is four fifths of the width DimenTool reports for the context, multiplied
        // before dividing so integer math keeps precision: 1080 gives 1080*4/5 = 864.
        layoutParams.width =  DimenTool.getWidthPx(getContext())*4/5;
        window.setAttributes(layoutParams);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        titleView = findViewById(R.id.title);
        descripteTextView = findViewById(R.id.content);
        contentEdit = findViewById(R.id.editET);
        positiveText = findViewById(R.id.sureBtn);
        negativeText = findViewById(R.id.cancelBtn);
        titleView.setText(title);
        contentEdit.setText(content);
        // The cursor goes to the end of the preset text; the null check guards length() when
        // setMessage was given null.
        if (content!=null){
            contentEdit.setSelection(content.length());
        }
        if (descripte!=null){
            descripteTextView.setText(descripte);
        }
        if (hint!=null){
            contentEdit.setHint(hint);
        }
        // Zero is the field's default value, so when inputType was never set the field keeps
        // whatever the layout declares.
        if (inputType!=0){
            contentEdit.setInputType(inputType);
        }
        positiveText.setText(positiveContent);
        positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view fields stay assigned after dismiss, so the listener can still read
                // getText.
                if (!isJudgeData){
                    dismiss();
                }
                if (listener1!=null){
                    listener1.OnBtnClick(EditContentDialog.this);
                }
            }
        });
        negativeText.setText(negativeContent);
        negativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener2!=null){
                    listener2.OnBtnClick(EditContentDialog.this);
                }
            }
        });
        // The 100 ms delay lets the window attach before the keyboard is forced up; because this
        // runs in onCreate, it happens on the first creation only, not on later shows of the same
        // instance.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager m = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                //强制显示 InputMethodManager.SHOW_FORCED
                m.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    public void setEditInputType(int inputType){
        this.inputType = inputType;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setMessage(String content){
        this.content = content;
    }

    public void setDescripte(String descripte){
        this.descripte = descripte;
    }

    /**
     * Unlike setMessage, this writes straight into the field, so it works only after onCreate has
     * assigned contentEdit.
     */
    public void setMessage2(String content){
        contentEdit.setText(content);
    }

    public void setHint(String hint){
        this.hint = hint;
    }

    public void setJudgeData(boolean isJudgeData){
        this.isJudgeData = isJudgeData;
    }

    /**
     * Leading and trailing whitespace are trimmed, so a field holding only spaces yields an empty
     * string.
     */
    public final String getText(){
        return contentEdit.getText().toString().trim();
    }

    public void setPositiveBtn(String text,OnBtnClickLisenner listener){
        positiveContent = text;
        listener1 = listener;
    }

    public void setNegativeBtn(String text,OnBtnClickLisenner listener){
        negativeContent = text;
        listener2 = listener;
    }
}
