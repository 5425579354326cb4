/*
 * Shows a list of past searches as tappable text chips in a flow layout. Tapping a chip posts a
 * HistoryEvent carrying its text on the bus. The clear action empties the stored history under the
 * "oilHistory" key of the "oilHistoryACache" cache and removes every chip. The flow layout, the
 * divider line and the clear click are bound through AndroidAnnotations, and afterView sets 10dp
 * spacing between chips.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.util.ACache;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;

import org.apmem.tools.layouts.FlowLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_search_oil_history)
public class SearchOilHistoryView extends LinearLayout {
    @ViewById
    FlowLayout flowLayout;
    @ViewById
    View lineView;


    public SearchOilHistoryView(Context context) {
        super(context);
    }

    public static SearchOilHistoryView build(Context context){
        return SearchOilHistoryView_.build(context);
    }

    @AfterViews
    public void afterView(){
        flowLayout.setVerticalSpacing(DimenTool.dip2px(getContext(), 10));
        flowLayout.setHorizontalSpacing(DimenTool.dip2px(getContext(), 10));
    }

    @Click
    public void clear(){
        ACache.get(getContext(),"oilHistoryACache").put("oilHistory","");
        flowLayout.removeAllViews();
    }

    /**
     * Rebuilds every chip on each call. A null array is ignored and keeps the current chips, while
     * an empty array hides the divider line and leaves no chips.
     */
    public void setData(String[] historys){
        if(historys==null){
            return;
        }

        if(historys.length==0){
            lineView.setVisibility(GONE);
        }else{
            lineView.setVisibility(VISIBLE);
        }

        flowLayout.removeAllViews();

        for(int i=0 ; i<historys.length;i++){
            // Declared final so the click listener can read the text of this particular chip.
            final TextView textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setTextColor(Color.parseColor("#666666"));
            FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
                    FlowLayout.LayoutParams.WRAP_CONTENT, DimenTool.dip2px(getContext(), 30));
            textView.setPadding(DimenTool.dip2px(getContext(), 20), 0, DimenTool.dip2px(getContext(), 20), 0);
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.oil_station_history_background);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("哈哈哈哈", "我点击了");
                    BusProvider.getInstance().post(new HistoryEvent(textView.getText().toString()));
                }
            });
            textView.setText(historys[i]);
            flowLayout.addView(textView);
        }
    }

    public class HistoryEvent {
        public String history;
        public HistoryEvent(String history){
            this.history = history;
        }
    }
}
