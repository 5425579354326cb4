package com.telrazo.ixlebex.me.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrazo.ixlebex.R;

/**
 * Holder for the placeholder row of an empty list (view_car_group_empty, or an EmptyView):
 * callers set the picture, the hint text and the background of the whole row (layout).
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public View layout;
    public ImageView imageView;
    public TextView textView;

    public EmptyViewHolder(View view) {
        super(view);
        layout = view;
        imageView = (ImageView) view.findViewById(R.id.emptyImage);
        textView = (TextView) view.findViewById(R.id.emptyHint);
    }
}
