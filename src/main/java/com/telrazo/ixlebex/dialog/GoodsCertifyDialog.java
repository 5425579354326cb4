/*
 * Shows a confirmation dialog with a message, an optional leading icon and two buttons, and dims
 * the screen behind it. Constructors and setters store the cancel flags, width, color, gravity and
 * text in fields that onCreate applies once; only setSpannableMessage also writes to the view when
 * it already exists. Each button calls its listener first and then dismisses the dialog.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.utl.DimenTool;

public class GoodsCertifyDialog extends Dialog {

    TextView contentView;
    TextView positiveText,negativeText;

    private String title = "";
    private CharSequence content = "";
    private String positiveContent = "确定";
    private String negativeContent = "取消";
    int titleColor,contentColor;
    int gravity;
    private boolean isCancleable = true;
    private boolean isCancleOutside = true;
    TwoBtnDialog.OnBtnClickLisenner listener1;
    TwoBtnDialog.OnBtnClickLisenner listener2;
    int titleDrawable,  drawableResource;
    /**
     * Zero means four fifths of the width DimenTool reports; any other value is used as the width
     * in pixels.
     */
    int dialogWidth;
    private boolean isContentTxtCenter;
    public void setContentTxtCenter(boolean centerTxt){
        isContentTxtCenter = centerTxt;
    }


    public interface OnBtnClickLisenner{
        void OnBtnClick(DialogInterface dialog);
    }

    public GoodsCertifyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public GoodsCertifyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        // Both stored flags take the single cancelable value, because onCreate reapplies them
        // through setCancelable and setCanceledOnTouchOutside and would otherwise reset them to
        // their default of true.
        this.isCancleable = cancelable;
        this.isCancleOutside = cancelable;
    }

    /**
     * The cancel flags are stored here and applied in onCreate. The constructor with a cancel
     * listener uses its flag for both; the other constructors keep both true.
     */
    public GoodsCertifyDialog(Context context,boolean isCancleable,boolean isCancleOutside){
        this(context,R.style.ListDialog);
        this.isCancleable = isCancleable;
        this.isCancleOutside = isCancleOutside;
    }

    public GoodsCertifyDialog(Context context) {
        this(context,R.style.ListDialog);
    }

    public GoodsCertifyDialog(Context context,boolean isContentTxtCenter) {
        this(context,R.style.ListDialog);
        this.isContentTxtCenter = isContentTxtCenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_goods_certify);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (dialogWidth==0){
            layoutParams.width =  DimenTool.getWidthPx(getContext())*4/5;
        }else{
            layoutParams.width =  dialogWidth;
        }
        // dimAmount has effect only with FLAG_DIM_BEHIND set, so both are applied; 0.4 dims the
        // background by forty percent.
        layoutParams.dimAmount = 0.4f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(layoutParams);
        setCancelable(isCancleable);
        setCanceledOnTouchOutside(isCancleOutside);
        contentView = findViewById(R.id.content2);
        positiveText = findViewById(R.id.sureBtn);
        negativeText = findViewById(R.id.cancelBtn);
        if (contentColor!=0){
            contentView.setTextColor(contentColor);
        }
        // A non-empty spannable from setSpannableMessage takes precedence over content. Clearing
        // the view and then appending keeps its spans, and an empty spannable falls back to
        // content.
        if (string!=null&&!string.toString().equals("")){
            contentView.setText("");
            contentView.append(string);
        }else{
            contentView.setText(content);
        }

        if (drawableResource!=0){
            Drawable drawable = getContext().getResources().getDrawable(drawableResource);
            // setCompoundDrawables needs the bounds set beforehand, so the drawable's minimum size
            // is used, with 5 dp of padding between the icon and the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
            contentView.setCompoundDrawablePadding(DimenTool.dip2px(getContext(),5f));
            contentView.setCompoundDrawables(drawable,null,null,null);
        }
        if (gravity!=0){
            contentView.setGravity(gravity);
        }
        // This runs after the gravity field is applied, so a request for centered text overrides
        // any gravity set there.
        if (isContentTxtCenter){
            contentView.setGravity(Gravity.CENTER);
        }
        positiveText.setText(positiveContent);
        positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the edit dialogs, the listener runs before dismiss, so it sees the dialog
                // still showing.
                if (listener1!=null){
                    listener1.OnBtnClick(GoodsCertifyDialog.this);
                }
                dismiss();
            }
        });
        negativeText.setText(negativeContent);
        negativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener2!=null){
                    listener2.OnBtnClick(GoodsCertifyDialog.this);
                }
                dismiss();
            }
        });

    }

    public void setDialogWidth(int width){
        dialogWidth = width;
    }

    @Override
    public void show() {
        super.show();

    }

    /**
     * Holds a spannable set before onCreate so it can be shown once the views exist.
     */
    SpannableString string;
    public void setSpannableMessage(SpannableString content){
        // contentView exists only after onCreate. Before that, the text is kept in string;
        // afterwards it is written directly to the view and string is left unchanged.
        if (contentView!=null){
            contentView.setText("");
            contentView.append(content);
        }else{
            string=content;
        }

    }

    /**
     * The listeners use TwoBtnDialog's interface type, not the one declared in this class.
     */
    public void setPositiveBtn(String text, TwoBtnDialog.OnBtnClickLisenner listener){
        positiveContent = text;
        listener1 = listener;
    }

    public void setNegativeBtn(String text,TwoBtnDialog.OnBtnClickLisenner listener){
        negativeContent = text;
        listener2 = listener;
    }

}
