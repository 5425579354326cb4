/*
 * A ViewHolder that only wraps the given view, with no fields or binding of its own.
 */
package com.telrazo.ixlebex.me.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DefaultViewHolder extends RecyclerView.ViewHolder {

  public DefaultViewHolder(View view) {
    super(view);
  }


}
