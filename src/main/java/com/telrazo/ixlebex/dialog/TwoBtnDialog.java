package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.utl.DimenTool;

/**
 * Message dialog with a title and two buttons, the negative one on the left. A button runs its
 * listener, if any, and then closes the dialog. Settings may be made before or after show().
 */
public class TwoBtnDialog extends Dialog {

    public interface OnBtnClickLisenner {
        void OnBtnClick(DialogInterface dialog);
    }

    /**
     * The same listener under the name the permission request uses.
     */
    public interface OnTwoBtnClickLisenner extends OnBtnClickLisenner {
    }

    TextView titleView, contentView, positiveText, negativeText;

    private CharSequence title = "";
    private CharSequence content = "";
    private String positiveContent = "确定";
    private String negativeContent = "取消";
    private OnBtnClickLisenner positiveListener, negativeListener;
    private boolean isCancleable = true, isCancleOutside = true;
    private int gravity;
    private boolean isContentTxtCenter;
    private int textDrawable;
    private int negativeColor, negativeBackground, positiveBackground;
    private int dialogWidth;

    public TwoBtnDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public TwoBtnDialog(Context context) {
        this(context, R.style.ListDialog);
    }

    public TwoBtnDialog(Context context, boolean isCancleable) {
        this(context, isCancleable, true);
    }

    /**
     * The flags are applied when the dialog is created.
     */
    public TwoBtnDialog(Context context, boolean isCancleable, boolean isCancleOutside) {
        this(context, R.style.ListDialog);
        this.isCancleable = isCancleable;
        this.isCancleOutside = isCancleOutside;
    }

    /**
     * Kept for onCreate, so a setting made before show() is not lost when the dialog is created.
     */
    @Override
    public void setCancelable(boolean flag) {
        isCancleable = flag;
        super.setCancelable(flag);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        isCancleOutside = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.two_btn_dialog);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 0 means no width was given: 4/5 of the screen, e.g. 864 px on a 1080 px screen.
        lp.width = dialogWidth == 0 ? DimenTool.getWidthPx(getContext()) * 4 / 5 : dialogWidth;
        window.setAttributes(lp);
        setCancelable(isCancleable);
        setCanceledOnTouchOutside(isCancleOutside);

        titleView = findViewById(R.id.twoBtnDialogTitle);
        contentView = findViewById(R.id.twoBtnDialogMessage);
        positiveText = findViewById(R.id.twoBtnDialogPositive);
        negativeText = findViewById(R.id.twoBtnDialogNegative);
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
        updateViews();
    }

    /**
     * Copies the settings into the views once they exist.
     */
    private void updateViews() {
        if (contentView == null) {
            return;
        }
        // Without a title the title line is hidden.
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        contentView.setText(content);
        if (isContentTxtCenter) {
            contentView.setGravity(Gravity.CENTER);
        } else if (gravity != 0) {
            contentView.setGravity(gravity);
        }
        if (textDrawable != 0) {
            Drawable drawable = getContext().getResources().getDrawable(textDrawable);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            contentView.setCompoundDrawablePadding(DimenTool.dip2px(getContext(), 5));
            contentView.setCompoundDrawables(drawable, null, null, null);
        }
        positiveText.setText(positiveContent);
        negativeText.setText(negativeContent);
        if (negativeColor != 0) {
            negativeText.setTextColor(negativeColor);
        }
        if (negativeBackground != 0) {
            negativeText.setBackgroundResource(negativeBackground);
        }
        if (positiveBackground != 0) {
            positiveText.setBackgroundResource(positiveBackground);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title == null ? "" : title;
        updateViews();
    }

    public void setMessage(String message) {
        this.content = message == null ? "" : message;
        updateViews();
    }

    /**
     * Message with colored or sized parts.
     */
    public void setSpannableMessage(SpannableString message) {
        this.content = message == null ? "" : message;
        updateViews();
    }

    public void setPositiveBtn(String text, OnBtnClickLisenner listener) {
        positiveContent = text;
        positiveListener = listener;
        updateViews();
    }

    public void setNegativeBtn(String text, OnBtnClickLisenner listener) {
        negativeContent = text;
        negativeListener = listener;
        updateViews();
    }

    /**
     * Gravity of the message text, e.g. Gravity.CENTER.
     */
    public void setTextGravity(int gravity) {
        this.gravity = gravity;
        updateViews();
    }

    /**
     * Centers the message; wins over setTextGravity.
     */
    public void setContentTxtCenter(boolean centerTxt) {
        isContentTxtCenter = centerTxt;
        updateViews();
    }

    /**
     * Icon drawn left of the message.
     */
    public void setTextDrawable(int drawableRes) {
        textDrawable = drawableRes;
        updateViews();
    }

    /**
     * Recolors the buttons, e.g. red for a delete: the negative button gets the text color and
     * the stroke background, the positive button the solid background.
     */
    public void setStyleColor(int color, int strokeBackground, int solidBackground) {
        negativeColor = color;
        negativeBackground = strokeBackground;
        positiveBackground = solidBackground;
        updateViews();
    }

    /**
     * Width in pixels; takes effect when the dialog is created.
     */
    public void setDialogWidth(int width) {
        dialogWidth = width;
    }
}
