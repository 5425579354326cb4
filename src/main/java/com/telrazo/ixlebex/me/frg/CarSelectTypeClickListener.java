/*
 * Forwards a click to CarSelectFrg.handleShowTypePopClick, passing the six views captured at
 * construction together with the view that was clicked, so the fragment can work on those views
 * without holding them itself.
 */
package com.telrazo.ixlebex.me.frg;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class CarSelectTypeClickListener implements View.OnClickListener {
    private final CarSelectFrg fragment;
    private final ImageView imageView;
    private final TextView textView;
    private final View view;
    private final ImageView imageView2;
    private final RelativeLayout relativeLayout;
    private final LinearLayout linearLayout;

    public CarSelectTypeClickListener(CarSelectFrg fragment, ImageView imageView, TextView textView, View view, ImageView imageView2, RelativeLayout relativeLayout, LinearLayout linearLayout) {
        this.fragment = fragment;
        this.imageView = imageView;
        this.textView = textView;
        this.view = view;
        this.imageView2 = imageView2;
        this.relativeLayout = relativeLayout;
        this.linearLayout = linearLayout;
    }

    @Override
    public final void onClick(View view) {
        // Two views reach the fragment: this.view is the one captured at construction, and the
        // parameter view is the one clicked, which shadows the field.
        fragment.handleShowTypePopClick(imageView, textView, this.view, imageView2, relativeLayout, linearLayout, view);
    }
}
