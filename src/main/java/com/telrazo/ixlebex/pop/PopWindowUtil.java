/*
 * Wraps a caller-supplied content view in a full-screen, focusable PopupWindow with a title, a
 * dimmed backdrop and optional confirm and cancel buttons. Tapping the backdrop closes the window.
 * The confirm button reads the selection lists from the content view, which it treats as a
 * ChoiceDuoCheXingListView. It posts the selected names and keys as a DuoChoiceEvent on the
 * BusProvider bus and then closes the window.
 */
package com.telrazo.ixlebex.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.ChoiceDuoCheXingListView;

import java.util.ArrayList;
import java.util.List;

public class PopWindowUtil {

	/**
	 * 
	 * @param activity
	 *            所在界面
	 * @param mainView
	 *            弹窗内容
	 * @param type
	 *            类型 保留
	 * @param title
	 *            标题文字
	 * @param hasBtns
	 *            是否显示确定、取消按钮
	 * @return 弹窗
	 */
	public static PopupWindow getPop(Activity activity, final View mainView,
			int type, String title, boolean hasBtns) {

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root the attach flag has no effect, so the inflated pop_base layout itself
		// is returned and later becomes the window content.
		View v = inflater.inflate(R.layout.pop_base, null, true);

		FrameLayout frame = (FrameLayout) v.findViewById(R.id.frame);

		TextView sureTV = (TextView) v.findViewById(R.id.sureTV);

		TextView quxaioTV = (TextView) v.findViewById(R.id.quxiaoTV);

		// mainView must not already have a parent, or addView throws IllegalStateException.
		frame.addView(mainView);

		TextView textView = (TextView) v.findViewById(R.id.title);
		textView.setText(title);

		// Alpha 0x59 out of 0xFF gives a partly transparent black backdrop behind the content.
		v.setBackgroundColor(0x59000000);

		// Top padding of half the value from DimenTool.getHeightPx pushes the frame into the lower
		// half; for example, 1920 gives 960 pixels of padding.
		v.setPadding(0, DimenTool.getHeightPx(activity) / 2, 0, 0);

		// The window fills the screen, and true makes it focusable.
		final PopupWindow popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		ColorDrawable dw = new ColorDrawable(0x66ffffff);
		mainView.setBackgroundColor(0xffffffff);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		// Clicks that no child consumes, such as on the padded backdrop, reach the root view and
		// close the window.
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		if (hasBtns) {
			quxaioTV.setVisibility(View.VISIBLE);
			sureTV.setVisibility(View.VISIBLE);
			sureTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// The three lists are parallel by index, and a flag of 1 marks a selected
						// row. For example, flags [1,0,1] collect the values and keys at 0 and 2.
						// A content view of any other type throws ClassCastException, which is
						// caught.
						List<Integer> xuanzhongList = ((ChoiceDuoCheXingListView) mainView).xuanzhongList;
						List<String> keyList = ((ChoiceDuoCheXingListView) mainView).keyList;
						List<String> valueList = ((ChoiceDuoCheXingListView) mainView).valueList;

						List<String> nameList = new ArrayList<String>();
						List<String> idList = new ArrayList<String>();
						for (int i = 0; i < xuanzhongList.size(); i++) {
							if (xuanzhongList.get(i) == 1) {
								nameList.add(valueList.get(i));
								idList.add(keyList.get(i));
							}
						}
						ChoiceDuoCheXingListView.DuoChoiceEvent event = new ChoiceDuoCheXingListView.DuoChoiceEvent();
						event.keyList = idList;
						event.nameList = nameList;
						BusProvider.getInstance().post(event);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Placed after the try block so the window closes even when reading the
					// selection fails.
					popupWindow.dismiss();

				}
			});
		} else {
			quxaioTV.setVisibility(View.GONE);
			sureTV.setVisibility(View.GONE);
		}

		return popupWindow;

	}
}
