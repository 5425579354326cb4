/*
 * A panel of oil-type chips in a FlowLayout over a translucent black background. setData rebuilds
 * one TextView chip for each OilType, four to a row by width. Only one chip can be selected at a
 * time. Selecting a chip posts an OilTypeEvent with its code and name, and tapping the selected
 * chip again only clears it. Tapping the background outside the chips posts an OilTypeEvent with
 * empty strings.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.OilType;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_oil_type)
public class OilTypeView extends LinearLayout {

  @ViewById
  FlowLayout flowLayout;

  List<OilType> typeList;

  public static OilTypeView build(Context context) {
    return OilTypeView_.build(context);
  }

  public OilTypeView(Context context) {
    super(context);
  }

  @AfterViews
  public void afterView() {
    // #4D000000 is black at alpha 0x4D, about 30% opaque.
    OilTypeView.this.setBackgroundColor(Color.parseColor("#4D000000"));
    flowLayout.setHorizontalSpacing(DimenTool.dip2px(getContext(), 10));
    flowLayout.setVerticalSpacing(DimenTool.dip2px(getContext(), 10));
    OilTypeView.this.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        BusProvider.getInstance().post(new OilTypeEvent("", ""));
      }
    });
  }

  public void setData(final List<OilType> data) {

    // A null list leaves the current chips and typeList as they are.
    if (null == data) return;
    typeList = data;
    flowLayout.removeAllViews();
    for (int i = 0; i < data.size(); i++) {
      final TextView textView = new TextView(getContext());
      textView.setText(data.get(i).goodsname);
      textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
      textView.setBackgroundResource(R.drawable.white_to_theme_round_selector);
      // The tag holds the chip's index in data; the click handler uses it to find the OilType and
      // to skip itself when it clears the others.
      textView.setTag(i);
      textView.setTextColor(
          getResources().getColorStateList(R.color.black_to_white_selector));
      textView.setGravity(Gravity.CENTER);
      textView.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View v) {
          // Tapping a selected chip clears it and posts no event.
          if (textView.isSelected()) {
            textView.setSelected(false);
          } else {
            textView.setSelected(true);
            final OilType value = data.get(((int) textView.getTag()));
            BusProvider.getInstance()
                .post(new OilTypeEvent(value.goodscode, value.goodsname));
            // Clears every other child so only this chip stays selected.
            for (int j = 0; j < flowLayout.getChildCount(); j++) {
              if (j == ((Integer) textView.getTag())) {
              } else {
                flowLayout.getChildAt(j).setSelected(false);
              }
            }
          }
        }
      });
      // Example on a 1080 px screen at density 3: 50 dp is 150 px, so the width is (1080 - 150) /
      // 4 = 232 px, and the height of 30 dp is 90 px.
      int width = DimenTool.getWidthPx(getContext()) - DimenTool.dip2px(getContext(), 50);
      width /= 4;
      FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(width,
          DimenTool.dip2px(getContext(), 30));
      textView.setLayoutParams(layoutParams);
      flowLayout.addView(textView);
    }
  }

  /**
   * The background tap sends empty strings for both fields.
   */
  public class OilTypeEvent {
    public String oilType;
    public String oilName;

    public OilTypeEvent(String oilType, String oilName) {
      this.oilType = oilType;
      this.oilName = oilName;
    }
  }
}
