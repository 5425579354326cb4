/*
 * Offers three sort choices, matching Constant's DISTANCE_SORT, REN_QI_SORT and TIME_SORT, and
 * shows which one is active. Click handlers attached by ThemeSortView_ call distance, zan or auto.
 * Each of these recolours the labels through setTextChoiced and posts a SortEvent with the
 * matching constant on the BusProvider bus. afterView marks time sort as active without posting an
 * event.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.Constant;
import com.telrazo.ixlebex.utl.BusProvider;

public class ThemeSortView extends LinearLayout {

    LinearLayout distanceLayout;
    LinearLayout zanLayout;
    LinearLayout autoLayout;
    TextView distanceText;
    TextView autoText;
    TextView zanText;

    public ThemeSortView(Context context) {
        super(context);
    }

    /**
     * Delegates to ThemeSortView_.build, which inflates view_theme_sort and binds the fields this
     * class uses.
     */
    public static ThemeSortView build(Context _context) {
        return ThemeSortView_.build(_context);
    }

    public void afterView() {

        setTextChoiced(Constant.Companion.getTIME_SORT());
    }

    public void distance() {
        setTextChoiced(Constant.Companion.getDISTANCE_SORT());
        BusProvider.getInstance().post(new SortEvent(Constant.Companion.getDISTANCE_SORT()));
    }

    public void zan() {
        setTextChoiced(Constant.Companion.getREN_QI_SORT());
        BusProvider.getInstance().post(new SortEvent(Constant.Companion.getREN_QI_SORT()));
    }

    public void auto() {
        setTextChoiced(Constant.Companion.getTIME_SORT());
        BusProvider.getInstance().post(new SortEvent(Constant.Companion.getTIME_SORT()));
    }

    /**
     * Paints the chosen label in theme_color and gives the other two the sort_text_selector colour
     * list. A value matching none of the three constants leaves every label unchanged.
     */
    public void setTextChoiced(int position) {
        if (position == Constant.Companion.getDISTANCE_SORT()) {
            distanceText.setTextColor(getResources().getColor(R.color.theme_color));
            autoText.setTextColor(getResources().getColorStateList(R.color.sort_text_selector));
            zanText.setTextColor(getResources().getColorStateList(R.color.sort_text_selector));
        } else if (position == Constant.Companion.getTIME_SORT()) {
            autoText.setTextColor(getResources().getColor(R.color.theme_color));
            distanceText.setTextColor(getResources().getColorStateList(R.color.sort_text_selector));
            zanText.setTextColor(getResources().getColorStateList(R.color.sort_text_selector));
        } else if (position == Constant.Companion.getREN_QI_SORT()) {
            zanText.setTextColor(getResources().getColor(R.color.theme_color));
            autoText.setTextColor(getResources().getColorStateList(R.color.sort_text_selector));
            distanceText.setTextColor(getResources().getColorStateList(R.color.sort_text_selector));
        }
    }

    /**
     * Inner, non-static class, so it can only be created with a ThemeSortView instance.
     * Subscribers read type to learn the chosen sort constant.
     */
    public class SortEvent {
        public SortEvent(int _type) {
            type = _type;
        }

        public int type;
    }
}
