/*
 * Collects a six-digit payment password through a popup with a three-column keypad. The digits are
 * built up in pwdBuilder, and one of six slot views shows a star for each entered digit. Digit
 * keys append and the delete key removes the last digit. Entering the sixth digit dismisses the
 * popup, after which getPwd returns the digits. An optional amount text is shown above the keypad.
 * The forgot-password link records the current activity's class name, then starts the identity
 * screen in find mode and closes the popup.
 */
package com.telrazo.ixlebex.pop;

import android.app.Activity;
import android.content.Intent;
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
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.wallet.activity.IdentityActivity;
import com.telrazo.ixlebex.wallet.activity.SetPwdActivity;

public class PayPwdPop extends PopupWindow {
    Activity context;
    String[] array;
    MyGridAdapter adapter;
    /**
     * Holds at most six digits. Its length always equals the number of starred slots, so index
     * length-1 is the last filled slot.
     */
    public StringBuilder pwdBuilder;
    TextView jineText, tvForgetPwd;
    TextView textViews[];
    /**
     * Slot ids in display order; textViews[i] is bound from IDS[i].
     */
    public int IDS[] = {R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5, R.id.text6};
    GridView gridView;

    public PayPwdPop(final Activity context) {
        this(context, null);
    }

    public PayPwdPop(final Activity context, String jine) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pay, null);
        gridView = view.findViewById(R.id.gridView);
        jineText = view.findViewById(R.id.jine);
        tvForgetPwd = view.findViewById(R.id.tvForgetPwd);
        // A null amount, which is what the one-argument constructor passes, hides the amount text.
        if (jine == null) {
            jineText.setVisibility(View.GONE);
        } else {
            jineText.setVisibility(View.VISIBLE);
            jineText.setText(jine);
        }
        textViews = new TextView[6];
        for (int i = 0; i < textViews.length; i++) {
            textViews[i] = view.findViewById(IDS[i]);
        }
        pwdBuilder = new StringBuilder(6);
        tvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IdentityActivity.intentBuilder(context));
                // Stores the calling activity's class name in MyAppLike before the identity screen
                // is started.
                MyAppLike.Companion.setPwdCallbackClassName(context.getComponentName().getClassName());
                intent.putExtra("mode", SetPwdActivity.FIND_MODE);
                context.startActivity(intent);
                dismiss();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long index) {
                String item = (String) adapterView.getAdapter().getItem(pos);
                // The blank key at position 9 is only a filler cell and does nothing.
                if (item.equals("")) {
                    return;
                } else {
                    int length = pwdBuilder.length();
                    // Delete: at length 3 it removes the digit at index 2 and clears textViews[2];
                    // at length 0 nothing happens.
                    if (item.equals("x")) {
                        if (length > 0) {
                            pwdBuilder.deleteCharAt(length - 1);
                            textViews[length - 1].setText("");
                        }
                    } else {
                        // A digit goes into slot index length, so the sixth digit lands in
                        // textViews[5]. Because length was 5 before that append, the popup
                        // dismisses right after it. Taps at length 6 are ignored.
                        if (length < 6) {
                            pwdBuilder.append(item);
                            textViews[length].setText("*");
                            if (length == 5) {
                                dismiss();
                            }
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
        // Twelve keys in three columns make four rows: digits 1 to 9, then a blank, 0 and delete.
        array = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "x"};
        adapter = new MyGridAdapter();
        gridView.setAdapter(adapter);
    }


    public String getPwd() {
        return pwdBuilder.toString();
    }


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
            // Every item gets id 0; the click handler uses only the position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView holder;
            if (convertView == null) {
                holder = new TextView(context);
                holder.setGravity(Gravity.CENTER);
                holder.setTextSize(17);
                holder.setTextColor(context.getResources().getColorStateList(R.color.text_black_to_white));
                holder.setBackgroundResource(R.drawable.dipatch_goods_weight_selector);
                holder.setPadding(0, DimenTool.dip2px(context, 10), 0, DimenTool.dip2px(context, 10));
                // The view is its own tag, so a recycled convertView gives back the same TextView.
                holder.setTag(holder);
            } else {
                holder = (TextView) convertView.getTag();
            }
            String str = array[position];
            if (str.equals("")) {
                holder.setText("");
                holder.setBackgroundColor(0x00000000);
            } else {
                if (str.equals("x")) {
                    // Only the displayed label changes; the item stays "x", which is what the
                    // click handler checks for.
                    holder.setText("删除");
                } else {
                    holder.setText(str);
                }
            }
            return holder;
        }
    }


}
