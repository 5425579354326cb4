/*
 * A ListView that shows a list of strings, one per row, and reports a tapped row on the event bus.
 * init stores the list and type, creates the adapter on the first call and only notifies it on
 * later calls, and removes dividers. A tap posts a HidePop through BusProvider with the row's
 * string, its position and the current type. Each row is a centered TextView, 50 dp tall, styled
 * by color and background selectors.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.List;

public class ChoiceCarConfigListView extends ListView {
	public ChoiceCarConfigListView(Context context) {
		super(context);
		afterView();
	}

	public void afterView() {
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// type is read at tap time, so a later init with a different type changes what
				// every row reports.
				HidePop hidePop = new HidePop(configList.get(position), position, type);
				BusProvider.getInstance().post(hidePop);
			}
		});
	}

	String type;
	List<String> configList;

	public void init(List<String> list, String type) {
		this.type = type;
		// A null list keeps the previous list and adapter. If the first call passes null, no
		// adapter is set and the list stays empty.
		if (list != null) {
			this.configList = list;
			if (adapter == null) {
				setAdapter(adapter = new MyAdapter());
			} else {
				adapter.notifyDataSetChanged();
			}
		}
		setDivider(getResources().getDrawable(R.color.transparent));
		setDividerHeight(0);
	}

	MyAdapter adapter;

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return configList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row height is fixed at 50 dp. With 8 dp of padding above and below, 34 dp are left
			// for the text.
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					DimenTool.dip2px(getContext(), 50)
			);
			if (convertView == null) {
				convertView = new TextView(getContext());
				// The row is its own tag, so getTag returns the same TextView whether the row is
				// new or recycled. Every property is set again on each call, so a reused row shows
				// only the current position's settings.
				convertView.setTag(convertView);
			}
			TextView text = (TextView) convertView.getTag();
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
			text.setTextColor(getResources().getColorStateList(R.color.text_color_selector));
			text.setBackgroundResource(R.drawable.che_xing_list_selector);
			text.setText(configList.get(position));
			text.setGravity(Gravity.CENTER);
			text.setPadding(0, DimenTool.dip2px(getContext(), 8), 0, DimenTool.dip2px(getContext(), 8));
			text.setLayoutParams(layoutParams);
			return text;
		}
	}

	public static class HidePop {
		public String config;
		public int position;
		public String type;

		public HidePop(String config, int position, String type) {
			this.config = config;
			this.position = position;
			this.type = type;
		}
	}
}
