/*
 * A popup window with a single wheel that lists vehicle plate numbers and opens at a given index.
 * Confirming posts a SelectCarNumberEvent with the selected plate and a SelectCarItemEvent with
 * the index and vehicle id, then dismisses. Cancel only dismisses. A scrolling flag, kept by the
 * scroll listener, decides whether change callbacks re-apply the current item. The adapter reads
 * the constructor's list directly.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wheel.widget.OnWheelChangedListener;
import com.wheel.widget.OnWheelScrollListener;
import com.wheel.widget.WheelView;
import com.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.OilCar;
import com.telrazo.ixlebex.event.SelectCarItemEvent;
import com.telrazo.ixlebex.event.SelectCarNumberEvent;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.List;

public class WheelViewCarNumberPop extends PopupWindow {

    WheelView leftWheelView;
    Context context;
    LeftAdapter leftAdapter;
    /**
     * True from scroll start until scroll finish.
     */
    boolean scrolling;
    TextView sureText;
    TextView cancleText;
    List<OilCar> newVehicleInformationList;
    BtnClickListener listener;

    /**
     * position should be a valid index into the list; the confirm handler indexes the list with
     * the current item, so an empty list leaves nothing it can read.
     */
    public WheelViewCarNumberPop(final Context context,List<OilCar> newVehicleInformationList, int position) {
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.pop_wheel_newview, null);
        this.newVehicleInformationList = newVehicleInformationList;
        leftWheelView = (WheelView) v.findViewById(R.id.title);
        sureText = (TextView) v.findViewById(R.id.sure);
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both events read getCurrentItem at click time, so they describe the same
                // vehicle.
                BusProvider.getInstance().post(new SelectCarNumberEvent(1,newVehicleInformationList.get(leftWheelView.getCurrentItem()).platenumber ));
                BusProvider.getInstance().post(new SelectCarItemEvent(leftWheelView.getCurrentItem() ,newVehicleInformationList.get(leftWheelView.getCurrentItem()).vehicleid ));
                dismiss();
            }
        });
        cancleText = (TextView) v.findViewById(R.id.cancle);
        cancleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        leftWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // During a drag the wheel settles its own position, and outside a scroll the new
                // value is applied explicitly.
                if (!scrolling) {
                    leftWheelView.setCurrentItem(newValue);
                }
            }
        });

        leftWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
            }
        });

        // Five rows visible at once, with the middle one marked by the foreground drawable.
        leftWheelView.setVisibleItems(5);
        leftWheelView.setDrawShadows(false);

        leftWheelView.setWheelBackground(R.drawable.white_rect);
        leftWheelView.setWheelForeground(R.drawable.wheel_selector);


        leftAdapter = new LeftAdapter(context);
        leftWheelView.setViewAdapter(leftAdapter);
        setContentView(v);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is a third of the screen height reported by DimenTool; for example, a 1920px
        // screen gives 640px.
        setHeight(DimenTool.getHeightPx(context) / 3);
        // Set after the adapter is attached so the index is checked against a real item count.
        leftWheelView.setCurrentItem(position);
    }

    public void setBtnClickListener(BtnClickListener listener) {
        this.listener = listener;
    }



    public class LeftAdapter extends AbstractWheelTextAdapter {


        protected LeftAdapter(Context context) {
            super(context);
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView == null) {
                textView = new TextView(context);
                textView.setTag(textView);
            } else {
                // Reused rows come back through their tag, so the styling below is re-applied on
                // each call.
                textView = (TextView) convertView.getTag();
            }
            textView.setPadding(0, DimenTool.dip2px(context, 10), 0, DimenTool.dip2px(context, 10));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(20);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setText(newVehicleInformationList.get(index).platenumber);
            return textView;
        }

        @Override
        public int getItemsCount() {
            // Item count tracks the shared list, which the wheel reads on each call.
            return newVehicleInformationList.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return newVehicleInformationList.get(leftWheelView.getCurrentItem()).platenumber;
        }


    }

    public interface BtnClickListener {
        public void sureBtnClickListener(String  s);
    }
}
