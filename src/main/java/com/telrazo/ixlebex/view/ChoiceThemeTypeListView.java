/*
 * A list of text labels that posts a HidePopEvent with the tapped label and its position to the
 * BusProvider bus. The constructor installs the click handler, and init supplies the labels and
 * sets the adapter.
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

public class ChoiceThemeTypeListView extends ListView{
	List<String> typeList;
	List<String> idList;
	public ChoiceThemeTypeListView(Context context) {
		super(context);
		afterView();
	}
	
	/**
	 * This runs from the constructor; calling it again replaces the click listener.
	 */
	public void afterView(){
		setDividerHeight(0);
		setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				HidePopEvent event = new HidePopEvent(typeList.get(position),position);
				BusProvider.getInstance().post(event);
				
			}
		});
	}
	
	/**
	 * Each list is replaced only when the argument is non-null, so passing null keeps the previous
	 * list and, for labels, the previous adapter.
	 */
	public void init(List<String> list,List<String> ids){
		if (list!=null) {
			typeList = list;
			setAdapter(new MyAdapter());
		}
		if (ids!=null) {
			idList = ids;
		}
	}
	
	/**
	 * This is an inner class that is not static, so each event keeps a reference to the view that
	 * posted it.
	 */
	public class HidePopEvent{
		public String type;
		public int position;
		public HidePopEvent(String type,int position){
			this.type = type;
			this.position = position;
		}
	}
	
	public class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return typeList.size();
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
			TextView tv;
			AbsListView.LayoutParams lp=new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, DimenTool.dip2px(getContext(), 50f));
			if(convertView==null){
				tv = new TextView(getContext());
				tv.setTag(tv);
			}else{
				tv = (TextView)convertView.getTag();
			}
			// All styling is reapplied on every bind, whether the row is new or recycled.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19f);
			tv.setTextColor(getResources().getColorStateList(R.color.text_color_selector));
			tv.setBackgroundResource(R.drawable.che_xing_list_selector);
			tv.setText(typeList.get(position));
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(lp);
			return tv;
		}
		
	}

}
