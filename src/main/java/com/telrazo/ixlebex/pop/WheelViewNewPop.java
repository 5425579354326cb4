/*
 * A bottom popup with a single wheel listing store goods, where each row shows the goods name
 * followed by its price and unit, with the price part in a different color and a smaller size.
 * Pressing confirm posts two events on the BusProvider bus and then dismisses the popup. The first
 * event is a SelectOilEvent with type 1 and the row text; the second is a SelectOilItemEvent with
 * the selected index and goods code. Cancel only dismisses. The shared scrolling flag is set by
 * the scroll listener and read by the change listener.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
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
import com.telrazo.ixlebex.bean.StoreInfo;
import com.telrazo.ixlebex.event.SelectOilEvent;
import com.telrazo.ixlebex.event.SelectOilItemEvent;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.List;

public class WheelViewNewPop extends PopupWindow {

	Context context;
	
	WheelView leftWheelView;

	/**
	 * True from onScrollingStarted until onScrollingFinished, so the change listener can tell
	 * drags apart from other selection changes.
	 */
	boolean scrolling;

	List<StoreInfo.StoreGoods> newGoodsList;
	TextView sureText;
	TextView cancleText;

	public WheelViewNewPop(final Context context, List<StoreInfo.StoreGoods> newGoodsList, int currentItem) {
		this.context = context;

		View view = LayoutInflater.from(context).inflate(
				R.layout.pop_wheel_newview, null);
		this.newGoodsList = newGoodsList;
		
		leftWheelView = (WheelView) view.findViewById(R.id.title);

		sureText = (TextView) view.findViewById(R.id.sure);
		sureText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilds the row's text as name, two spaces, price, unit; name "A", price "7.5",
				// unit "/L" gives "A  7.5/L".
				BusProvider.getInstance().post(
						new SelectOilEvent(1, newGoodsList.get(leftWheelView.getCurrentItem()).goodsname + "  " +
								newGoodsList.get(leftWheelView.getCurrentItem()).sjbprice + newGoodsList.get(leftWheelView.getCurrentItem()).gasunit));
				// Carries the position and goodscode so subscribers can identify the chosen item,
				// not only its display text.
				BusProvider.getInstance().post(
						new SelectOilItemEvent(leftWheelView.getCurrentItem(), newGoodsList.get(leftWheelView.getCurrentItem()).goodscode));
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
				// Changes reported mid-drag are skipped; only changes made while no drag is in
				// progress re-set the current item.
				if (!scrolling) {
					leftWheelView.setCurrentItem(newValue);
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
			}
		});

		leftWheelView.setVisibleItems(5);
		leftWheelView.setDrawShadows(false);

		leftWheelView.setWheelBackground(R.drawable.white_rect);
		leftWheelView.setWheelForeground(R.drawable.wheel_selector);

		leftAdapter = new LeftAdapter(context);
		leftWheelView.setViewAdapter(leftAdapter);

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Width fills the parent, and the height is a third of DimenTool.getHeightPx, e.g. 1920
		// gives 640.
		setHeight(DimenTool.getHeightPx(context) / 3);

		// Applied after the adapter is attached, so the index is resolved against newGoodsList; it
		// must be a valid position in that list.
		leftWheelView.setCurrentItem(currentItem);
	}

	LeftAdapter leftAdapter;

	/**
	 * Reads rows straight from the enclosing popup's newGoodsList, so the list's size is the
	 * wheel's item count.
	 */
	public class LeftAdapter extends AbstractWheelTextAdapter {

		protected LeftAdapter(Context context) {
			super(context);
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {

			TextView tv = null;
			// A new TextView tags itself, so a recycled convertView returns that same TextView
			// through getTag.
			if (convertView == null) {
				tv = new TextView(context);
				tv.setTag(tv);
			} else {
				tv = (TextView) convertView.getTag();
			}

			// Styling is set again on every bind because a recycled view may come back from any
			// row.
			tv.setPadding(0, DimenTool.dip2px(context, 10), 0, DimenTool.dip2px(context, 10));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(20);
			tv.setTextColor(Color.parseColor("#333333"));

			String itemTxt = newGoodsList.get(index).goodsname;
			String txtStr = newGoodsList.get(index).goodsname + "  " + newGoodsList.get(index).sjbprice
					+ newGoodsList.get(index).gasunit;
			SpannableString span = new SpannableString(txtStr);
			// The spans run from the end of goodsname to the end of the text; for "A  7.5/L" that
			// is indices 1 to 8, covering the two spaces, the price and the unit.
			span.setSpan(new ForegroundColorSpan(context.getResources().
					getColor(R.color.txt_yellow)), itemTxt.length(), txtStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The true flag makes 17 a dip size, set against the row's 20sp base size.
			span.setSpan(new AbsoluteSizeSpan(17, true), itemTxt.length(), txtStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Clearing the text and then appending keeps the spans on a reused view.
			tv.setText("");
			tv.append(span);
			return tv;
		}

		@Override
		public int getItemsCount() {
			return newGoodsList.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return newGoodsList.get(leftWheelView.getCurrentItem()).goodsname +
					newGoodsList.get(leftWheelView.getCurrentItem()).sjbprice +
					newGoodsList.get(leftWheelView.getCurrentItem()).gasunit;
		}
	}

	BtnClickListener listener;

	public void setBtnClickListener(BtnClickListener listener) {
		this.listener = listener;
	}

	public interface BtnClickListener {
		public void sureBtnClickListener(String title);
	}

}
