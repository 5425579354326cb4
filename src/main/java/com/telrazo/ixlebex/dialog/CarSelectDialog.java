/*
 * Shows a centered confirm dialog for a plate number, with confirm and cancel buttons. Callers set
 * the number and labels before the first show, because onCreate copies them into the views once.
 * Each button calls its listener, if one is set, and then dismisses. Listeners are read at click
 * time.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.utl.DimenTool;

public class CarSelectDialog extends Dialog {

    String carNumber;
    TextView carNumberTv;
    TextView positiveText;
    TextView negativeText;
    OnBtnClickLisenner listener1;
    OnBtnClickLisenner listener2;
    /**
     * Default button labels, replaced by setPositiveBtn and setNegativeBtn.
     */
    private String positiveContent = "确定";
    private String negativeContent = "取消";


    public CarSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CarSelectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CarSelectDialog(Context context) {
        this(context, R.style.ListDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_car_select);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Multiplies before dividing so integer division loses little; a width of 1080 gives 1080
        // * 4 / 5 = 864.
        attributes.width = DimenTool.getWidthPx(getContext()) * 4 / 5;
        window.setAttributes(attributes);
        carNumberTv = (TextView) findViewById(R.id.car_number_tv);
        positiveText = (TextView) findViewById(R.id.sureBtn);
        negativeText = (TextView) findViewById(R.id.cancelBtn);
        // With a null or empty number, the text view keeps the text and background from its
        // layout.
        if (!TextUtils.isEmpty(carNumber)) {
            carNumberTv.setText(carNumber);
            // A number containing 临 gets the lin_car_number_bg background, and any other number
            // gets car_number_bg.
            if (carNumber.contains("临")) {
                carNumberTv.setBackgroundResource(R.drawable.lin_car_number_bg);
            } else {
                carNumberTv.setBackgroundResource(R.drawable.car_number_bg);
            }
        }
        positiveText.setText(positiveContent);
        positiveText.setOnClickListener(view -> {
            if (listener1 != null) {
                // Passes this dialog as a DialogInterface, so the listener can act on it before
                // the dismiss below runs.
                listener1.OnBtnClick(this);
            }
            dismiss();
        });

        negativeText.setText(negativeContent);
        negativeText.setOnClickListener(view -> {
            if (listener2 != null) {
                listener2.OnBtnClick(this);
            }
            dismiss();
        });
    }

    /**
     * 设置显示的车牌号码
     */
    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }


    /**
     * 设置确定按钮的文本和点击事件
     */
    public void setPositiveBtn(String text, OnBtnClickLisenner listener) {
        // The label only reaches the view if this is called before the first show, while the
        // listener is read on each tap.
        this.positiveContent = text;
        this.listener1 = listener;

    }

    /**
     * 设置取消按钮的文本和点击事件
     */
    public void setNegativeBtn(String text, OnBtnClickLisenner listener) {
        this.negativeContent = text;
        this.listener2 = listener;
    }

    public interface OnBtnClickLisenner {
        void OnBtnClick(DialogInterface dialog);
    }
}
