/*
 * A RecyclerView adapter over plain ViewHolder types; RecyclerView asks getItemCount for the size,
 * then calls onCreateViewHolder and onBindViewHolder for each shown position.
 */
package com.telrazo.ixlebex.me.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * 认领车辆
 */
class SelectedCarAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        TODO("not implemented")
    }

    override fun getItemCount(): Int {
        TODO("not implemented")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        TODO("not implemented")
    }
}
