/*
 * Shows a row of star images that can display a rating and, in click mode, take one. Every setter
 * except setCommentMode stores its value and calls initView. initView discards the old stars,
 * builds count new ones with the current size and margins, and reselects the first index stars
 * through setIndex. A tap selects the stars up to the tapped one and calls the StarClickListener,
 * and getScore counts selected stars. Taps leave the stored index alone, so a later rebuild
 * returns the row to the last setIndex value.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.utl.ToastUtl;

public class CustomizeRatingView extends LinearLayout {
	private LinearLayout linearLayout;
	Context context;
	private int defalutWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
	private int defalutHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
	private int horizontalDimen;
	private int count = 5;
	private View[] viewList;// 所有星星的view
	private int index = 0;
	private boolean isClick = false;
	/**
	 * Read only inside initView, so setCommentMode must come before a setter that rebuilds for it
	 * to take effect.
	 */
	private boolean isComment;

	public CustomizeRatingView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_rating_view, this);
		linearLayout = (LinearLayout) findViewById(R.id.parent);
		initView(context);
	}

	public CustomizeRatingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_rating_view, this);
		linearLayout = (LinearLayout) findViewById(R.id.parent);
		initView(context);
	}

	public void setDefalutWidth(int defalutWidth) {
		this.defalutWidth = defalutWidth;
		initView(context);
	}

	public void setDefalutWidthAndHeight(int defalutWidth, int defalutHeight) {
		this.defalutWidth = defalutWidth;
		this.defalutHeight = defalutHeight;
		initView(context);
	}

	public void setDefalutHeight(int defalutHeight) {
		this.defalutHeight = defalutHeight;
		initView(context);
	}

	public void setHorizontalDimen(int horizontalDimen) {
		this.horizontalDimen = horizontalDimen;
		initView(context);
	}

	public void setCount(int count) {
		this.count = count;
		initView(context);
	}

	public void setClick(boolean isClick) {
		this.isClick = isClick;
		initView(context);
	}

	public void initView(Context context) {
		// Clearing first keeps repeated setter calls from appending a second row of stars.
		if (!(linearLayout.getChildCount() == 0)) {
			linearLayout.removeAllViews();
		}
		viewList = new View[count];
		for (int i = 0; i < viewList.length; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					defalutWidth, defalutHeight);
			ImageView view = new ImageView(context);
			// Normal mode puts horizontalDimen only on the left of each star, while comment mode
			// puts half of it on the top, right and bottom; for example, 10 gives margins of 0, 5,
			// 5 and 5.
			if (!isComment) {
				params.setMargins(horizontalDimen, 0, 0, 0);
			} else {
				params.setMargins(0, horizontalDimen / 2,
						horizontalDimen / 2, horizontalDimen / 2);
			}
			view.setImageResource(R.drawable.comment_rating_selector);
			// Final copy of the position for the tap listener; it shadows the index field only
			// inside this loop body.
			final int index = i;
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isClick) {
						// With stars 0 to 2 selected, tapping star 2 leaves 0 and 1 selected
						// (score 2), and tapping star 3 selects 0 to 3 (score 4).
						if (linearLayout.getChildAt(index).isSelected()) {// 点击已选中的星：之前的保持选中，这颗及之后的取消选中
							for (int i = 0; i <= index - 1; i++) {
								linearLayout.getChildAt(i).setSelected(true);
							}
							for (int i = index; i < count; i++) {
								linearLayout.getChildAt(i).setSelected(false);
							}
						} else {
							for (int i = 0; i <= index; i++) {
								linearLayout.getChildAt(i).setSelected(true);
							}
							for (int i = index + 1; i < count; i++) {
								linearLayout.getChildAt(i).setSelected(false);
							}
						}
						if (null != listener) {
							listener.startClickListener();
						}
					}
				}
			});
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (isComment) {
				view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}
			view.setLayoutParams(params);
			viewList[i] = view;
			linearLayout.addView(view);
		}
		// The loop variable is out of scope here, so this reapplies the stored index field.
		setIndex(index);
	}

	public void setIndex(int index) {
		// An index equal to count selects every star; a larger one only shows a toast and leaves
		// the selection as it was.
		if (index > count) {// 先看设置的index 是否大于总数count ，如果大于，提示用户，设置的有错误
			ToastUtl.showToast("设置的index不能大于总星数count", getContext(), 0);
			return;
		}
		this.index = index;
		for (int i = 0; i < index; i++) {// 0到index-1的位置设置为true
			linearLayout.getChildAt(i).setSelected(true);
		}
		if (index < count) {// index到count-1的位置设置成false
			for (int i = index; i < count; i++) {
				linearLayout.getChildAt(i).setSelected(false);
			}
		}
	}

	StarClickListener listener;

	public void setStarClickListener(StarClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Counts selected children instead of reading index, so it reflects taps as well as setIndex.
	 */
	public int getScore() {
		int score = 0;
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			if (linearLayout.getChildAt(i).isSelected()) {
				score++;
			}
		}
		return score;

	}

	public void setCommentMode(boolean isComment) {
		this.isComment = isComment;
	}

	/**
	 * Called only after a tap made while isClick is true.
	 */
	public interface StarClickListener {
		public void startClickListener();
	}
}
