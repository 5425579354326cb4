/*
 * Drives a bottom-anchored dialog with an on-screen keyboard for typing a plate into eight slot
 * views, `tv1` to `tv8`. Slot 1 takes a character from the `provinces` keyboard; slots 2 to 8 take
 * keys from the `letters` keyboard. Tapping a slot (`onClick`) focuses it and rebuilds the
 * matching keyboard with the slot's current text preselected. A key press writes its text into
 * that slot, then `perclick` focuses the next slot, and `judgeDate` enables the action button once
 * the plate is complete. `tvInputCache` and `tvProvinceCache` track the focused slot and the
 * highlighted key, and every handler shares them.
 */
package com.telrazo.ixlebex.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

public class PlateDialog extends Dialog implements View.OnClickListener {

    private Context context;
    /**
     * `tvInputCache` is the focused slot; `onClick` compares against it to skip rebuilding and to
     * reset its background. `tvProvinceCache` is the highlighted key on whichever keyboard is
     * showing; every key handler un-highlights it first.
     */
    private TextView tvInputCache, tvProvinceCache, tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tvNew, tvAction;
    private LinearLayout llProvince, llLetter;
    /**
     * Rows of the slot-1 keyboard. Row index 3 is laid out differently: it gets a delete key, and
     * its last three entries are kept invisible.
     */
    private String[][] provinces = {
            {"京", "津", "冀", "鲁", "晋", "蒙", "辽", "吉", "黑"},
            {"沪", "苏", "浙", "皖", "闽", "赣", "豫", "鄂", "湘"},
            {"粤", "桂", "渝", "川", "贵", "云", "藏", "陕", "甘"},
            {"青", "琼", "新", "宁", "港", "澳", "台"}
    };
    /**
     * Rows of the keyboard for slots 2 to 8. The digit row (index 0) is disabled for slot 2, and
     * row index 3 also gets the 挂 key and a delete key.
     */
    private String[][] letters = {
            {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"},
            {"A", "B", "C", "D", "E", "F", "G", "H", "J", "K"},
            {"L", "M", "N", "P", "Q", "R", "S", "T", "U", "V"},
            {"W", "X", "Y", "Z"}
    };
    private resultListener listener;
    private Drawable drawableNor, drawablePre;
    /**
     * When true, slot 8 is in use. The required length becomes 8 instead of 7, `getValue` includes
     * `tv8`, slot 7 advances to slot 8, and 挂 is disabled at slot 7 unless already chosen.
     */
    private boolean isNew = false;

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public PlateDialog setResultListener(resultListener listener) {
        this.listener = listener;
        return this;
    }

    Vibrator vibrator;

    public PlateDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        // Used for a 30 ms pulse on every key and delete press.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_plate);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Pins the dialog to the bottom edge at full screen width, like a keyboard.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // Off and on icons for the `tvNew` toggle.
        drawableNor = context.getResources().getDrawable(R.drawable.plate_btn_xz_nor);
        drawablePre = context.getResources().getDrawable(R.drawable.plate_btn_xz_pre);
        llProvince = findViewById(R.id.ll_province);
        llLetter = findViewById(R.id.ll_letters);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);
        tv5 = findViewById(R.id.tv5);
        tv6 = findViewById(R.id.tv6);
        tv7 = findViewById(R.id.tv7);
        tv8 = findViewById(R.id.tv8);
        tvNew = findViewById(R.id.tv_new);
        tvNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads `!isNew` before the flip on the next line, so the icon shows the state
                // being switched to.
                tvNew.setCompoundDrawablesRelativeWithIntrinsicBounds(!isNew ? drawablePre : drawableNor, null, null, null);
                isNew = !isNew;
                Log.e("debuguser", "onClick: " + isNew);
                if (isNew) {
                    tv8.setVisibility(View.VISIBLE);
                    tv8.setBackgroundResource(R.drawable.shape_input_normal);
                    // After switching on, `tv8` is empty, because switching off clears it. A
                    // length of 7 therefore means slots 1 to 7 are all filled.
                    if (getValue().length() == 7) {
                        // 挂 is not allowed at slot 7 in eight-slot mode, so it is removed and the
                        // user is sent back to refill slot 7.
                        if (tv7.getText().equals("挂")) {
                            tv7.setText("");
                            if (tvProvinceCache != null) {
                                tvProvinceCache.setBackgroundResource(R.drawable.shape_normal);
                                tvProvinceCache.setTextColor(0xff333333);
                                tvProvinceCache = null;
                            }
                            // If slot 7 is already focused, `performClick` returns early without
                            // rebuilding. `initLetter` rebuilds explicitly so the 挂 key now shows
                            // as disabled.
                            tv7.performClick();
                            initLetter(7, "");
                        } else {
                            // Slots 1 to 7 are complete with a normal character, so focus moves to
                            // the newly shown slot 8.
                            tv8.performClick();
                        }
                    } else { //刚刚编辑到了第七位，还没开始编辑第八位

                        // Only when slot 7 is focused does its keyboard need rebuilding, so that
                        // the 挂 key becomes disabled.
                        if (tvInputCache == tv7) {
                            tv7.performClick();
                            initLetter(7, tv7.getText().toString());
                        }
                    }
                } else {
                    // Clearing and disabling `tv8` keeps stale text out of a later switch-on and
                    // stops the hidden slot from being tapped.
                    tv8.setVisibility(View.GONE);
                    tv8.setBackgroundResource(R.drawable.shape_input_normal);
                    tv8.setText("");
                    tv8.setEnabled(false);
                    // Focus on slot 8 moves back to slot 7. Focus already on slot 7 is rebuilt so
                    // that 挂 becomes available again.
                    if (tvInputCache == tv7 || tvInputCache == tv8) {
                        tv7.performClick();
                        initLetter(7, tv7.getText().toString());
                    }
                }
                // The required length has just changed, so the action button state is recomputed.
                judgeDate();
            }
        });
        tvAction = findViewById(R.id.tv_action);
        // Stays disabled until `judgeDate` sees a complete plate.
        tvAction.setEnabled(false);
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Hands the joined slot text to the listener, if one was set; the dialog is
                    // not dismissed here.
                    listener.result(getValue());
                }
            }
        });
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tv5.setOnClickListener(this);
        tv6.setOnClickListener(this);
        tv7.setOnClickListener(this);
        tv8.setOnClickListener(this);
        // Slots 2 to 8 start disabled. Each is enabled in `onClick` when it is first reached,
        // usually through `perclick`.
        tv2.setEnabled(false);
        tv3.setEnabled(false);
        tv4.setEnabled(false);
        tv5.setEnabled(false);
        tv6.setEnabled(false);
        tv7.setEnabled(false);
        tv8.setEnabled(false);
        // Slot 1 is marked focused directly, without going through `onClick`, and the slot-1
        // keyboard is built with no key preselected.
        tvInputCache = tv1;
        initProvince("");
    }

    /**
     * Enables the action button only at the exact length for the current mode, and swaps its text
     * colour to match. Every key is one character, so length counts filled slots. For example, 6
     * filled slots in seven-slot mode leaves it disabled with the faded colour.
     */
    private void judgeDate() {
        if (isNew) {
            tvAction.setTextColor(getValue().length() == 8 ? 0xff01D28E : 0xffA4E7C2);
            tvAction.setEnabled(getValue().length() == 8);
        } else {
            tvAction.setTextColor(getValue().length() == 7 ? 0xff01D28E : 0xffA4E7C2);
            tvAction.setEnabled(getValue().length() == 7);
        }
    }

    /**
     * Replaces the slot-1 keyboard with the letter keyboard for slot `index`, from 2 to 8. The key
     * whose text equals `selectText` is highlighted and stored in `tvProvinceCache`. Each key
     * writes into slot `index` and then advances focus.
     */
    private void initLetter(final int index, String selectText) {
        llProvince.setVisibility(View.GONE);
        llLetter.setVisibility(View.VISIBLE);
        llLetter.removeAllViews();
        // This one params object is reused for every row, so margin and gravity are simply
        // reapplied each time.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < letters.length; i++) {
            LinearLayout linearLayout = new LinearLayout(context);
            params.setMargins(0, 0, 0, 20);
            params.gravity = Gravity.CENTER;
            linearLayout.setLayoutParams(params);
            linearLayout.setGravity(Gravity.CENTER);
            // Rows 0 to 2 are plain equal-weight key rows. Row 3 is built in the else branch with
            // extra keys.
            if (i != 3) {
                for (String letter : letters[i]) {
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    TextView tv = new TextView(context);
                    params2.setMargins(8, 0, 8, 0);
                    params2.gravity = Gravity.CENTER;
                    tv.setLayoutParams(params2);
                    tv.setGravity(Gravity.CENTER);
                    tv.setText(letter);
                    tv.setTypeface(Typeface.DEFAULT_BOLD);
                    tv.setTextSize(16);
                    // Slot 2 cannot take a digit, so the whole digit row is greyed out and
                    // disabled when building for it.
                    if (i == 0 && index == 2) {
                        tv.setBackgroundResource(R.drawable.shape_unclick);
                        tv.setEnabled(false);
                        tv.setTextColor(0xffaaaaaa);
                    } else if (letter.equals(selectText)) {
                        tv.setTextColor(0xffffffff);
                        tv.setBackgroundResource(R.drawable.shape_select);
                        tvProvinceCache = tv;
                    } else {
                        tv.setTextColor(0xff333333);
                        tv.setBackgroundResource(R.drawable.shape_normal);
                    }
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            vibrator.vibrate(30);
                            if (tvProvinceCache != null) {
                                tvProvinceCache.setBackgroundResource(R.drawable.shape_normal);
                                tvProvinceCache.setTextColor(0xff333333);
                            }
                            TextView tv = (TextView) v;
                            tv.setTextColor(0xffffffff);
                            // The slot text is set before `perclick` moves focus, and `judgeDate`
                            // runs last so that it counts the new character.
                            setText(index, tv.getText().toString());
                            tv.setBackgroundResource(R.drawable.shape_select);
                            tvProvinceCache = tv;
                            // `perclick` usually rebuilds the keyboard for the next slot,
                            // discarding this key. `tvProvinceCache` is replaced only if that
                            // slot's text matches a new key. For slot 8, or slot 7 in seven-slot
                            // mode, nothing advances and this key stays highlighted.
                            perclick(index);
                            judgeDate();
                        }
                    });
                    linearLayout.addView(tv);
                }
            } else {
                // Row 3 nests its four letters, the 挂 key and the delete key inside one inner row.
                LinearLayout linearLayout1 = new LinearLayout(context);
                LinearLayout linearLayout2 = new LinearLayout(context);
                for (String letter : letters[3]) {
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    TextView tv = new TextView(context);
                    params2.setMargins(8, 0, 8, 0);
                    params2.gravity = Gravity.CENTER;
                    tv.setLayoutParams(params2);
                    tv.setGravity(Gravity.CENTER);
                    tv.setText(letter);
                    tv.setTypeface(Typeface.DEFAULT_BOLD);
                    tv.setTextSize(16);
                    if (letter.equals(selectText)) {
                        tv.setTextColor(0xffffffff);
                        tv.setBackgroundResource(R.drawable.shape_select);
                        tvProvinceCache = tv;
                    } else {
                        tv.setTextColor(0xff333333);
                        tv.setBackgroundResource(R.drawable.shape_normal);
                    }
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (tvProvinceCache != null) {
                                tvProvinceCache.setBackgroundResource(R.drawable.shape_normal);
                                tvProvinceCache.setTextColor(0xff333333);
                            }
                            vibrator.vibrate(30);
                            TextView tv = (TextView) v;
                            tv.setTextColor(0xffffffff);
                            setText(index, tv.getText().toString());
                            tv.setBackgroundResource(R.drawable.shape_select);
                            tvProvinceCache = tv;
                            perclick(index);
                            judgeDate();
                        }
                    });
                    linearLayout1.addView(tv);
                }
                // A fixed 200 px width, shared by the 挂 key and the delete container, so both stay
                // the same size.
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(200, ViewGroup.LayoutParams.MATCH_PARENT);
                params3.gravity = Gravity.CENTER;
                params3.setMargins(8, 0, 8, 0);
                TextView tv = new TextView(context);
                tv.setLayoutParams(params3);
                tv.setText("挂");
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                tv.setGravity(Gravity.CENTER);
                // 挂 is usable at slot 8 always. At slot 7 it is usable only in seven-slot mode, or
                // when it is already the chosen text.
                if (index == 7) {
                    if ("挂".equals(selectText)) {
                        tv.setTextColor(0xffffffff);
                        tv.setBackgroundResource(R.drawable.shape_select);
                        tvProvinceCache = tv;
                    } else {
                        // In eight-slot mode, 挂 at slot 7 is greyed out and disabled unless that
                        // slot already holds it.
                        if (isNew) {
                            tv.setBackgroundResource(R.drawable.shape_unclick);
                            tv.setTextColor(0xffaaaaaa);
                            tv.setEnabled(false);
                        } else {
                            tv.setTextColor(0xff333333);
                            tv.setBackgroundResource(R.drawable.shape_normal);
                        }
                    }
                } else if (index == 8) {
                    if ("挂".equals(selectText)) {
                        tv.setTextColor(0xffffffff);
                        tv.setBackgroundResource(R.drawable.shape_select);
                        tvProvinceCache = tv;
                    } else {
                        tv.setTextColor(0xff333333);
                        tv.setBackgroundResource(R.drawable.shape_normal);
                    }
                } else {
                    tv.setBackgroundResource(R.drawable.shape_unclick);
                    tv.setTextColor(0xffaaaaaa);
                    tv.setEnabled(false);
                }
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tvProvinceCache != null) {
                            tvProvinceCache.setBackgroundResource(R.drawable.shape_normal);
                            tvProvinceCache.setTextColor(0xff333333);
                        }
                        vibrator.vibrate(30);
                        TextView tv = (TextView) v;
                        tv.setTextColor(0xffffffff);
                        setText(index, tv.getText().toString());
                        tv.setBackgroundResource(R.drawable.shape_select);
                        tvProvinceCache = tv;
                        perclick(index);
                        judgeDate();
                    }
                });
                LinearLayout linearLayout3 = new LinearLayout(context);
                linearLayout3.setGravity(Gravity.CENTER);
                linearLayout3.setLayoutParams(params3);
                ImageView imageView = new ImageView(context);
                linearLayout3.setBackgroundResource(R.drawable.shape_delete);
                imageView.setImageResource(R.drawable.icon_back_delete);
                linearLayout1.addView(tv);
                linearLayout3.addView(imageView);
                // Delete acts on this keyboard's slot `index` and may move focus back one slot.
                linearLayout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vibrator.vibrate(30);
                        delete(index);
                        judgeDate();
                    }
                });
                linearLayout1.addView(linearLayout3);
                linearLayout.addView(linearLayout1);
            }
            llLetter.addView(linearLayout);
        }
    }

    /**
     * Handles delete from the letter keyboard for slot `index`. `index` must be 1 to 8, or `tv`
     * stays null. A filled slot is cleared in place. An empty slot sends focus back to the
     * previous slot and clears that one. Example: slots read "京","A","" with focus on slot 3.
     * `tv3` is empty, so `tv2.performClick()` rebuilds the keyboard with "A" highlighted, and
     * `tv2` is cleared.
     */
    private void delete(int index) {
        TextView tv = null;
        switch (index) {
            case 1:
                tv = tv1;
                break;
            case 2:
                tv = tv2;
                break;
            case 3:
                tv = tv3;
                break;
            case 4:
                tv = tv4;
                break;
            case 5:
                tv = tv5;
                break;
            case 6:
                tv = tv6;
                break;
            case 7:
                tv = tv7;
                break;
            case 8:
                tv = tv8;
                break;
        }
        // A filled slot is emptied and focus stays put.
        if (!TextUtils.isEmpty(tv.getText().toString())) {
            tv.setText("");
        } else {
            // Moves focus back first; that rebuilds the keyboard, and the province keyboard
            // appears for slot 1. There is no case 1, so an empty slot 1 stays as it is.
            switch (index) {
                case 2:
                    tv1.performClick();
                    tv = tv1;
                    break;
                case 3:
                    tv2.performClick();
                    tv = tv2;
                    break;
                case 4:
                    tv3.performClick();
                    tv = tv3;
                    break;
                case 5:
                    tv4.performClick();
                    tv = tv4;
                    break;
                case 6:
                    tv5.performClick();
                    tv = tv5;
                    break;
                case 7:
                    tv6.performClick();
                    tv = tv6;
                    break;
                case 8:
                    tv7.performClick();
                    tv = tv7;
                    break;
            }
            tv.setText("");
        }
        // The step-back rebuild preselected the old text, which has now been cleared, so that
        // highlight is removed and forgotten.
        if (tvProvinceCache != null) {
            tvProvinceCache.setBackgroundResource(R.drawable.shape_normal);
            tvProvinceCache.setTextColor(0xff333333);
            tvProvinceCache = null;
        }
    }

    /**
     * Moves focus to the slot after `index` by simulating a tap, which runs `onClick` and rebuilds
     * the keyboard for it.
     */
    private void perclick(int index) {
        switch (index) {
            case 1:
                tv2.performClick();
                break;
            case 2:
                tv3.performClick();
                break;
            case 3:
                tv4.performClick();
                break;
            case 4:
                tv5.performClick();
                break;
            case 5:
                tv6.performClick();
                break;
            case 6:
                tv7.performClick();
                break;
            case 7:
                // Slot 7 advances only when slot 8 is in use. Slot 8 is last, so it has no case.
                if (isNew) {
                    tv8.performClick();
                }
                break;
        }
    }

    /**
     * Writes a key's text into slots 2 to 8. Slot 1 has no case here; province keys set `tv1`
     * directly.
     */
    private void setText(int index, String content) {
        switch (index) {
            case 2:
                tv2.setText(content);
                break;
            case 3:
                tv3.setText(content);
                break;
            case 4:
                tv4.setText(content);
                break;
            case 5:
                tv5.setText(content);
                break;
            case 6:
                tv6.setText(content);
                break;
            case 7:
                tv7.setText(content);
                break;
            case 8:
                tv8.setText(content);
                break;
        }
    }

    /**
     * Shows and rebuilds the slot-1 keyboard, highlighting the key equal to `selectText` and
     * storing it in `tvProvinceCache`. Each key writes `tv1` and then advances to slot 2.
     */
    private void initProvince(String selectText) {
        llLetter.setVisibility(View.GONE);
        llProvince.setVisibility(View.VISIBLE);
        llProvince.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        for (int i = 0; i < provinces.length; i++) {
            LinearLayout linearLayout = new LinearLayout(context);
            params.setMargins(0, 0, 0, 20);
            params.gravity = Gravity.CENTER;
            linearLayout.setLayoutParams(params);
            // The last row puts its keys in a weighted inner row and adds a wrap-width delete key
            // to the right.
            if (i == 3) {
                LinearLayout linearLayout1 = new LinearLayout(context);
                linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                LinearLayout linearLayout3 = new LinearLayout(context);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params2.gravity = Gravity.CENTER;
                linearLayout3.setLayoutParams(params2);
                for (String province : provinces[i]) {
                    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    TextView tv = new TextView(context);
                    params3.setMargins(8, 0, 8, 0);
                    params3.gravity = Gravity.CENTER;
                    tv.setLayoutParams(params3);
                    tv.setGravity(Gravity.CENTER);
                    // These three keys are INVISIBLE rather than GONE, so they still take their
                    // space and keep the row's keys aligned.
                    if (province.equals("港") || province.equals("澳") || province.equals("台")) {
                        tv.setVisibility(View.INVISIBLE);
                    } else {
                        tv.setVisibility(View.VISIBLE);
                    }
                    tv.setText(province);
                    tv.setTypeface(Typeface.DEFAULT_BOLD);
                    if (province.equals(selectText)) {
                        tv.setTextColor(0xffffffff);
                        tv.setBackgroundResource(R.drawable.shape_select);
                        tvProvinceCache = tv;
                    } else {
                        tv.setTextColor(0xff333333);
                        tv.setBackgroundResource(R.drawable.shape_normal);
                    }
                    tv.setTextSize(16);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (tvProvinceCache != null) {
                                tvProvinceCache.setBackgroundResource(R.drawable.shape_normal);
                                tvProvinceCache.setTextColor(0xff333333);
                            }
                            vibrator.vibrate(30);
                            TextView tv = (TextView) v;
                            tv.setTextColor(0xffffffff);
                            // Fills slot 1, then `perclick(1)` moves focus to slot 2 and swaps in
                            // the letter keyboard.
                            tv1.setText(tv.getText().toString());
                            tv.setBackgroundResource(R.drawable.shape_select);
                            tvProvinceCache = tv;
                            perclick(1);
                            judgeDate();
                        }
                    });
                    linearLayout1.addView(tv);
                }
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                params3.gravity = Gravity.CENTER;
                params3.setMargins(8, 0, 8, 0);
                ImageView imageView = new ImageView(context);
                imageView.setBackgroundResource(R.drawable.shape_delete);
                imageView.setImageResource(R.drawable.icon_back_delete);
                imageView.setLayoutParams(params3);
                imageView.setPadding(60, 0, 60, 0);
                // Clears slot 1 only and removes the key highlight; focus and keyboard stay on
                // slot 1.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vibrator.vibrate(30);
                        tv1.setText("");
                        if (tvProvinceCache != null) {
                            tvProvinceCache.setBackgroundResource(R.drawable.shape_normal);
                            tvProvinceCache.setTextColor(0xff333333);
                            tvProvinceCache = null;
                        }
                        judgeDate();
                    }
                });
                linearLayout3.addView(imageView);

                linearLayout.addView(linearLayout1);
                linearLayout.addView(linearLayout3);
            } else {
                for (String province : provinces[i]) {
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    TextView tv = new TextView(context);
                    params2.setMargins(8, 0, 8, 0);
                    params2.gravity = Gravity.CENTER;
                    tv.setLayoutParams(params2);
                    tv.setGravity(Gravity.CENTER);
                    tv.setText(province);
                    tv.setTypeface(Typeface.DEFAULT_BOLD);
                    if (province.equals(selectText)) {
                        tv.setTextColor(0xffffffff);
                        tv.setBackgroundResource(R.drawable.shape_select);
                        tvProvinceCache = tv;
                    } else {
                        tv.setTextColor(0xff333333);
                        tv.setBackgroundResource(R.drawable.shape_normal);
                    }
                    tv.setTextSize(16);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (tvProvinceCache != null) {
                                tvProvinceCache.setBackgroundResource(R.drawable.shape_normal);
                                tvProvinceCache.setTextColor(0xff333333);
                            }
                            vibrator.vibrate(30);
                            TextView tv = (TextView) v;
                            tv.setTextColor(0xffffffff);
                            tv1.setText(tv.getText().toString());
                            tv.setBackgroundResource(R.drawable.shape_select);
                            tvProvinceCache = tv;
                            perclick(1);
                            judgeDate();
                        }
                    });
                    linearLayout.addView(tv);
                }
            }
            llProvince.addView(linearLayout);
        }
    }


    /**
     * Receives the joined plate text when the enabled action button is pressed.
     */
    public interface resultListener {
        void result(String text);
    }

    /**
     * Handles a tap on any slot view, whether from the user or from `performClick` in code.
     */
    @Override
    public void onClick(View v) {
        final TextView tv = (TextView) v;
        // Enables the slot the first time it is focused, so the user can tap it directly from then
        // on.
        tv.setEnabled(true);
        // Re-tapping the focused slot does nothing, so the current keyboard and highlight are
        // kept.
        if (tvInputCache == tv) {
            return;
        }
        if (tvInputCache != null) {
            tvInputCache.setBackgroundResource(R.drawable.shape_input_normal);
        }
        tv.setBackgroundResource(R.drawable.shape_input_select);
        // Builds the keyboard for the tapped slot with its current text preselected. Any view
        // other than `tv1` to `tv7` is treated as slot 8.
        if (tv == tv1) {
            initProvince(tv1.getText().toString());
        } else if (tv == tv2) {
            initLetter(2, tv.getText().toString());
        } else if (tv == tv3) {
            initLetter(3, tv.getText().toString());
        } else if (tv == tv4) {
            initLetter(4, tv.getText().toString());
        } else if (tv == tv5) {
            initLetter(5, tv.getText().toString());
        } else if (tv == tv6) {
            initLetter(6, tv.getText().toString());
        } else if (tv == tv7) {
            initLetter(7, tv.getText().toString());
        } else {
            initLetter(8, tv.getText().toString());
        }
        // Recorded after the rebuild, so the next slot tap can reset this slot's background.
        tvInputCache = tv;
    }

    /**
     * Joins the slot texts in order, adding `tv8` only in eight-slot mode. For example, slots
     * "京","A","1","2","3","4","5" give "京A12345", with length 7.
     */
    private String getValue() {
        return tv1.getText().toString()
                .concat(tv2.getText().toString())
                .concat(tv3.getText().toString())
                .concat(tv4.getText().toString())
                .concat(tv5.getText().toString())
                .concat(tv6.getText().toString())
                .concat(tv7.getText().toString())
                .concat(isNew ? tv8.getText().toString() : "");
    }
}
