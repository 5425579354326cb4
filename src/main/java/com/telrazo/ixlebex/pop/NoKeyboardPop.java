/*
 * A numeric keypad popup that edits a string of up to six characters. Each change is reported to
 * an optional ItemClickListener, with flag true for an added character and false for a deletion.
 * The constructor can prefill the string. Deletion comes from the separate image button or from a
 * key labelled "删除". Appending the sixth character dismisses the popup.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

public class NoKeyboardPop extends PopupWindow {

    TextView tvOne;
    TextView tvTwo;
    TextView tvThree;
    TextView tvFour;
    TextView tvFive;
    TextView tvSix;
    TextView tvSeven;
    TextView tvEight;
    TextView tvNine;
    TextView tvZero;
    ImageView delLv;

    /**
     * May stay null; every notification is skipped in that case.
     */
    ItemClickListener listener;
    public void setItemClickListener(ItemClickListener listener){
        this.listener = listener;
    }

    //记录输入的密码
    public StringBuilder pwdBuilder;
    Context context;
    TextView[] tvNums = null;


    /**
     * Prefill example: "12" followed by a press on the 3 key gives "123". A prefill of six or more
     * characters blocks further appends, but deletion still works.
     */
    public NoKeyboardPop(final Context context, String pwd1) {
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_num_input, null);

        tvOne = view.findViewById(R.id.tvOne);
        tvTwo = view.findViewById(R.id.tvTwo);
        tvThree = view.findViewById(R.id.tvThree);
        tvFour = view.findViewById(R.id.tvFour);
        tvFive = view.findViewById(R.id.tvFive);
        tvSix = view.findViewById(R.id.tvSix);
        tvSeven = view.findViewById(R.id.tvSeven);
        tvEight = view.findViewById(R.id.tvEight);
        tvNine = view.findViewById(R.id.tvNine);
        tvZero = view.findViewById(R.id.tvZero);
        delLv = view.findViewById(R.id.tvDel);

        // Holds only the ten digit keys; the delete image is wired separately below.
        tvNums = new TextView[]{
                tvOne,
                tvTwo,
                tvThree,
                tvFour,
                tvFive,
                tvSix,
                tvSeven,
                tvEight,
                tvNine,
                tvZero
        };


        pwdBuilder = new StringBuilder(6);
        if (pwd1 != null) {
            //密码
            pwdBuilder.append(pwd1);
        }
        for (int i = 0; i < tvNums.length; i++) {
            tvNums[i].setOnTouchListener(new MyOnTouchListener(i));
        }
        // Deletes on a full click, not on touch-down as the digit keys do. On an empty string
        // nothing is removed and the listener is not called.
        delLv.setOnClickListener(v -> {
            int length = pwdBuilder.length();
            if (length > 0) {
                pwdBuilder.deleteCharAt(length - 1);
                if(listener != null){
                    listener.onNuberClick(pwdBuilder.toString(),false);
                }
            }
        });

        //加载view
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public class MyOnTouchListener implements View.OnTouchListener {
        private int pos = -1;

        MyOnTouchListener(int i) {
            this.pos = i;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Acts on ACTION_DOWN only. It returns false so the touch is not consumed.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {//点击事件，松开不算
                String text = tvNums[pos].getText().toString();
                if (!text.equals("")) {
                    //获取当前密码长度
                    int length = pwdBuilder.length();
                    // A key showing "删除" acts as delete, matching the image button's behaviour.
                    if (text.equals("删除")) {
                        if (length > 0) {
                            pwdBuilder.deleteCharAt(length - 1);
                            if(listener != null){
                                listener.onNuberClick(pwdBuilder.toString(),false);
                            }
                        }
                    } else {
                        // Example: at length 5 the text is appended, the listener receives the
                        // six-character string with true, and only then is the popup dismissed.
                        if (length < 6) {
                            //密码
                            pwdBuilder.append(text);
                            if (listener != null) {
                                listener.onNuberClick(pwdBuilder.toString(), true);
                            }
                            if (length == 5) {
                                dismiss();
                            }
                        }
                    }

                }
            }
            return false;
        }
    }

    public String getPwd() {
        return  pwdBuilder.toString();
    }

    /**
     * Receives the whole current string after each change, not just the key that was pressed.
     */
    public interface ItemClickListener{
        void onNuberClick(String pwd,boolean flag);
    }
}
