/*
 * Shows one selectable search condition, built by AndroidAnnotations from the
 * search_condition_item layout. update binds the text, position, type and selected flag and
 * applies the matching look. A click flips the flag, switches to the other look and reports type,
 * position and the new flag to the registered SelectListener.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.search_condition_item)
public class SearchConditionItem extends LinearLayout {

    @ViewById
    ImageView imageView;
    @ViewById
    TextView contentText;
    @ViewById
    RelativeLayout parentLayout;

    public SearchConditionItem(Context context) {
        super(context);
    }

    boolean isSelector;

    int position;
    int type;

    public static SearchConditionItem build(Context context) {
        return SearchConditionItem_.build(context);
    }

    /**
     * Runs after view injection, so parentLayout, imageView and contentText are set by the time
     * the click listener uses them.
     */
    @AfterViews
    public void afterView() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch follows the old value, so a selected item becomes unselected and the
                // listener receives false.
                if (isSelector) {
                    parentLayout.setBackgroundResource(R.drawable.search_goods_condition_selector);
                    imageView.setImageResource(R.drawable.ico_shaixuan_tianjia);
                    contentText.setTextColor(getResources().getColorStateList(R.color.city_item_text_selector));
                    isSelector = false;
                } else {
                    parentLayout.setBackgroundResource(R.drawable.theme_sliod_round_rect);
                    imageView.setImageResource(R.drawable.ico_shaixuan_yixuan);
                    contentText.setTextColor(getResources().getColor(R.color.white));
                    isSelector = true;
                }
                if (listener != null) {
                    // type and position are the values from the last update call.
                    listener.selectListener(type, position, isSelector);
                }
            }
        });
    }

    public void update(String content, int position, int type, boolean isSelector) {
        this.isSelector = isSelector;

        this.type = type;
        this.position = position;
        // Null or empty content clears the text instead of keeping an old value.
        if (!TextUtils.isEmpty(content)) {
            contentText.setText(content);
        } else {
            contentText.setText("");
        }
        // Applies the same two looks as the click handler, but does not notify the listener.
        if (isSelector) {
            parentLayout.setBackgroundResource(R.drawable.theme_sliod_round_rect);
            imageView.setImageResource(R.drawable.ico_shaixuan_yixuan);
            contentText.setTextColor(getResources().getColor(R.color.white));
        } else {
            parentLayout.setBackgroundResource(R.drawable.search_goods_condition_selector);
            imageView.setImageResource(R.drawable.ico_shaixuan_tianjia);
            contentText.setTextColor(getResources().getColorStateList(R.color.city_item_text_selector));
        }
    }

    /**
     * Null until setSelectListener is called, and while null a click only changes the look.
     */
    SelectListener listener;

    public interface SelectListener {
        void selectListener(int type, int position, boolean isSelect);
    }

    public void setSelectListener(SelectListener listener) {
        this.listener = listener;
    }

}
