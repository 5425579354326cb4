/*
 * Shows a titled list of strings in a dialog four fifths of the screen wide; setDialog and
 * setTitle must be called before show, because onCreate reads the list, listener and title once.
 * Tapping a row passes its position and the dialog to the listener and then dismisses.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlebex.lib.R;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.List;

public class ListDialog extends Dialog {
	public ListView listview;
	String title;
	TextView titleText;
	/**
	 * Held by reference, so addString appends to the caller's list and the adapter reads it
	 * directly.
	 */
	public List<String> list;
	OnItemClickLisenner lisenner;

	protected ListDialog(Context context, boolean cancelable,
                         OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public ListDialog(Context context) {
		super(context);
	}

	public ListDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lib_dialog_list);
		listview = (ListView)findViewById(R.id.list);

        listview.setSelector(R.drawable.lib_white_to_gray_selector);

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = DimenTool.getWidthPx(getContext()) * 4 / 5;
		dialogWindow.setAttributes(lp);
		titleText = (TextView) findViewById(R.id.title);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (lisenner != null) {
					lisenner.onItemClick(position, ListDialog.this);
				}
				// Dismisses after every tap, whether or not a listener was set.
				dismiss();
			}
		});
		titleText.setText(title);
		// The adapter is attached only if a list was set before onCreate; with no list the view
		// stays empty.
		if(list!=null){
			listview.setAdapter(new MyAdpter());
		}
	}

	public void setDialog(List<String> list, OnItemClickLisenner lisenner) {
		this.lisenner = lisenner;
		this.list = list;
	}
	/**
	 * Does nothing while no list is set; before onCreate it only appends, and the entry shows once
	 * the adapter is attached.
	 */
	public void addString(String string){
		if(list!=null){
			list.add(string);
			if(listview!=null && listview.getAdapter() instanceof BaseAdapter)
				((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
		}
	}
	/**
	 * Overloads Dialog.setTitle for String arguments and only stores the text for the layout's
	 * title view, which onCreate sets once.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public class MyAdpter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are identified by position alone; getItem and getItemId carry no data.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView is built for each row, with green 20 sp text, 30 dp left padding and
			// 9 dp top and bottom padding.
			TextView textView = new TextView(getContext());
			textView.setText(list.get(position));
			textView.setTextColor(0xff06a81f);
			textView.setTextSize(20);
			textView.setPadding(DimenTool.dip2px(getContext(), 30),
					DimenTool.dip2px(getContext(), 9),
					DimenTool.dip2px(getContext(), 0),
					DimenTool.dip2px(getContext(), 9));
			return textView;
		}

	}

	public interface OnItemClickLisenner {
		public void onItemClick(int position, DialogInterface dialog);

	}
}
