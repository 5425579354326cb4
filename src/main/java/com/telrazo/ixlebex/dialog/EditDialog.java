/*
 * Shows an edit dialog with a title, a text field and two buttons, with an optional input type,
 * filters, a two-decimal restriction, a display transformation and a character limit. The setters
 * store values in fields that onCreate reads once when the dialog is first created, so they must
 * be called before that; setMessage2 and getText act on the live field instead. onCreate applies
 * the filters first, then the hint and transformation, and then installs the length watcher and
 * the button handlers. Each call to show forces the soft keyboard up after a short delay.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ToastUtl;

public class EditDialog extends Dialog {

    TextView titleView;
    TextView positiveText,negativeText;
    EditText contentEdit;

    private String title = "标题";
    private String content = "";
    private String positiveContent = "确定";
    private String negativeContent = "取消";

    OnBtnClickLisenner listener1;
    OnBtnClickLisenner listener2;

    String hint;
    int inputType;
    boolean isJudgeData = false;
    boolean isLimit = true;//默认限制字数
    int limit = 8;//默认限制字数为8
    /**
     * Null leaves the field's transformation as the layout sets it.
     */
    TransformationMethod method = null;

    public interface OnBtnClickLisenner{
        void OnBtnClick(DialogInterface dialog);
    }

    public EditDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected EditDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public EditDialog(Context context) {
        this(context,R.style.ListDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width =  DimenTool.getWidthPx(getContext())*4/5;
        window.setAttributes(layoutParams);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        titleView = findViewById(R.id.title);
        contentEdit = findViewById(R.id.editET);
        positiveText = findViewById(R.id.sureBtn);
        negativeText = findViewById(R.id.cancelBtn);
        titleView.setText(title);
        contentEdit.setText(content);
        if (inputType!=0){
            contentEdit.setInputType(inputType);
        }

        // Filters from setFilter are applied first; when isKeepDecimal is set, the next setFilters
        // call replaces them, so the two do not combine.
        if (inputFilter!=null){
            contentEdit.setFilters(inputFilter);
        }
        if (isKeepDecimal){
            // 限制为最多两位小数，且不允许以多个0开头
            contentEdit.setFilters(new InputFilter[] {new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // A dot typed into an empty field becomes "0.", so the text never starts with
                    // a bare dot.
                    if(source.equals(".") && dest.toString().length() == 0){
                        return "0.";
                    }
                    String dValue = dest.toString();
                    String dS = source.toString();
                    // When the field holds exactly "0", anything but a dot is refused, so "0" then
                    // "5" stays "0", while "0" then "." gives "0.".
                    if("0".equals(dValue)&&!".".equals(dS)){
                        return "";
                    }
                    // substring(loc) includes the dot, so length 3 means two digits already follow
                    // it: with "12.34" the substring is ".34" and further input after the dot is refused.
                    if (dest.toString().contains(".")){
                        int loc=dest.toString().indexOf(".");
                        String substring = dest.toString().substring(loc);
                        // The dstart > loc test limits the check to edits after the dot, so digits
                        // can still be added before it: in "12.34", typing at the start is
                        // accepted.
                        if (substring.length()==3 && dstart > loc){
                            return "";
                        }
                    }
                    // Returning null accepts the input unchanged.
                    return null;
                }
            }});
        }
        if (content!=null){
            contentEdit.setSelection(content.length());
        }
        if (hint!=null){
            contentEdit.setHint(hint);
        }
        if (this.method!=null){
            contentEdit.setTransformationMethod(this.method);
        }

        if (isLimit){
            contentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The limit is measured on the trimmed text, so surrounding spaces do not
                    // count, and a truncation drops them.
                    String text = contentEdit.getText().toString().trim();
                    if (text.length()>limit){
                        ToastUtl.showToast("您输入的字数已达到上限",getContext(),Toast.LENGTH_SHORT);
                        // setText triggers this watcher again, but the new text has exactly limit
                        // characters, so the second pass does nothing. With limit 8, a ninth
                        // character shows the toast and keeps the first eight. The cursor then
                        // goes to index limit, which is valid at that length.
                        contentEdit.setText(text.substring(0, limit));
                        contentEdit.setSelection(limit);
                    }
                }
            });
        }

        positiveText.setText(positiveContent);
        positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With isJudgeData true the dialog stays open, so the listener can validate the
                // input and dismiss the dialog itself.
                if (!isJudgeData){
                    dismiss();
                }
                if (listener1!=null){
                    listener1.OnBtnClick(EditDialog.this);
                }
            }
        });
        negativeText.setText(negativeContent);
        negativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener2!=null){
                    listener2.OnBtnClick(EditDialog.this);
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // This is posted on every show rather than in onCreate, so the keyboard is raised again
        // each time the same dialog is shown; the 100 ms delay lets the window appear first.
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

    /**
     * The value is stored until onCreate; null leaves the field's filters as the layout sets them.
     */
    InputFilter[] inputFilter;
    public void setFilter(InputFilter[] filter){
        this.inputFilter = filter;
    }
    public void setTitle(String title){
        this.title = title;
    }

    public void setMessage(String content){
        this.content = content;
    }

    public void setMessage2(String content){
        contentEdit.setText(content);
    }

    public void setHint(String hint){
        this.hint = hint;
    }

    public void setJudgeData(boolean isJudgeData){
        this.isJudgeData = isJudgeData;
    }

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

    public void setLimit(int limit){
        // Setting a limit also turns limiting back on if setIsLimit(false) was called earlier.
        this.isLimit = true;
        this.limit = limit;
    }
    public void setIsLimit(boolean isLimit){
        this.isLimit = isLimit;
    }

    public void setEtTransformationMethod(TransformationMethod method){
        this.method = method;
    }
    boolean isKeepDecimal;
    /**
     * The decimal filter is built only in onCreate, so this must be called before the dialog is
     * first shown.
     */
    public void setEditInputType2(int inputType,boolean isKeepDecimal){
        this.inputType = inputType;
        this.isKeepDecimal = isKeepDecimal;
    }
}
