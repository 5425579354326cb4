/*
 * Shows a centered, dimmed dialog with three amounts and confirm and cancel buttons. Callers set
 * the amounts with setShide, setChae and setKoukuan, plus the labels and callbacks, before the
 * first show. onCreate sizes and dims the window and formats the amounts with Wallet.format. It
 * hides the chae line when chae is zero and wires each button to call its listener, if one is set,
 * and then dismiss.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.wallet.bean.Wallet;

/**
 * 自定义的Dialog
 */
public class ConsultDialog extends Dialog {

    TextView positiveText;
    TextView negativeText;
    OnBtnClickLisenner listener1;
    OnBtnClickLisenner listener2;
    SpannableString string;
    /**
     * The three amounts are kept as long values and passed to Wallet.format as they are. Each
     * defaults to zero.
     */
    long shide;
    long chae;
    long koukuan;
    TextView shiDeTv;
    TextView chaeTv;
    TextView kouKuanTv;
    int drawableResource;
    int gravity;

    private CharSequence content = "";
    private String positiveContent = "确定";
    private String negativeContent = "取消";
    /**
     * Both default to true. The three-argument constructor replaces them before onCreate applies
     * them.
     */
    private boolean isCancleable = true;
    private boolean isCancleOutside = true;
    int contentColor;
    int titleColor;
    int titleDrawable;
    private boolean isContentTxtCenter;

    /**
     * Marked deprecated. The other public constructors delegate here with the ListDialog theme.
     */
    @Deprecated
    public ConsultDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ConsultDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setContentTxtCenter(boolean contentTxtCenter) {
        isContentTxtCenter = contentTxtCenter;
    }

    public ConsultDialog(Context context, boolean isCancleable, boolean isCancleOutside) {
        this(context, R.style.ListDialog);
        this.isCancleable = isCancleable;
        this.isCancleOutside = isCancleOutside;
    }

    public ConsultDialog(Context context) {
        this(context, R.style.ListDialog);
    }

    /**
     * Uses the ListDialog theme and stores the centering flag.
     */
    public ConsultDialog(Context context, boolean isContentTxtCenter) {
        this(context, R.style.ListDialog);
        this.isContentTxtCenter = isContentTxtCenter;
    }

    /**
     * <p>
     * 将对话框的大小按屏幕大小的百分比设置
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_consult_dialog);

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Takes 4/5 of the getWidthPx value, multiplying first; for example, 1080 gives 864.
        attributes.width = DimenTool.getWidthPx(getContext()) * 4 / 5;
        attributes.dimAmount = 0.4f;//背景阴影大小
        // dimAmount only takes effect while FLAG_DIM_BEHIND is set on the window.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(attributes);

        setCancelable(isCancleable);
        setCanceledOnTouchOutside(isCancleOutside);

        positiveText = (TextView) findViewById(R.id.sureBtn);
        negativeText = (TextView) findViewById(R.id.cancelBtn);
        shiDeTv = (TextView) findViewById(R.id.tv_shide);
        chaeTv = (TextView) findViewById(R.id.tv_chae);
        kouKuanTv = (TextView) findViewById(R.id.tv_koukuan);

        if (drawableResource != 0) {
            Drawable drawable = getContext().getResources().getDrawable(drawableResource);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }

        shiDeTv.setText(Wallet.format(shide));
        // A chae of 0 hides the line completely. Any other value, including a negative one, shows
        // it with the formatted amount inside the sentence.
        if (chae == 0) {
            chaeTv.setVisibility(View.GONE);
        } else {
            chaeTv.setText("发货方少付运费" + Wallet.format(chae) + "元");
            chaeTv.setVisibility(View.VISIBLE);
        }
        kouKuanTv.setText(Wallet.format(koukuan));
        positiveText.setText(positiveContent);
        positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener1) {
                    // The listener receives the dialog as a DialogInterface before it is
                    // dismissed.
                    listener1.OnBtnClick(ConsultDialog.this);
                }
                dismiss();
            }
        });

        negativeText.setText(negativeContent);
        negativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != listener2) {
                    listener2.OnBtnClick(ConsultDialog.this);
                }
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();

    }

    /**
     * 设置对话框的内容
     *
     * @param content
     */
    public void setMessage(CharSequence content) {
        this.content = content;
    }

    public void setMessage(CharSequence content, int contentColor) {
        this.content = content;
        this.contentColor = contentColor;
    }

    public void setPositiveBtn(String text, OnBtnClickLisenner listener1) {
        positiveContent = text;
        this.listener1 = listener1;

    }

    public void setNegativeBtn(String text, OnBtnClickLisenner listener2) {
        negativeContent = text;
        this.listener2 = listener2;
    }

    public interface OnBtnClickLisenner {
        void OnBtnClick(DialogInterface dialog);
    }

    /**
     * Stored only. onCreate reads it once, so set it before the first show.
     */
    public void setShide(long shide) {
        this.shide = shide;
    }

    /**
     * A value of zero hides the difference line when onCreate runs.
     */
    public void setChae(long chae) {
        this.chae = chae;
    }

    /**
     * Like setShide, this must be called before the first show to be displayed.
     */
    public void setKoukuan(long koukuan) {
        this.koukuan = koukuan;
    }


}
