/*
 * A view that inflates the effective-time layout into itself and turns taps on three of its
 * children into EffectiveTimePopEvent posts on the bus from BusProvider, so the host learns the
 * choice from the event's type rather than through a callback.
 */
package com.telrazo.ixlebex.pop

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.utl.BusProvider

class EffectiveTimePop(context: Context) : LinearLayout(context), View.OnClickListener {


    var emptyView: View? = null;
    var timeTv1: TextView? = null;
    var timeTv2: TextView? = null;

    init {

        // Passing this as root attaches the layout to this view, so the lookups below search its
        // children.
        var view = LayoutInflater.from(context).inflate(R.layout.pop_effective_time, this);
        emptyView = view.findViewById(R.id.empty);
        timeTv1 = view.findViewById(R.id.timeTv1);
        timeTv2 = view.findViewById(R.id.timeTv2);
        initData()
    }

    fun initData() {
        emptyView?.setOnClickListener(this);
        timeTv1?.setOnClickListener(this);
        timeTv2?.setOnClickListener(this);
    }

    override fun onClick(v: View?) {
        // Views match by identity: empty posts 3, timeTv1 posts 1, timeTv2 posts 2.
        if (v == emptyView) {
            BusProvider.getInstance().post(EffectiveTimePopEvent(3));
        } else if (v == timeTv1) {
            BusProvider.getInstance().post(EffectiveTimePopEvent(1));
        } else if (v == timeTv2) {
            BusProvider.getInstance().post(EffectiveTimePopEvent(2));
        }
    }

    class EffectiveTimePopEvent(type: Int) {
        var type = type;
    }
}
