/*
 * A payment-password popup with its own keypad of eleven TextViews and six display cells. On
 * touch-down, a key whose label has text appends that label to pwdBuilder and puts "*" in the next
 * cell. A key with an empty label deletes the last character and blanks its cell. Appending the
 * sixth character dismisses the popup, and getPwd returns the collected characters.
 */
package com.telrazo.ixlebex.pop;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.wallet.activity.IdentityActivity;
import com.telrazo.ixlebex.wallet.activity.SetPwdActivity;

public class NewPayPwdPop1 extends PopupWindow {

    TextView jineText;
    TextView tvForgetPwd;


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
    TextView tvDel;

    /**
     * The order of this array decides which key each listener index refers to.
     */
    TextView[] tvNums = null;

    /**
     * Cell order: cell i shows the mask for the character at index i of pwdBuilder.
     */
    public int[] IDS = new int[]{R.id.text1, R.id.text2, R.id.text3,
            R.id.text4, R.id.text5, R.id.text6};

    //存储的textview数组
    TextView[] textViews;

    //记录输入的密码
    public StringBuilder pwdBuilder;

    Activity context;

    public NewPayPwdPop1(Activity context) {
        this(context,null);
    }

    public NewPayPwdPop1(final Activity context, String jine) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_newpay, null);
        jineText = view.findViewById(R.id.jine);
        tvForgetPwd = view.findViewById(R.id.tvForgetPwd);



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
        tvDel = view.findViewById(R.id.tvDel);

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
                tvZero,
                tvDel
        };

        if(jine == null){
            jineText.setVisibility(View.GONE);
        }else{
            jineText.setVisibility(View.VISIBLE);
            jineText.setText(jine);
        }
        // Six cells, matching both IDS and the six-character cap in the touch handler.
        textViews = new TextView[6];
        for (int i = 0; i < textViews.length; i++) {
            textViews[i] = view.findViewById(IDS[i]);
        }
        pwdBuilder = new StringBuilder(6);
        tvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IdentityActivity.intentBuilder(context));
                MyAppLike.Companion.setPwdCallbackClassName(context.getComponentName().getClassName());
                intent.putExtra("mode", SetPwdActivity.FIND_MODE);
                context.startActivity(intent);
                dismiss();
            }
        });
        // Each listener keeps its index i and reads the label of tvNums[i] when touched.
        for (int i = 0; i < tvNums.length; i++) {
            tvNums[i].setOnTouchListener(new MyOnTouchListener(i));
        }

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
            // Reacts to ACTION_DOWN only. It returns false so the event is not consumed.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {//点击事件，松开不算
                String text = tvNums[pos].getText().toString();
                // Any non-empty label is appended as is. Example: at length 5 a press appends a
                // sixth character, masks cell 5 and dismisses, because length was 5 before the
                // append.
                if(!text.equals("")){
                    //获取当前密码长度
                    int length = pwdBuilder.length();
                    if (length < 6) {
                        pwdBuilder.append(text);
                        textViews[length].setText("*");
                        if (length == 5) {
                            dismiss();
                        }
                    }
                }else if(text.equals("")){
                    int length = pwdBuilder.length();
                    if (length > 0) {
                        pwdBuilder.deleteCharAt(length - 1);
                        textViews[length-1].setText(" ");
                    }
                }
            }
            return false;
        }
    }

    /**
     * May return fewer than six characters if the popup is closed early.
     */
    public String getPwd() {
        return  pwdBuilder.toString();
    }
}
