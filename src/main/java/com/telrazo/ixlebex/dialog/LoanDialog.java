/*
 * Shows a loan's title and remark with one LoanDialogItem row per loan item, plus an optional
 * confirm button. setLoan and setPositiveBtn must be called before show, because onCreate reads
 * the loan, button text and listener once.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.wallet.item.LoanDialogItem;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.wallet.bean.Loan;

public class LoanDialog extends Dialog {
	TextView sureText;
	TextView loanText;
	TextView titleText;
	LinearLayout listLayout;
	OnBtnClickLisenner listener1;
    private Loan loan;
	String title;
	String positiveContent;

	/**
	 * Uses the ListDialog style, as the other dialogs in this package do.
	 */
	public LoanDialog(Context context) {
		this(context, R.style.ListDialog);
	}

	public LoanDialog(Context context, int theme) {
		super(context, theme);
	}

	protected LoanDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

    @Deprecated
    public void setLoan(Loan loan,String title){
        this.loan = loan;
        this.title = title;
    }

    public void setLoan(Loan loan){
        this.loan = loan;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loan);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Four fifths of the screen width in pixels, e.g. 720 * 4 / 5 = 576; the height is left to
        // the theme and layout.
        lp.width = DimenTool.getWidthPx(getContext()) * 4 / 5;
        dialogWindow.setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        sureText = (TextView) findViewById(R.id.sure);
        loanText = (TextView) findViewById(R.id.loan);
        titleText = (TextView) findViewById(R.id.title);

        listLayout = (LinearLayout) findViewById(R.id.list);

        // The confirm button appears only with non-empty text from setPositiveBtn; null or empty
        // text hides it with GONE, so it takes no space.
        if (!TextUtils.isEmpty(positiveContent)) {
            sureText.setText(positiveContent);
            sureText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, and a null listener just
                    // closes it.
                    dismiss();
                    if (listener1 != null) {
                        listener1.OnBtnClick();
                    }

                }
            });
        } else {
            sureText.setVisibility(View.GONE);
        }
        writeData(loan);
    }

	/**
	 * Stores the button text and click listener; they only take effect if set before onCreate.
	 */
	public void setPositiveBtn(String string, OnBtnClickLisenner listener1) {
        this.positiveContent = string;
		this.listener1 = listener1;

	}

    /**
     * Does nothing when the loan is null or has no items, so the title and remark views keep the
     * layout's text. Otherwise each item gets a fresh row view, which is added to the list layout
     * and then filled by update.
     */
    private void writeData(Loan loan){
        if(loan!=null&&loan.items!=null&&loan.items.size()>0){
            for(int i=0;i<loan.items.size();i++){
                Loan.Item item  = loan.items.get(i);
                LoanDialogItem view = LoanDialogItem.builder(getContext());
                listLayout.addView(view);
                view.update(item);
            }
            loanText.setText(loan.remark);
            titleText.setText(loan.title);
        }
    }

	public interface OnBtnClickLisenner {
		public void OnBtnClick();

	}
}
