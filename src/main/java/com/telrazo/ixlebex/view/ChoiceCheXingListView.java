/*
 * A single-choice list built from a key-to-name map. init sorts the map's entries by numeric key,
 * puts a fixed "0" entry labelled "不限" first, and binds an adapter that shows each label as a
 * centered 50dp text row. Each tap posts a HideCheXingEvent on the BusProvider bus, carrying the
 * row's key, its label and the type given to newInstance. The constructor is private, so instances
 * come from newInstance, and init must then be called to fill and attach the list.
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
import com.telrazo.ixlebex.bean.CheXing;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ChoiceCheXingListView extends ListView{
	public Map<String, String> map;
	public List<String> keyList=null;
	public List<String> valueList=null;
	/**
	 * Type given to newInstance; every tap on this instance posts it.
	 */
	private int mytype;
	private ChoiceCheXingListView(Context context) {
		super(context);
	}
	
	public static ChoiceCheXingListView newInstance(Context context,int type){
		ChoiceCheXingListView ccv = new ChoiceCheXingListView(context);
		ccv.mytype = type;
		return ccv;
	}
	
	public void init(CheXing cx,int type){
		if(cx!=null&&cx.keyAndName!=null&&!cx.keyAndName.isEmpty()){
			map = cx.keyAndName;
			List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(
					map.entrySet());
			// sort entries by their numeric key, ascending
			Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
				public int compare(Map.Entry<String, String> o1,
						Map.Entry<String, String> o2) {
					// The comparator returns 1 only when o1's key is numerically larger, and -1
					// otherwise, so it never returns 0. For example, "10" against "2" gives 8 > 0,
					// so "2" sorts before "10", which is the reverse of plain string order. A key
					// that is not a number makes parseFloat throw.
					Float min=Float.parseFloat(o1.getKey())-Float.parseFloat(o2.getKey());
					if(min>0){
						return 1;
					}else{
						return -1;
					}
				}
			});
			keyList = new ArrayList<String>();
			valueList = new ArrayList<String>();
			// Index 0 is the fixed entry, so keyList and valueList stay aligned with list
			// positions and a tapped position indexes both lists directly.
			keyList.add("0");
			valueList.add("不限");
			for(int i=0;i<infoIds.size();i++) {
				Map.Entry<String, String> entry=infoIds.get(i);
				keyList.add(entry.getKey());
				valueList.add(entry.getValue());
			}
		}
		// The listener reads the lists at tap time, so it uses whatever init stored most recently.
		setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HideCheXingEvent evnet = new HideCheXingEvent();
				evnet.value = valueList.get(position);
				evnet.key = keyList.get(position);
				evnet.type= mytype;
				BusProvider.getInstance().post(evnet);
			}
		});
		// A transparent divider with zero height means rows sit flush against each other.
		setDivider(getResources().getDrawable(R.color.transparent));
		setDividerHeight(0);
		setAdapter(new MyAdapter());
	}
	
	/**
	 * A plain event holder; all three fields are filled at tap time from the two lists and mytype.
	 */
	public static class HideCheXingEvent{
		public String value,key;
		public int type;
	}
	
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Returns 0 when init never filled the lists, for example when the CheXing was null or
			// its map was empty.
			if(null!=keyList){
				return keyList.size();
			}
			else {
				return 0;
			}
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
		public View getView(int position, View view, ViewGroup parent) {
			TextView tv;
			AbsListView.LayoutParams lp=new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, DimenTool.dip2px(getContext(), 50f));
			if(view==null){
				tv = new TextView(getContext());
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19f);
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(0, DimenTool.dip2px(getContext(), 8f), 0, DimenTool.dip2px(getContext(), 8f));
				tv.setLayoutParams(lp);
				tv.setTextColor(getResources().getColorStateList(R.color.text_color_selector));
				tv.setBackgroundResource(R.drawable.che_xing_list_selector);
				// The row is tagged with itself, so a recycled view yields the same TextView.
				// Styling is applied only when a row is first created; on reuse only the text is
				// rebound.
				tv.setTag(tv);
			}else{
				tv = (TextView)view.getTag();
			}
			tv.setText(valueList.get(position));
			return tv;
		}
		
	}

}
