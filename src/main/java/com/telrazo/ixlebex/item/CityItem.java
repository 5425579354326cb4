/*
 * Shows a city's child cities as tappable labels in a flow layout and hands the tapped one back to
 * the hosting activity. afterView sets 5dp spacing once the FlowLayout is bound, and update clears
 * and refills it for each city. A tap sets result code 120 with the row position and the chosen
 * child city, then finishes the activity, so the view's context must be an Activity.
 */
package com.telrazo.ixlebex.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.apmem.tools.layouts.FlowLayout;

@EViewGroup(R.layout.item_city)
public class CityItem  extends LinearLayout{

    @ViewById(R.id.flowlayout)
    FlowLayout myFL;


    public CityItem(Context context) {
        super(context);
    }

    public static CityItem build(Context context){
        return CityItem_.build(context);
    }

    @AfterViews
    void afterView(){
        myFL.setHorizontalSpacing(DimenTool.dip2px(getContext(), 5));
        myFL.setVerticalSpacing(DimenTool.dip2px(getContext(), 5));

    }

    public void update(City city,final int position){
        // Clearing first matters when the view is reused for another city; without it the previous
        // city's labels would stay.
        myFL.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,FlowLayout.LayoutParams.WRAP_CONTENT);

        myFL.setVisibility(VISIBLE);
        final List<City> childList=city.city;
        // A city with no child list leaves the layout empty but visible.
        if (childList==null) {
            return;
        }

        // 为每个子城市生成一个可点击的文本
        for (int i = 0; i < childList.size(); i++) {
            // Copied to a final local so each listener captures its own row's index rather than
            // the loop variable.
            final int childIndex=i;
            TextView tv = new TextView(getContext());
            tv.setText(childList.get(i).regionName);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(DimenTool.dip2px(getContext(), 30), DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 30), DimenTool.dip2px(getContext(), 40));

            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            //设置textView里边的字体颜色
            tv.setTextColor(getResources().getColorStateList(R.color.black_theme_color_selector));

            tv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View clickedView) {
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    intent.putExtra("city", (Parcelable) childList.get(childIndex));
                    ((Activity) getContext()).setResult(120, intent);
                    ((Activity) getContext()).finish();
                }
            });
            myFL.addView(tv, layoutParams);

        }

    }

}
