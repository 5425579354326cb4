/*
 * Shows a payment sheet for a fee: the payment options, the fee amount, and a six-digit on-screen
 * keypad for entering a password. setData decides which options are visible. wxPay and yuePay keep
 * one of two option rows selected. payText either reports type 2 at once or, for the yue row,
 * slides in the password panel. The keypad grid fills pwdBuilder and the six mask slots. Each
 * outcome reaches the single PwdListener as a password string and a payType code: 1, 2, 3 or -1.
 * afterView must run after the view fields are bound, because it uses gridView and findViewById.
 */
package com.telrazo.ixlebex.order.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.ixlebex.wallet.bean.Wallet;

public class PayAgentInfoFeeView extends LinearLayout {

    RelativeLayout yuePayLayout;
    View yueLineView;
    RelativeLayout wxPayLayout;
    View wxLineView;
    RelativeLayout yueNotEnoughLayout;

    TextView moneyText;
    ImageView yueChoiceImage;

    TextView infoFeeText;
    ImageView wxChoiceImage;

    GridView gridView;
    TextView xianxiaPayText;
    TextView payText;

    LinearLayout payLayout;
    LinearLayout payPwdLayout;

    TextView[] textViews;
    /**
     * Slot order matters: afterView stores the view for IDS[i] in textViews[i], so the i-th typed
     * digit is masked in the view with id IDS[i].
     */
    public int[] IDS = {R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5, R.id.text6};

    /**
     * Holds the typed digits, at most six; its current length is also the index of the next mask
     * slot to fill or clear.
     */
    public StringBuilder pwdBuilder;

    String[] array;
    MyGridAdapter adapter;

    boolean offLineable;

    /**
     * Set just before the listener is called: 1 for the yue password path, 2 for wx, 3 for
     * xianxia, and -1 on close; the keypad reports whatever value was last stored here.
     */
    int payType;

    PwdListener listener;

