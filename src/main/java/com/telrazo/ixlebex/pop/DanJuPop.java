/*
 * Offers a set of document-type actions and reports the choice by posting a PopOprateEvent on the
 * shared bus; what happens next is up to the receiver. The codes are 0 for both empty and cancel,
 * then 1 to 5 for luQiaoFei, youQiFei, huiDan, luKuang and qiTa.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.widget.LinearLayout;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.utl.BusProvider;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.pop_danju)
public class DanJuPop extends LinearLayout{

    public DanJuPop(Context context){
        super(context);
    }

    /**
     * Returns a DanJuPop_, which inflates the layout and binds the click handlers before it is
     * returned.
     */
    public static DanJuPop builder(Context context) {
        return DanJuPop_.build(context);
    }

    @AfterViews
    public void afterView() {
    }

    /**
     * Inner (non-static) class, so each event holds a reference to the DanJuPop that posted it.
     * type is its only payload.
     */
    public class PopOprateEvent {
        public int type;
    }

    @Click
    public void empty() {
        PopOprateEvent event = new PopOprateEvent();
        event.type = 0;
        BusProvider.getInstance().post(event);
    }

    /**
     * Posts the same code as empty, so receivers cannot tell the two apart.
     */
    @Click
    public void cancel() {
        PopOprateEvent event = new PopOprateEvent();
        event.type = 0;
        BusProvider.getInstance().post(event);
    }

    @Click
    public void luQiaoFei() {
        PopOprateEvent event = new PopOprateEvent();
        event.type = 1;
        BusProvider.getInstance().post(event);
    }

    @Click
    public void youQiFei() {
        PopOprateEvent event = new PopOprateEvent();
        event.type = 2;
        BusProvider.getInstance().post(event);
    }

    @Click
    public void huiDan() {
        PopOprateEvent event = new PopOprateEvent();
        event.type = 3;
        BusProvider.getInstance().post(event);
    }

    @Click
    public void luKuang() {
        PopOprateEvent event = new PopOprateEvent();
        event.type = 4;
        BusProvider.getInstance().post(event);
    }

    @Click
    public void qiTa() {
        PopOprateEvent event = new PopOprateEvent();
        event.type = 5;
        BusProvider.getInstance().post(event);
    }

}
