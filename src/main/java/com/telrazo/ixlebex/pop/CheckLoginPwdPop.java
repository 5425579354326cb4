/*
 * A popup with a three-column numeric keypad for entering a six-digit password. Each key press
 * updates pwdBuilder and the matching one of six display boxes, showing "*" for each digit.
 * Entering the sixth digit dismisses the popup, after which callers read the result with getPwd.
 * An optional amount string is shown above the keypad and is hidden when null.
 */
package com.telrazo.ixlebex.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.utl.DimenTool;

public class CheckLoginPwdPop extends PopupWindow {

    /**
     * Display box IDs in entry order: box i shows the i-th digit, so the array must hold six
     * entries to match textViews and the length limit of 6.
     */
    public int[] IDS = new int[]{R.id.text1, R.id.text2,
            R.id.text3, R.id.text4, R.id.text5, R.id.text6};
    Activity context;
    GridView gridView;
    TextView jineText;
    MyGridAdapter adapter;
    TextView[] textViews;
    /**
     * Its length is always the index of the next empty display box.
     */
    public StringBuilder pwdBuilder;
    String[] array;

    public CheckLoginPwdPop(Activity context) {
        this(context, null);
    }

    public CheckLoginPwdPop(Activity context, String jine) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_checkloginpwd, null);
        gridView = (GridView) view.findViewById(R.id.gridView);

        jineText = (TextView) view.findViewById(R.id.jine);
        if (jine == null) {
            jineText.setVisibility(View.GONE);
        } else {
            jineText.setVisibility(View.VISIBLE);
            jineText.setText(jine);
        }

        textViews = new TextView[6];
        for (int i = 0; i < textViews.length; i++) {
            textViews[i] = (TextView) view.findViewById(IDS[i]);
        }

        pwdBuilder = new StringBuilder(6);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int cur,
                                    long id) {

                String value = (String) parent.getAdapter().getItem(cur);
                // The blank key exists only to fill the grid's bottom-left cell and does nothing.
                if (value.equals("")) {
                    return;
                }
                int length = pwdBuilder.length();
                // With the builder at length n, delete clears box n-1 and a digit fills box n. For
                // example, after "12" (length 2), pressing 3 stars box 2. A digit pressed at
                // length 5 completes six digits and closes the popup, and presses at length 6 are
                // ignored.
                if (value.equals("x")) {
                    if (length > 0) {
                        pwdBuilder.deleteCharAt(length - 1);
                        textViews[length - 1].setText("");
                    }
                } else {
                    if (length < 6) {
                        pwdBuilder.append(value);
                        textViews[length].setText("*");
                        if (length == 5) {
                            dismiss();
                        }
                    }
                }
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        gridView.setHorizontalSpacing(1);
        gridView.setVerticalSpacing(1);
        gridView.setNumColumns(3);
        // Twelve keys in four rows of three: digits 1 to 9, then blank, 0 and "x" for delete.
        array = new String[] { "1", "2", "3", "4", "5",
                "6", "7", "8", "9", "", "0", "x" };
        adapter = new MyGridAdapter();
        gridView.setAdapter(adapter);
    }

    public String getPwd() {
        return pwdBuilder.toString();
    }

    /**
     * getItem returns the raw key string, which the click listener compares against "" and "x".
     */
    public class MyGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return array.length;
        }

        @Override
        public Object getItem(int position) {
            return array[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            TextView textView = null;
            // A new cell is styled once and stored as its own tag, so a recycled view is cast back
            // from that tag.
            if (view == null) {
                textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(17);
                textView.setTextColor(context.getResources().getColorStateList(R.color.text_black_to_white));
                textView.setBackgroundResource(R.drawable.dipatch_goods_weight_selector);
                textView.setPadding(0, DimenTool.dip2px(context, 10), 0,
                        DimenTool.dip2px(context, 10));
                textView.setTag(textView);
            } else {
                textView = (TextView) view.getTag();
            }

            String value = array[position];
            // Digits show as themselves, "x" shows as "删除", and the blank key becomes an empty
            // transparent cell.
            if (value.equals("")) {
                textView.setText("");
                textView.setBackgroundColor(0x00000000);
            } else if (value.equals("x")) {
                textView.setText("删除");
            } else {
                textView.setText(value);
            }

            return textView;
        }
    }
}
