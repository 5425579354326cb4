/*
 * A panel of three preset reason texts and a cancel control that reports the user's pick to a
 * single listener. Tapping a reason sends type 1 with that reason's trimmed text, and the cancel
 * control sends type 0 with an empty string. Nothing is sent while no listener is set. build
 * returns the generated subclass, which inflates the layout and binds these fields and clicks.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.pop_cancel_resesrve)
public class CancelReserveView extends LinearLayout {

	@ViewById
	TextView reasonText1;
	@ViewById
	TextView reasonText2;
	@ViewById
	TextView reasonText3;

	public CancelReserveView(Context context) {
		super(context);
	}

	/**
	 * Instances should come from here, because the plain constructor neither inflates the layout
	 * nor binds the views.
	 */
	public static CancelReserveView build(Context context) {
		return CancelReserveView_.build(context);
	}

	@Click
	public void reasonText1() {
		if (listener != null) {
			listener.clickListener(1, reasonText1.getText().toString().trim());
		}
	}

	@Click
	public void reasonText2() {
		if (listener != null) {
			listener.clickListener(1, reasonText2.getText().toString().trim());
		}
	}

	@Click
	public void reasonText3() {
		if (listener != null) {
			listener.clickListener(1, reasonText3.getText().toString().trim());
		}
	}

	@Click(R.id.cancelText)
	public void cancel() {
		if (listener != null) {
			listener.clickListener(0, "");
		}
	}

	ReserveClickListener listener;

	public void setListener(ReserveClickListener listener) {
		this.listener = listener;
	}

	public interface ReserveClickListener {
		public void clickListener(int type, String reason);
	}
}
