/*
 * Full-screen popup for entering a seven-character plate number. Seven TextViews show the entry,
 * and below them parentLayout holds, at child index 0, either the hanZi FlowLayout of 31 keys or
 * the number FlowLayout of 37 digit, letter and extra keys. choiceString holds the entry, and its
 * length picks the next display slot. A hanZi key sets the first slot and swaps in the number
 * keys. Number keys append up to seven characters, and the clear icon deletes from the end.
 * Emptying the first slot swaps the hanZi keys back in through a TextWatcher. Confirm passes the
 * string to DissmissListener only once seven characters are entered.
 */
package com.telrazo.ixlebex.utl;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlebex.lib.R;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 填写车牌号
 *
 */


public class CarNumPop extends PopupWindow {

	/**
	 * Child index 0 always holds the active keyboard; every swap removes and adds at that index.
	 */
	LinearLayout parentLayout;
	/**
	 * The seven display slots, also reached by position through textViewArray.
	 */
	TextView textView1, textView2, textView3, textView4, textView5, textView6, textView7;
	ImageView clearImage;
	TextView leftBtn, rightBtn;
	ImageView closeImage;

	/// 记录车牌号
	public StringBuffer choiceString;

	// 汉字排版
	FlowLayout hanZiFlowLayout;
	FlowLayout numberFlowLayout;

	// 汉字对象集合
	List<CarNumHead> hanZiHeadList;
	List<CarNumHead> numberHeadList;

	// 汉字数组
	String[] hanZiContentArray;
	// 数字数组
	String[] numberContentArray;

	/**
	 * Filled with the strings 0 to 9 by the two-argument constructor.
	 */
	private ArrayList<String> numberList = new ArrayList<String>(); // 0-9

	// 弹窗确定事件监听
	DissmissListener listener;

	// 取 textview
	TextView[] textViewArray;
	LinearLayout bigParentLL;

	/// 气泡图像宽度
	int width;
	Context contexts;

	/**
	 * Builds no views; only the two-argument constructor sets up the content and listeners.
	 */
	public CarNumPop() {

	}

