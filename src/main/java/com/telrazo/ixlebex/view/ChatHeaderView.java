/*
 * A header of four message categories, each with a count badge. setCount fills the badges from a
 * four-element array in the order of the four layouts, and shows a badge only when its count is
 * above zero. Tapping a layout logs a Umeng event and starts that category's message activity for
 * result with request code 119. It then hides that badge and clears the stored count through
 * MessageCount. The generated subclass binds the views and then calls afterView.
 */
package com.telrazo.ixlebex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.main.activity.OilMsgActivity;
import com.telrazo.ixlebex.main.activity.SystemMessageActivity;
import com.telrazo.ixlebex.main.activity.SystemMsgActivity;
import com.telrazo.ixlebex.pub.data.MessageCount;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import java.util.HashMap;
import java.util.Map;

@EViewGroup(R.layout.view_chat_header)
public class ChatHeaderView extends LinearLayout {
	@ViewById
	View yundanLayout;
	@ViewById
	View xiaofeiLayout;
	@ViewById
	View systemNewsLayout;
	@ViewById
	View huodongLayout;
	@ViewById
	BadgeView yundanNumber;
	@ViewById
	BadgeView xiaofeiNumber;
	@ViewById
	BadgeView systemNewsNumber;
	@ViewById
	BadgeView huodongNumber;

	public ChatHeaderView(Context context) {
		super(context);
	}

	public ChatHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static ChatHeaderView build(Context context) {
		return ChatHeaderView_.build(context);
	}

	/**
	 * Runs once the views are bound. Each listener resets its badge to "0" and hides it straight
	 * away, so the number drops without waiting for a fresh setCount.
	 */
	@AfterViews
	public void afterView() {
		yundanLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEventValue(getActivity(), "0401", null, 1);
				Intent intent = SystemMessageActivity.intentBuilder(getActivity());
				getActivity().startActivityForResult(intent, 119);
				yundanNumber.setText("0");
				yundanNumber.setVisibility(View.GONE);
				MessageCount.clearYundan(getContext());
			}
		});
		xiaofeiLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEventValue(getActivity(), "0402", null, 1);
				Intent intent = OilMsgActivity.intentBuilder(getActivity());
				getActivity().startActivityForResult(intent, 119);
				xiaofeiNumber.setText("0");
				xiaofeiNumber.setVisibility(View.GONE);
				MessageCount.clearXiaofei(getContext());
			}
		});
		systemNewsLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEventValue(getActivity(), "0403", null, 1);
				Intent intent = SystemMsgActivity.intentBuilder(getActivity());
				// The system and activity categories open the same SystemMsgActivity and are told
				// apart only by the "type" extra.
				intent.putExtra("type", Talk.SYSTEM_MSG_TYPE);
				getActivity().startActivityForResult(intent, 119);

				// Besides its own event code, each of these two categories also logs a shared
				// "News_push_view" event whose "type" attribute names the category.
				Map<String, String> map = new HashMap<String, String>();
				map.put("type", "系统通知");
				MobclickAgent.onEventValue(getActivity(), "News_push_view", map, 1);

				systemNewsNumber.setText("0");
				systemNewsNumber.setVisibility(View.GONE);
				MessageCount.clearXitong(getContext());
			}
		});
		huodongLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEventValue(getActivity(), "0404", null, 1);
				Intent intent = SystemMsgActivity.intentBuilder(getActivity());
				intent.putExtra("type", Talk.ACTIVITY_MSG);
				getActivity().startActivityForResult(intent, 119);

				Map<String, String> map = new HashMap<String, String>();
				map.put("type", "活动广播");
				MobclickAgent.onEventValue(getActivity(), "News_push_view", map, 1);

				huodongNumber.setText("0");
				huodongNumber.setVisibility(View.GONE);
				MessageCount.clearHuodong(getContext());
			}
		});
	}

	/**
	 * data needs at least four entries, in the order yundan, xiaofei, systemNews, huodong. For
	 * example, {3, 0, 12, 0} shows "3" and "12" and hides the other two badges, which still hold
	 * "0". A shorter array throws ArrayIndexOutOfBoundsException.
	 */
	public void setCount(int[] data) {
		yundanNumber.setText(data[0] + "");
		xiaofeiNumber.setText(data[1] + "");
		systemNewsNumber.setText(data[2] + "");
		huodongNumber.setText(data[3] + "");

		if (data[0] > 0) {
			yundanNumber.setVisibility(View.VISIBLE);
		} else {
			yundanNumber.setVisibility(View.GONE);
		}
		if (data[1] > 0) {
			xiaofeiNumber.setVisibility(View.VISIBLE);
		} else {
			xiaofeiNumber.setVisibility(View.GONE);
		}
		if (data[2] > 0) {
			systemNewsNumber.setVisibility(View.VISIBLE);
		} else {
			systemNewsNumber.setVisibility(View.GONE);
		}
		if (data[3] > 0) {
			huodongNumber.setVisibility(View.VISIBLE);
		} else {
			huodongNumber.setVisibility(View.GONE);
		}
	}

	/**
	 * Supplied from outside rather than taken from the context, and null until setActivity is
	 * called. Each click handler calls startActivityForResult on it, so it must be set before any
	 * tap.
	 */
	public Activity activity;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}
}
