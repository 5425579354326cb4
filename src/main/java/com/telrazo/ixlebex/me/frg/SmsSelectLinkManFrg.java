/*
 * Lets the user pick contacts for an SMS and forwards them to SendSmsActivity. onViewCreated reads
 * the preselected contacts and message body from the host activity's intent, binds views and
 * listeners, then getLinkMan loads all contacts, marks preselected ones, collects first letters
 * and fills the sticky-header list. Tapping a row toggles isSelect and keeps selectedLinkMan and
 * selectedCount in step, and the letter bar jumps to the first contact with that initial. Typing
 * shows a second list of search results where one tap sends to that single contact; the confirm
 * button sends the whole selection, and both paths finish the host activity.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.telrazo.dd.bean.LinkMan;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.db2.LinkManDBHelper;
import com.telrazo.ixlebex.db2.LinkManDao;
import com.telrazo.ixlebex.item.ContactListItem;
import com.telrazo.ixlebex.main.activity.SendSmsActivity;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.AutoDismisstText;
import com.telrazo.ixlebex.view.LetterLinearLayout;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SmsSelectLinkManFrg extends BaseFragment implements LetterLinearLayout.OnAlphaChangedListener {

	StickyListHeadersListView stickListView;
	LetterLinearLayout letterView;
	TextView countText;
	TextView sureText;
	EditText searchContentEdit;
	ListView cityListView;
	AutoDismisstText hintText;
	
	/**
	 * Passed on unchanged to SendSmsActivity from both send paths.
	 */
	String sms_body;

	MyAdapter adapter;
	MyCityAdapter cityAdapter;

	List<LinkMan> linkManList;// 所有联系人
	List<LinkMan> defaultLinkMan;// 默认被选择的联系人
	List<LinkMan> selectedLinkMan;// 已经选择的联系人
	List<LinkMan> searchedLinkMan;// 搜索到的联系人

	List<String> keyArrayList;// 联系人首个字符的一麻袋list
	/**
	 * Counts selections for the label only; it is changed beside selectedLinkMan, not derived from
	 * it.
	 */
	int selectedCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null parent means layout params on the XML root are not applied.
		return inflater.inflate(R.layout.frg_sms_invite, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Null when the intent lacks the extra; getLinkMan treats that like an empty list.
		defaultLinkMan = getActivity().getIntent().getParcelableArrayListExtra("linkManList");
		sms_body= getActivity().getIntent().getStringExtra("sms_body");
		
		stickListView = (StickyListHeadersListView) view.findViewById(R.id.stickyList);
		letterView = (LetterLinearLayout) view.findViewById(R.id.letterLL);
		countText = (TextView) view.findViewById(R.id.countText);
		sureText = (TextView) view.findViewById(R.id.sure);
		searchContentEdit = (EditText) view.findViewById(R.id.searchContent);
		cityListView = (ListView) view.findViewById(R.id.cityListView);
		hintText=(AutoDismisstText)view.findViewById(R.id.hintText);

		searchContentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {// 搜索内容改变

				String key = searchContentEdit.getText().toString();
				if (key != null && key.length() > 0) {// 关键字搜索

					LinkManDao linkManDao = LinkManDBHelper.getDaoSession(getActivity()).getLinkManDao();
					// MyCityAdapter reads searchedLinkMan directly, so swapping the list and
					// calling notifyDataSetChanged is enough once the adapter exists.
					searchedLinkMan = linkManDao.search(key);

					if (searchedLinkMan != null && searchedLinkMan.size() > 0) {
						if (cityAdapter == null) {
							cityAdapter = new MyCityAdapter();
							cityListView.setAdapter(cityAdapter);
						} else {
							cityAdapter.notifyDataSetChanged();
						}
						cityListView.setVisibility(View.VISIBLE);
					} else {
						cityListView.setVisibility(View.GONE);
					}

				} else {// 为空不搜索
					cityListView.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<LinkMan> singleMan=new ArrayList<>();
				// position indexes searchedLinkMan, the same list MyCityAdapter drew its rows
				// from.
				singleMan.add(searchedLinkMan.get(position));
				
				Intent intent = new Intent(getActivity(), SendSmsActivity.class);
				// The cast holds because singleMan is created as an ArrayList.
				intent.putParcelableArrayListExtra("linkManList", (ArrayList<? extends android.os.Parcelable>) singleMan);
				intent.putExtra("sms_body", sms_body) ;
				startActivity(intent);
				getActivity().finish() ;
			}
		});

		sureText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// selectedLinkMan is created in onViewCreated before this listener can fire, so it
				// is never null here.
				if (selectedLinkMan.size() == 0) {
					toastInfo("请选择联系人");
					return;
				}

				Intent intent = new Intent(getActivity(), SendSmsActivity.class);
				intent.putParcelableArrayListExtra("linkManList", (ArrayList<? extends android.os.Parcelable>) selectedLinkMan);
				intent.putExtra("sms_body", sms_body) ;
				startActivity(intent);
				getActivity().finish() ;

			}
		});

		letterView.setOnAlphaChangedListener(this);
		// Both lists must exist before getLinkMan, which adds to them.
		keyArrayList = new ArrayList<String>();
		selectedLinkMan = new ArrayList<LinkMan>();
		getLinkMan();

	}

	@Override
	public void OnUp() {
	}

	@Override
	public void OnAlphaChanged(String s, int index) {
		if (s != null && s.trim().length() > 0) {
			// The arrow jumps to the top without showing a hint.
			if (s.equals("↑")) {
				stickListView.setSelection(0);
			} else {
				// getIndex gives 0 when no contact matches, so an unknown letter scrolls to the
				// top.
				int position = getIndex(s);
				showHint(s);
				stickListView.setSelection(position);
			}
		}
	}

	public void showHint(String s) {
		if (hintText.getVisibility() == View.VISIBLE) {
			hintText.setText(s);
		} else {
			hintText.setVisibility(View.VISIBLE);
			hintText.setText(s);
		}
	}
	
	private int getIndex(String s) {

		if (linkManList == null) {
			return 0;
		}
		for (int i = 0; i < linkManList.size(); i++) {
			LinkMan linkMan = linkManList.get(i);
			String pingyin = linkMan.pingyin;
			if (!TextUtils.isEmpty(pingyin)) {
				// Only the first pinyin character is compared, ignoring case: pinyin "zhang"
				// matches "Z" and "z"; contacts with empty pinyin never match.
				String firstChar = pingyin.substring(0, 1);
				if (firstChar.equalsIgnoreCase(s)) {
					return i;
				}
			}

		}
		return 0;
	}

	public void getLinkMan() {

		LinkManDao linkManDao = LinkManDBHelper.getDaoMaster(getActivity()).newSession().getLinkManDao();
		linkManList = linkManDao.getAllLinkMan();

		if (linkManList == null) {
			return;
		}

		boolean hasDefaultList = defaultLinkMan != null && defaultLinkMan.size() != 0;

		for (int i = 0; i < linkManList.size(); i++) {
			LinkMan linkman = linkManList.get(i);

			// Every loaded contact starts unselected; only those that LinkMan.contains finds in
			// defaultLinkMan are marked and counted.
			linkman.isSelect = false;

			if (hasDefaultList && linkman.contains(defaultLinkMan)) {// 判断是否是选中的
				linkman.isSelect = true;
				selectedCount++;

				selectedLinkMan.add(linkman);

			}

			// Contacts without pinyin fall under "#". Example: pinyin "li", "liu", "wang" add "l"
			// then "w", since keyArrayList keeps first-seen order with no duplicates.
			String firstString = "#";
			if (linkman.pingyin != null && linkman.pingyin.length() >= 1) {
				firstString = linkman.pingyin.substring(0, 1);
			}

			if (!keyArrayList.contains(firstString)) {
				keyArrayList.add(firstString);
			}
		}

		adapter = new MyAdapter();
		stickListView.setAdapter(adapter);

		// Shows how many preselected contacts were matched.
		countText.setText("已选择" + selectedCount + "个联系人");
	}

	public class MyAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {

			// A new 28dp header view is built on every call; convertView is never reused.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getActivity(), 28));

			TextView textView = new TextView(getActivity());
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setTextColor(Color.parseColor("#8c8c8c"));
			textView.setBackgroundColor(Color.parseColor("#e6e6e6"));
			textView.setLayoutParams(params);
			textView.setTextSize(17);
			textView.setPadding(DimenTool.dip2px(getActivity(), 10), 0, 0, 0);
			textView.setTag(textView);

			// The header text must agree with getHeaderId: same first letter, same header, and "#"
			// pairs with id 0.
			String pingyin = linkManList.get(position).pingyin;

			if (pingyin != null && !TextUtils.isEmpty(pingyin)) {
				textView.setText(pingyin.substring(0, 1));
			} else {
				textView.setText("#");
			}
			return textView;

		}

		@Override
		public long getHeaderId(int position) {

			if (linkManList.get(position).pingyin != null && linkManList.get(position).pingyin.length() >= 1) {
				// The id is the character code of the initial, e.g. "wang" gives 'w' = 119, so
				// rows sharing an initial share a header.
				return linkManList.get(position).pingyin.substring(0, 1).charAt(0);
			}
			return 0;
		}

		@Override
		public int getCount() {
			return linkManList == null ? 0 : linkManList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the initial letter, not the LinkMan; rows read the contact from linkManList
			// instead.
			if (linkManList.get(position).pingyin != null && linkManList.get(position).pingyin.length() >= 1) {
				return linkManList.get(position).pingyin.substring(0, 1);
			}
			return "#";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Every section and position maps to 0; the letter bar scrolls via getIndex rather than
		 * these methods.
		 */
		@Override
		public int getPositionForSection(int section) {
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			return keyArrayList.toArray();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ContactListItem contactListItem = null;
			// The row view is its own tag, so a recycled convertView is cast back and reused.
			if (convertView == null) {
				contactListItem = ContactListItem.build(getActivity());
				contactListItem.setTag(contactListItem);
			} else {
				contactListItem = (ContactListItem) convertView.getTag();
			}

			final LinkMan link = linkManList.get(position);
			contactListItem.update(link, true);

			// A fresh listener is set on each bind so the captured link and position match the row
			// now shown, even for recycled views.
			contactListItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (link.isSelect) {
						link.isSelect = false;
						selectedCount--;

						// The contains checks keep selectedLinkMan free of duplicates when a row
						// is toggled several times.
						if (selectedLinkMan.contains(link)) {
							selectedLinkMan.remove(link);
						}

					} else {
						// Same object as link, which is linkManList.get(position).
						linkManList.get(position).isSelect = true;
						selectedCount++;

						if (!selectedLinkMan.contains(link)) {
							selectedLinkMan.add(link);
						}

					}
					// Redraws every row so each item's update reflects the new isSelect.
					adapter.notifyDataSetChanged();
					countText.setText("已选择" + selectedCount + "个联系人");
				}
			});
			return contactListItem;
		}
	}

	public class MyCityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return searchedLinkMan != null ? searchedLinkMan.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// No item is exposed; the search click handler reads searchedLinkMan by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ContactListItem contactListItem = null;
			if (convertView == null) {
				contactListItem = ContactListItem.build(getActivity());
				contactListItem.setTag(contactListItem);
			} else {
				contactListItem = (ContactListItem) convertView.getTag();
			}

			// Passes false where the main list passes true.
			contactListItem.update(searchedLinkMan.get(position), false);

			return contactListItem;
		}
	}

}
