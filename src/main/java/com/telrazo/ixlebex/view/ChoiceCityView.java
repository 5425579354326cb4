/*
 * A vertical layout with a header above a CityGridView; the header mirrors the grid's drill-down
 * level. When the grid reports a level change, the title shows that region's name. Below the top
 * level, the header is shown with a back icon. At the top "全国" level, the header is either hidden
 * or shown with a delete icon, depending on the flag passed to afterView. Tapping the icon steps
 * the grid back while it can and otherwise calls the CloseListener. afterView must run before use,
 * because it loads the grid's data and creates the stacks that canBack and back read.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.db2.NewCity;
import com.telrazo.ixlebex.utl.DimenTool;

public class ChoiceCityView extends LinearLayout {

    CityGridView gridView;
    CityGridView.StackChangeListener stackChangelistener;
    RelativeLayout layout;
    TextView tv;
    ImageView back;
    boolean showclose;

    CloseListener closeListener;
    public interface CloseListener{
        void close();
    }
    public ChoiceCityView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        gridView = new CityGridView(getContext());
        RelativeLayout rl = getHeadView();
        layout = rl;
        addView(rl);
        addView(gridView);
        // This wrapper updates the header first and then forwards to the listener stored by
        // setStackChangeListener. That setter only replaces the forwarded target, not this
        // wrapper.
        gridView.setStackChangeListener(new CityGridView.StackChangeListener() {

            @Override
            public void change(NewCity c) {
                if(tv!=null){
                    tv.setText(c.regionName);
                }
                // "全国" matches the root entry that CityGridView.afterView places at the bottom of
                // its level stack, so this branch runs when the grid returns to the top level.
                if(c.regionName.equals("全国")){
                    if(showclose){
                        layout.setVisibility(View.VISIBLE);
                        back.setImageResource(R.drawable.city_delete_selector);
                    }else{
                        layout.setVisibility(View.GONE);
                        back.setImageResource(R.drawable.city_delete_selector);
                    }

                }else{
                    layout.setVisibility(View.VISIBLE);
                    back.setImageResource(R.drawable.city_back_selector);
                }
                if(stackChangelistener!=null)
                    stackChangelistener.change(c);
            }

        });
    }


    /**
     * Besides returning the header, this assigns the back and tv fields, which the constructor's
     * stack listener depends on.
     */
    public RelativeLayout getHeadView(){
        RelativeLayout rl = new RelativeLayout(getContext());
        rl.setPadding(0, DimenTool.dip2px(getContext(), 3f), 0, DimenTool.dip2px(getContext(), 3f));
        RelativeLayout.LayoutParams llt=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rl.setLayoutParams(llt);

        RelativeLayout.LayoutParams bl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        bl.leftMargin = DimenTool.dip2px(getContext(), 8f);
        back = new ImageView(getContext());
        back.setImageResource(R.drawable.city_delete_selector);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // canBack is true while the grid has a previous list stacked; at the top level a
                // tap closes instead of going back.
                if(canBack()){
                    back();
                }else{
                    if(closeListener!=null){
                        closeListener.close();
                    }
                }
            }
        });


        rl.addView(back,bl);

        RelativeLayout.LayoutParams rv = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rv.rightMargin = DimenTool.dip2px(getContext(), 20f);
        // The title is centered horizontally, while the icon sits at the left with an 8dp margin.
        rv.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv = new TextView(getContext());
        tv.setTextColor(getContext().getResources().getColor(R.color.theme_color));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        tv.setText("全国");
        rl.addView(tv,rv);
        return rl;
    }

    /**
     * This two-argument form always hides the header and leaves showclose unchanged, which is
     * false unless set by the other overload.
     */
    public void afterView(boolean hasProvice,boolean addNationwide){
        gridView.afterView(hasProvice,addNationwide);
        layout.setVisibility(View.GONE);
    }
    /**
     * showclose is stored so that later returns to the top level keep the header visible with the
     * delete icon, or keep it hidden, in line with this call.
     */
    public void afterView(boolean hasProvice,boolean addNationwide,boolean show_delete_after_nationwide){
        gridView.afterView(hasProvice,addNationwide);
        showclose =show_delete_after_nationwide;
        if(show_delete_after_nationwide==true)
        {
            layout.setVisibility(View.VISIBLE);

        }else{
            layout.setVisibility(View.GONE);
        }
    }



    public void setSelectCityListener(CityGridView.SelectCityListener listener){
        gridView.setSelectCityListener(listener);
    }

    public void setStackChangeListener(CityGridView.StackChangeListener listener){
        stackChangelistener = listener;
    }
    public void setCloseListener(ChoiceCityView.CloseListener listener){
        this.closeListener = listener;
    }

    public void back(){
        gridView.back();
    }

    public boolean canBack(){
        return gridView.canBack();
    }



}