    public void afterView() {
        textViews = new TextView[6];
        for (int i = 0; i < textViews.length; i++) {
            TextView tv = (TextView) findViewById(IDS[i]);
            textViews[i] = tv;
        }
        pwdBuilder = new StringBuilder(6);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String key = (String) parent.getAdapter().getItem(position);
                // The blank cell at index 9 of the array maps to the empty string and does
                // nothing.
                if (!key.equals("")) {
                    int len = pwdBuilder.length();
                    // Deleting from "123" (len 3) removes index 2, leaving "12", and clears
                    // textViews[2]; on an empty builder the delete is ignored.
                    if (key.equals("x")) {//delete
                        if (len > 0) {
                            pwdBuilder.deleteCharAt(--len);
                            textViews[len].setText("");
                        }
                    } else {
                        // Digits beyond the sixth are dropped until revert supplies a new builder.
                        if (len < 6) {
                            pwdBuilder.append(key);
                            textViews[len].setText("*");
                            // len is the length before the append, so len == 5 means this tap made
                            // six digits; the listener gets the full string once, with the stored
                            // payType.
                            if (len == 5 && listener != null) {
                                listener.pwdListener(pwdBuilder.toString(), payType);
                            }
                        }
                    }

                }
            }
        });
        gridView.setNumColumns(3);
        gridView.setHorizontalSpacing(DimenTool.dip2px(getContext(), 10));
        gridView.setVerticalSpacing(DimenTool.dip2px(getContext(), 10));
        // Twelve keys fill four rows of three columns; the blank at index 9 keeps "0" under "8",
        // and "x" sits last.
        array = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "x"};
        adapter = new MyGridAdapter();
        gridView.setAdapter(adapter);
    }

    public PayAgentInfoFeeView(Context context) {
        super(context);
    }

    public static PayAgentInfoFeeView build(Context context) {
        return PayAgentInfoFeeView_.build(context);
    }

    public void setPwdListener(PwdListener l) {
        this.listener = l;
    }

    /**
     * Amounts are compared as raw longs. With money 500 and fee 800, the yue row is hidden and the
     * not-enough row shown; with money 800 and fee 800, the yue row is shown with the formatted
     * money.
     */
    public void setData(long money, long fee, boolean offLineable) {
        if (money < fee) {
            yuePayLayout.setVisibility(GONE);
            yueLineView.setVisibility(GONE);
            wxLineView.setVisibility(VISIBLE);
            yueNotEnoughLayout.setVisibility(VISIBLE);
            xianxiaPayText.setVisibility(GONE);
        } else {
            yuePayLayout.setVisibility(VISIBLE);
            yueLineView.setVisibility(VISIBLE);
            wxLineView.setVisibility(GONE);
            yueNotEnoughLayout.setVisibility(GONE);
            moneyText.setText("(可用余额" + Wallet.format(money) + ")");
            xianxiaPayText.setVisibility(VISIBLE);
        }
        infoFeeText.setText("￥" + Wallet.format(fee));
        this.offLineable = offLineable;
        // This runs after the branch above, so offLineable alone decides whether the xianxia
        // option ends up visible.
        if (offLineable) {
            xianxiaPayText.setVisibility(VISIBLE);
        } else {
            xianxiaPayText.setVisibility(GONE);
        }
    }

    /**
     * Returns to the option panel and empties the password. A new builder replaces the old one,
     * and every mask slot is cleared; payType and the selected option stay as they were.
     */
    public void revert() {
        payLayout.setVisibility(VISIBLE);
        payPwdLayout.setVisibility(GONE);
        pwdBuilder = new StringBuilder(6);
        for (int i = 0; i < textViews.length; i++) {
            TextView tv = textViews[i];
            tv.setText("");
        }
    }

    public void wxPay() {
        // The guard makes a repeated tap a no-op. Selecting wx always deselects yue, so at most
        // one of the two rows is selected at a time.
        if (!wxPayLayout.isSelected()) {
            wxPayLayout.setSelected(true);
            yuePayLayout.setSelected(false);
            wxChoiceImage.setVisibility(View.VISIBLE);
            yueChoiceImage.setVisibility(View.GONE);
        }
    }

    public void yuePay() {
        if (!yuePayLayout.isSelected()) {
            wxPayLayout.setSelected(false);
            yuePayLayout.setSelected(true);
            wxChoiceImage.setVisibility(View.GONE);
            yueChoiceImage.setVisibility(View.VISIBLE);
        }
    }

    public void xianxiaPay() {
        payType = 3;
        if (listener != null) {
            listener.pwdListener("", 3);
        }
    }

    /**
     * With no row selected, only a toast is shown. wx reports type 2 with an empty password at
     * once. yue sets type 1 and swaps the option panel for the keypad panel, so the password
     * arrives later from the grid.
     */
    public void payText() {
        if (!wxPayLayout.isSelected() && !yuePayLayout.isSelected()) {
            ToastUtl.showToast("请选择支付方式", getContext(), 0);
        } else {
            if (wxPayLayout.isSelected()) {
                payType = 2;
                if (listener != null) {
                    listener.pwdListener("", 2);
                }
            } else if (yuePayLayout.isSelected()) {
                payType = 1;
                payLayout.setVisibility(GONE);
                // The outgoing panel slides left off screen while the keypad panel slides in from
                // the right, both over 500 ms.
                payLayout.setAnimation(moveOutAnimation());
                payPwdLayout.setVisibility(VISIBLE);
                payPwdLayout.setAnimation(moveInAnimation());
            }
        }
    }

    /**
     * Serves the twelve key labels from array; getItem returns the String that the grid click
     * handler compares against.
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
            // Every position except the last one, "x", is drawn as a text cell; the last is drawn
            // as an icon layout.
            if (position != array.length - 1) {
                TextView text;
                if (convertView == null) {
                    text = createTextView();
                    // The view stores itself as its tag, so a recycled convertView can be reused
                    // after an instanceof check on the tag.
                    text.setTag(text);
                } else {
                    if (convertView.getTag() instanceof TextView) {
                        text = (TextView) convertView.getTag();
                    } else {
                        text = createTextView();
                        text.setTag(text);
                    }
                }
                String key = array[position];
                if (key.equals("")) {
                    text.setText("");
                    // The blank key gets a transparent background, so it looks like an empty space
                    // in the grid.
                    text.setBackgroundColor(0x00000000);
                } else if (key.equals("x")) {
                    text.setText("删除");
                } else {
                    text.setText(key);
                }
                return text;
            } else {
                LinearLayout layout;
                if (convertView == null) {
                    layout = createLayout();
                    layout.setTag(layout);
                } else {
                    if (convertView.getTag() instanceof FrameLayout) {
                        layout = (LinearLayout) convertView.getTag();
                    } else {
                        layout = createLayout();
                        layout.setTag(layout);
                    }
                }
                return layout;
            }
        }

    }

    public TextView createTextView() {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        // setTextAppearance runs after this, so any size or color the style sets wins.
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        text.setTextColor(Color.parseColor("#3c4f5e"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            text.setTextAppearance(getContext(), R.style.baseTextStyle);
        // Three equal columns: if getWidthPx gives 1080 and dip2px(40) gives 120, each cell is
        // (1080 - 120) / 3 = 320 px wide and 44 dip tall.
        int w = (DimenTool.getWidthPx(getContext()) - DimenTool.dip2px(getContext(), 40)) / 3;
        text.setLayoutParams(new GridView.LayoutParams(w, DimenTool.dip2px(getContext(), 44)));
        return text;
    }

    public LinearLayout createLayout() {
        ImageView img = new ImageView(getContext());
        img.setImageResource(R.drawable.btn_szjp_delete);
        img.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout layout = new LinearLayout(getContext());
        layout.setGravity(Gravity.CENTER);
        int w = (DimenTool.getWidthPx(getContext()) - DimenTool.dip2px(getContext(), 40)) / 3;
        layout.setLayoutParams(new GridView.LayoutParams(w, DimenTool.dip2px(getContext(), 44)));
        layout.addView(img);
        return layout;
    }

    public interface PwdListener {
        void pwdListener(String pwd, int payType);
    }

    public TranslateAnimation moveOutAnimation() {
        // Moves from the view's own position to one full screen width to the left, using the same
        // width measure as the grid cells.
        TranslateAnimation a = new TranslateAnimation(0, -DimenTool.getWidthPx(getContext()), 0, 0);
        a.setDuration(500);
        return a;
    }

    public TranslateAnimation moveInAnimation() {
        TranslateAnimation a = new TranslateAnimation(DimenTool.getWidthPx(getContext()), 0, 0, 0);
        a.setDuration(500);
        return a;
    }

    /**
     * Marks the sheet as dismissed by reporting payType -1 with an empty password; close2 reports
     * exactly the same.
     */
    public void close() {
        payType = -1;
        if (listener != null)
            listener.pwdListener("", -1);
    }

    public void close2() {
        payType = -1;
        if (listener != null)
            listener.pwdListener("", -1);
    }

}
