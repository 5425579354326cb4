/*
 * A two-option sort bar for distance and price. OilSortView_ binds the fields, connects the
 * distance and price layouts to distance() and price(), and then calls afterView, which selects
 * distance first. Choosing an option gives it the selected text, its icon and a pale background,
 * and clears the other option. Each choice posts an OilSortEvent on the bus. Tapping the view
 * itself posts type 0 with an empty name.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.utl.BusProvider;

public class OilSortView extends LinearLayout {

  TextView distanceText;
  ImageView distanceImage;
  TextView priceText;
  ImageView priceImage;
  RelativeLayout distanceLayout;
  RelativeLayout priceLayout;

  public static OilSortView build(Context context) {
    return OilSortView_.build(context);
  }

  /**
   * Reads all six fields, so it must run after they are bound. OilSortView_ calls it last in
   * onViewChanged.
   */
  public void afterView() {
    distanceText.setSelected(true);
    distanceImage.setVisibility(View.VISIBLE);
    distanceLayout.setBackgroundColor(Color.parseColor("#FAFCFF"));
    priceText.setSelected(false);
    priceImage.setVisibility(View.GONE);
    priceLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

    // Tapping outside both option layouts reaches this view and posts type 0.
    OilSortView.this.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        BusProvider.getInstance().post(new OilSortEvent(0, ""));
      }
    });
  }

  public OilSortView(Context context) {
    super(context);
  }

  /**
   * Types posted in this file: 0 for a tap on the view itself, 1 for distance, 2 for price.
   */
  public class OilSortEvent {
    public int type;
    public String name;

    public OilSortEvent(int type, String name) {
      this.type = type;
      this.name = name;
    }
  }

  public void distance() {
    // The styles change only when distance is not already selected, but the event below is posted
    // on every tap, including a repeat tap.
    if (!distanceText.isSelected()) {
      distanceText.setSelected(true);
      distanceImage.setVisibility(View.VISIBLE);
      distanceLayout.setBackgroundColor(Color.parseColor("#FAFCFF"));
      priceText.setSelected(false);
      priceImage.setVisibility(View.GONE);
      priceLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    BusProvider.getInstance().post(new OilSortEvent(1, "距离最近"));
  }

  public void price() {
    // Like distance(): the styles change only on a switch, and type 2 is posted on every tap.
    if (!priceText.isSelected()) {
      distanceText.setSelected(false);
      distanceImage.setVisibility(View.GONE);
      distanceLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
      priceText.setSelected(true);
      priceImage.setVisibility(View.VISIBLE);
      priceLayout.setBackgroundColor(Color.parseColor("#FAFCFF"));
    }

    BusProvider.getInstance().post(new OilSortEvent(2, "价格最低"));
  }
}
