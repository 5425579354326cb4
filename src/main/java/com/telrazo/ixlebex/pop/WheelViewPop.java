/*
 * A bottom popup with two linked wheels: the left one picks an entry of left, and the right one
 * lists the numbers in the matching row of right. Each time the left selection settles,
 * updateRightData builds a fresh RightAdapter for that row and centers the right wheel. Confirm
 * passes the left label and the selected number to the BtnClickListener when one is set, then
 * dismisses; cancel only dismisses. The scrolling flag keeps the right wheel from being rebuilt
 * while the left wheel is being dragged.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wheel.widget.OnWheelChangedListener;
import com.wheel.widget.OnWheelScrollListener;
import com.wheel.widget.WheelView;
import com.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.utl.DimenTool;

public class WheelViewPop extends PopupWindow {

	Context context;
	
	/**
	 * Index i here selects row i of right, so this array and right must have the same length.
	 */
	String[] left = {"金额", "比例"};
	double[][] right;
	WheelView leftWheelView;
	WheelView rightWheelView;

	boolean scrolling;

	TextView sureText;
	TextView cancleText;

	public WheelViewPop(final Context context) {
		
		this.context = context;

		View view = LayoutInflater.from(context).inflate(
				R.layout.pop_wheel_view, null);

		// Two rows of five values each; updateRightData centers on index 5 / 2 = 2, which selects
		// 500 in row 0 and 30 in row 1.
		right = new double[][] {
			{100, 200, 500, 800, 1000},
			{10, 20, 30, 40, 50}
		};
		
		leftWheelView = (WheelView) view.findViewById(R.id.title);
		rightWheelView = (WheelView) view.findViewById(R.id.content);

		sureText = (TextView) view.findViewById(R.id.sure);
		sureText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Left index 0 with right index 2 reports (left[0], 500.0).
					listener.sureBtnClickListener(left[leftWheelView.getCurrentItem()], right[leftWheelView.getCurrentItem()][rightWheelView.getCurrentItem()]);
				}
				dismiss();
			}
		});
		cancleText = (TextView) view.findViewById(R.id.cancle);
		cancleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		leftWheelView.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Mid-drag changes are ignored, and onScrollingFinished rebuilds once at the final
				// position instead of once for every row passed.
				if (!scrolling) {
					updateRightData(newValue, right);
				}
			}
		});
		leftWheelView.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				updateRightData(leftWheelView.getCurrentItem(), right);
			}
		});

		leftWheelView.setVisibleItems(5);
		rightWheelView.setVisibleItems(5);
		leftWheelView.setDrawShadows(false);
		rightWheelView.setDrawShadows(false);

		leftWheelView.setWheelBackground(R.drawable.white_rect);
		leftWheelView.setWheelForeground(R.drawable.wheel_selector);

		rightWheelView.setWheelBackground(R.drawable.white_rect);
		rightWheelView.setWheelForeground(R.drawable.wheel_selector);

		leftAdapter = new LeftAdapter(context);
		leftWheelView.setViewAdapter(leftAdapter);

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(DimenTool.getHeightPx(context) / 3);

		// The right wheel gets an adapter only through updateRightData, which the two left-wheel
		// listeners call; index 1 chooses the second row.
		leftWheelView.setCurrentItem(1);
	}

	/**
	 * Replaces the right adapter rather than changing it and selects the middle index length / 2;
	 * for 5 items that is 2, and for 4 items it is also 2, the upper middle.
	 */
	public void updateRightData(final int left, double[][] right) {
		final RightAdapter rightAdapter = new RightAdapter(context, left, right);
		rightWheelView.setViewAdapter(rightAdapter);
		rightWheelView.setCurrentItem(right[left].length / 2);
	}

	LeftAdapter leftAdapter;

	public class LeftAdapter extends AbstractWheelTextAdapter {

		protected LeftAdapter(Context context) {
			super(context);
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {

			TextView tv = null;
			if (convertView == null) {
				tv = new TextView(context);
				tv.setTag(tv);
			} else {
				tv = (TextView) convertView.getTag();
			}

			tv.setPadding(0, DimenTool.dip2px(context, 8), 0, DimenTool.dip2px(context, 8));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(18);
			tv.setTextColor(0xffB3B3B3);

			// Label text comes from getItemText, so the row and the confirm callback show the same
			// string.
			tv.setText(getItemText(index));

			return tv;
		}

		@Override
		public int getItemsCount() {
			return left.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return left[index];
		}
	}

	public class RightAdapter extends AbstractWheelTextAdapter {

		/**
		 * The row index and array reference are fixed when the adapter is built; a change of left
		 * selection needs a new adapter.
		 */
		int left;

		double[][] right;
		
		protected RightAdapter(Context context, int left, double[][] right) {
			super(context);

			this.left = left;
			this.right = right;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {

			TextView tv = null;
			if (convertView == null) {
				tv = new TextView(context);
				tv.setTag(tv);
			} else {
				tv = (TextView) convertView.getTag();
			}
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, DimenTool.dip2px(context, 8), 0, DimenTool.dip2px(context, 8));
			tv.setTextSize(18);
			// Row 0 gets a "元" suffix, and every other row gets "%".
			if (left == 0) {
				tv.setText(getItemText(index) + "元");
			} else {
				tv.setText(getItemText(index) + "%");
			}
			tv.setTextColor(0xffB3B3B3);

			return tv;
		}

		@Override
		public int getItemsCount() {
			return right[left].length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Joining with "" uses Java's double formatting, so 100 becomes "100.0" and the row
			// reads "100.0元".
			return "" + right[left][index];
		}
	}

	BtnClickListener listener;

	public void setBtnClickListener(BtnClickListener listener) {
		this.listener = listener;
	}

	public interface BtnClickListener {
		/**
		 * title is the selected left label, and content is the selected raw number without its
		 * suffix.
		 */
		public void sureBtnClickListener(String title, double content);
	}

}