	/**
	 * Order matters. findView must run before the slots and listeners are wired. width must be set
	 * before the two layouts size their keys. Both layouts must exist before init adds one to
	 * parentLayout.
	 */
	public CarNumPop(Context context, String content) {

		contexts = context;

		for(int i=0 ; i < 10 ; ++i) {
			numberList.add("" + i);
		}

		// 添加弹出的具体页面
		View view = LayoutInflater.from(context).inflate(R.layout.pop_car_num, null);
		findView(view); // 初始化

		choiceString = new StringBuffer();

		// 计算气泡图像(汉字或者字符) 宽度
		width = (DimenTool.getWidthPx(context) - DimenTool.dip2px(context, 80) - 2) / 6;
		// 设置车牌号信息

		textViewArray = new TextView[7];

		textViewArray[0] = textView1;
		textViewArray[1] = textView2;
		textViewArray[2] = textView3;
		textViewArray[3] = textView4;
		textViewArray[4] = textView5;
		textViewArray[5] = textView6;
		textViewArray[6] = textView7;

		// Registered before any prefilled text is set, so a non-empty first character makes the
		// clear icon visible through the watcher.
		setTextListener(textView1, 0);

		if(!TextUtils.isEmpty(content)){
			// Dashes are dropped so each remaining character fills one slot. At most seven may
			// remain, since each index goes straight into the seven-slot array.
			content = content.replace("-","");
			choiceString.append(content);
			for(int i = 0;i<content.length();i++){
				textViewArray[i].setText(content.substring(i,i+1));
			}
		}
		// 清除事件
		clearImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The last filled slot is always choiceString.length()-1. Clearing slot one also
				// fires the watcher, which swaps the hanZi keys back in.
				if(!choiceString.toString().equals("")) {
					// textViewArray 上的数字随着choiceString 中的下标而定
					// choiceString 上始终插在尾部，且随着清空而删除
					textViewArray[choiceString.length() - 1].setText("");
					choiceString.deleteCharAt(choiceString.length() - 1);
					if(choiceString.toString().equals("")) {
						clearImage.setVisibility(View.GONE);
					}else {
						clearImage.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		// 取消
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 确定
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 检查

				if(choiceString.length() < 7) {
					ToastUtl.showToast("车牌号位数不正确", contexts, 0);
					return;
				}

				if(listener != null) {
					listener.popDismissEvent(choiceString.toString());
				}
				// 消失
				dismiss();
			}
		});
		closeImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 可点击的外层背景
		this.setContentView(view);
		// Covering the whole window lets bigParentLL catch taps outside the content and dismiss.
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// The empty listener makes the content clickable, so taps on it are consumed and do not
		// reach bigParentLL's dismiss handler.
		parentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击内容区域不消失
			}
		});
		bigParentLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CarNumPop.this.dismiss();
			}
		});

		// 展示汉字页面
		initHanZiLayout();
		// 展示数字页面
		initNumberLayout();

		// 初始化，添加排版在父控件中
		init(TextUtils.isEmpty(content));
	}

	// 查找控件
	public void findView(View parent) {
		bigParentLL = (LinearLayout) parent.findViewById(R.id.bigParentLL);
		parentLayout = (LinearLayout) parent.findViewById(R.id.parent);
		textView1 = (TextView) parent.findViewById(R.id.text1);
		textView2 = (TextView) parent.findViewById(R.id.text2);
		textView3 = (TextView) parent.findViewById(R.id.text3);
		textView4 = (TextView) parent.findViewById(R.id.text4);
		textView5 = (TextView) parent.findViewById(R.id.text5);
		textView6 = (TextView) parent.findViewById(R.id.text6);
		textView7 = (TextView) parent.findViewById(R.id.text7);

		clearImage = (ImageView) parent.findViewById(R.id.clear);
		leftBtn = (TextView) parent.findViewById(R.id.leftBtn);
		rightBtn = (TextView) parent.findViewById(R.id.rightBtn);

		closeImage = (ImageView) parent.findViewById(R.id.close);

	}


	/**
	 * Only codeInt 0, used for the first slot, has any effect.
	 */
	public void setTextListener(TextView temp, final int codeInt){

		temp.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(codeInt == 0) {
					// removeViewAt(0) relies on init having placed a keyboard at index 0. The trim
					// makes a whitespace-only slot count as empty too.
					if(textView1.getText().toString().trim().equals("")) {
						// 第一位清空后切换回汉字页面
						parentLayout.removeViewAt(0);
						parentLayout.addView(hanZiFlowLayout, 0);
						clearImage.setVisibility(View.GONE);
					}else{
						clearImage.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	public void show(View parent, int gravity, int x, int y) {
		showAtLocation(parent, gravity, x, y);
	}

	// 初始化， 汉字和数字
	public void init(boolean isAddOne) { // 添加第一个

		// Empty start content shows the hanZi keys; prefilled content starts on the number keys.
		if(isAddOne) {
			parentLayout.addView(hanZiFlowLayout, 0);
		}else {
			parentLayout.addView(numberFlowLayout, 0);
		}
	}

	// 初始化汉字排版
	public void initHanZiLayout() {
		hanZiHeadList = new ArrayList<CarNumHead>();
		hanZiContentArray = new String[] {
				"京", "津", "冀", "晋", "蒙", "辽", "吉", "黑",
				"沪", "苏", "浙", "皖", "闽", "赣", "鲁", "豫",
				"鄂", "湘", "粤", "桂", "琼", "渝", "川", "贵",
				"云", "藏", "陕", "甘", "青", "宁", "新"
		};

		// 排版
		hanZiFlowLayout = new FlowLayout(contexts);
		setTextView(hanZiHeadList, hanZiContentArray, hanZiFlowLayout, 0);// 最后一个参数代表数字还是汉字 0 为汉字，1为字母
	}

	// 对每一个排版的排版设置
	public void setTextView(List<CarNumHead> headList, String[] contentArray, FlowLayout flowLayout, int type) {
		// Builds one unselected CarNumHead per string, then one square TextView per head, added to
		// flowLayout in the same order.
		for(int i=0 ; i < contentArray.length ;++i) {
			CarNumHead head = new CarNumHead();
			head.isSelected = false;
			head.content = contentArray[i];

			headList.add(head);
		}

		// 对排版的其他一些设置
		flowLayout.setHorizontalSpacing(DimenTool.dip2px(contexts, 2));
		flowLayout.setVerticalSpacing(DimenTool.dip2px(contexts, 2));
		flowLayout.setPadding(DimenTool.dip2px(contexts, 12),
							  DimenTool.dip2px(contexts, 12),
						      DimenTool.dip2px(contexts, 10),
							  0);
		// 添加元素
		FlowLayout.LayoutParams params = null;
		// Each key is width by width, with width = (screen width - 80dp - 2) / 6. For example, on
		// a 1080px screen where 80dp is 240px, that gives 838/6 = 139px.
		for (int i = 0; i < headList.size(); i++) {
			// 气泡大小,汉字
			params = new FlowLayout.LayoutParams(width, width);
			// 设置一个气泡
			TextView head = null;
			// 气泡赋值
			head = new TextView(contexts);
			head.setText(headList.get(i).content);
			head.setBackgroundResource(R.drawable.car_num_background);
			head.setTextSize(17);
			head.setLayoutParams(params);
			// The tag is the key's position among flowLayout's children, which the click handler
			// compares with each child index.
			head.setTag(Integer.valueOf(i));
			head.setGravity(Gravity.CENTER);

			if(headList.get(i).isSelected) {
				head.setSelected(true);
				head.setTextColor(Color.parseColor("#ffffff"));
			}else {
				head.setSelected(false);
				head.setTextColor(Color.parseColor("#787878"));
			}
			// Press feedback only. Returning false lets the click still fire after ACTION_UP
			// resets the colours, and the click then restyles the tapped key as selected.
			head.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							((TextView)v).setBackgroundResource(R.drawable.car_num_head_select);
							((TextView)v).setTextColor(Color.parseColor("#ffffff"));

							break;
						case MotionEvent.ACTION_UP:
							((TextView)v).setTextColor(Color.parseColor("#787878"));
							((TextView)v).setBackgroundResource(R.color.white);

							break;

						default:
							break;
					}
					return false;
				}
			});
			head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 记录此汉字
					if(type == 0) {
						// Marks only the tapped key, appends its text and shows it in slot one. In
						// the normal flow choiceString is empty here, because this layout is shown
						// only while slot one is empty.
						for(int i=0 ; i < hanZiFlowLayout.getChildCount() ; ++i) {
							TextView child = (TextView) hanZiFlowLayout.getChildAt(i);
							if(i == (Integer)v.getTag()) {
								child.setSelected(true);
								String string = ((TextView)hanZiFlowLayout.getChildAt(i)).getText().toString();
								choiceString.append(string);
								// 只是第一个汉字
								textView1.setText(string);

								child.setTextColor(Color.parseColor("#ffffff"));
								child.setBackgroundResource(R.drawable.car_num_head_select);
							}else {
								child.setSelected(false);
								child.setTextColor(Color.parseColor("#787878"));
								child.setBackgroundResource(R.color.white);
							}
						}

						// 切换到字母数字页面
						parentLayout.removeViewAt(0);
						parentLayout.addView(numberFlowLayout, 0);


					}else {
						// The new character lands in slot choiceString.length()-1 right after
						// appending; for example, the third character goes to textViewArray[2].
						if(choiceString.toString().length() >= 7) {
							return;
						}
						for(int i=0 ; i<numberFlowLayout.getChildCount() ;++i) {
							TextView child =(TextView) numberFlowLayout.getChildAt(i);
							if (i == (Integer)v.getTag()) {
								child.setSelected(true);
								choiceString.append(child.getText());
								textViewArray[choiceString.length() - 1].setText(child.getText());

								child.setTextColor(Color.parseColor("#ffffff"));
								child.setBackgroundResource(R.drawable.car_num_head_select);
							}else {
								child.setSelected(false);
								child.setTextColor(Color.parseColor("#787878"));
								child.setBackgroundResource(R.color.white);
							}
						}
					}
				}
			});

			// 添加子view
			flowLayout.addView(head);
		}
	}

	// 初始化字母和数字排版
	public void initNumberLayout() {
		numberHeadList = new ArrayList<CarNumHead>();
		numberContentArray = new String[] {
				"0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
				"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
				"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
				"U", "V", "W", "X", "Y", "Z", "挂"
		};

		// 排版
		numberFlowLayout = new FlowLayout(contexts);
		setTextView(numberHeadList, numberContentArray, numberFlowLayout, 1);// 最后一个参数代表数字还是汉字 0 为汉字，1为字母
	}

	public void setListener(DissmissListener listeners) {
		this.listener = listeners;
	}


	// 接口
	public interface DissmissListener {
		void popDismissEvent(String number);  // 确定后回传车牌号
	}


	public class CarNumHead {
		/**
		 * Always false as built here, so every key starts in the unselected colours.
		 */
		boolean isSelected;
		String content;
	}
}
