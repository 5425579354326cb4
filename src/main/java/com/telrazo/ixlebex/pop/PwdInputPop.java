/*
 * A PopupWindow keypad with a three-column grid: digits 1 to 9, a blank cell, 0 and a delete key.
 * Taps edit pwdBuilder, up to six characters. After each change the listener receives the new text
 * and whether a character was added. The window closes itself when the sixth character is entered.
 * An existing password can be passed in to start from.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.graphics.Color;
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

/**
 * 安全键盘
 */
public class PwdInputPop extends PopupWindow {
    public PwdInputPop(Context context) {
        this(context, null);
    }

    public PwdInputPop(Context context, String pwd) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pwd_input, null);
        gridView = (GridView) view.findViewById(R.id.gridView);
        // The capacity of 6 is only an initial size. The starting password is appended without a
        // length check, so one of six or more characters blocks further digit entry.
        pwdBuilder = new StringBuilder(6);
        if (pwd != null) {
            pwdBuilder.append(pwd);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String str = (String) parent.getAdapter().getItem(position);
                // The blank cell maps to "", so taps on it do nothing.
                if (!str.equals("")) {
                    int pwdLengh = pwdBuilder.length();
                    if (str.equals("x")) {
                        // Deleting when the text is empty changes nothing and sends no callback.
                        if (pwdLengh > 0) {
                            pwdBuilder.deleteCharAt(pwdLengh - 1);
                            if (listener != null) {
                                listener.onNuberClick(pwdBuilder.toString(), false);
                            }
                        }
                    } else if (pwdLengh < 6) {
                        pwdBuilder.append(str);
                        if (listener != null) {
                            listener.onNuberClick(pwdBuilder.toString(), true);
                        }
                        if (pwdLengh == 5) {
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

        // Grid positions map straight onto this array: position 9 is the blank cell, 10 is "0" and
        // 11 is delete. Both the adapter and the click handler read it.
        array = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "x"};

        adapter = new MyGridAdapter();
        gridView.setAdapter(adapter);
    }

    Context context;

    GridView gridView;

    /**
     * Public, so outside edits change the text that later taps build on.
     */
    public StringBuilder pwdBuilder;

    MyGridAdapter adapter;

    String[] array;

    ItemClickListener listener;

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Renders array as text cells; getItem returns the raw string that the click handler compares.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView == null) {
                textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(17);
                textView.setTextColor(context.getResources().getColorStateList(R.color.text_black_to_white));
                textView.setBackgroundResource(R.drawable.dipatch_goods_weight_selector);
                textView.setPadding(0, DimenTool.dip2px(context, 10), 0, DimenTool.dip2px(context, 10));
                // The view is stored as its own tag, so a recycled convertView resolves back to
                // the same TextView.
                textView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }
            String str = array[position];
            if (str.equals("")) {
                textView.setText("");
                textView.setBackgroundColor(Color.TRANSPARENT);
            } else if (str.equals("x")) {
                // The "x" entry is shown with the delete label but still passes "x" to the click
                // handler.
                textView.setText("删除");
            } else {
                textView.setText(str);
            }
            return textView;
        }
    }

    public String getPwd() {
        return pwdBuilder.toString();
    }

    /**
     * Receives the full current text after every add or delete, not just the key pressed.
     */
    public interface ItemClickListener {

        /**
         * @param pwd   输入密码
         * @param isAdd 是否添加，false表示删除
         */
        void onNuberClick(String pwd, boolean isAdd);
    }
}
