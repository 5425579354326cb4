/*
 * Lets the user pick one document category, highlights the chosen row and posts a HuiDanTypeEvent
 * with its numeric key and display name. builder stores the initial selection in the static type
 * field before building, and during the build afterView reads it to highlight that row. Each click
 * handler passes the same number to select and to typeKey, so the highlight and the posted key
 * always agree.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.utl.BusProvider;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.pop_dd_danjutype)
public class DanjuTypePop extends LinearLayout {
    /**
     * These have no annotation; DanjuTypePop_.onViewChanged assigns them before it calls
     * afterView. select needs all six to be non-null.
     */
    TextView luqiaoTV, youqiTV, huidanTV, qitaTV, quanbuTV, lukuangTV;
    /**
     * Static, so every instance shares it: the most recent builder call sets the starting
     * highlight for any instance built later. Clicks do not update it.
     */
    private static int type;

    /**
     * type is set before build because build runs afterView, which reads it. Setting it afterwards
     * would not change the first highlight.
     */
    public static DanjuTypePop builder(Context context,int type) {
        DanjuTypePop.type=type;
        return DanjuTypePop_.build(context);
    }

    @AfterViews
    void afterView() {
        select(type);
    }

    @Click
    void luqiao() {
        // The colours change before the event is posted, so the pop already shows the new choice
        // when listeners run.
        select(1);
        HuiDanTypeEvent event = new HuiDanTypeEvent();
        event.typeKey = 1;
        event.typeName = "路桥费";
        BusProvider.getInstance().post(event);
    }

    @Click
    void youqi() {
        select(2);
        HuiDanTypeEvent event = new HuiDanTypeEvent();
        event.typeKey = 2;
        event.typeName = "油气费";
        BusProvider.getInstance().post(event);
    }

    @Click
    void huidan() {
        select(3);
        HuiDanTypeEvent event = new HuiDanTypeEvent();
        event.typeKey = 3;
        event.typeName = "回单";
        BusProvider.getInstance().post(event);
    }

    @Click
    void qita() {
        select(4);
        HuiDanTypeEvent event = new HuiDanTypeEvent();
        event.typeKey = 4;
        event.typeName = "其它";
        BusProvider.getInstance().post(event);
    }

    @Click
    void quanbu() {
        select(0);
        HuiDanTypeEvent event = new HuiDanTypeEvent();
        event.typeKey = 0;
        event.typeName = "全部单据";
        BusProvider.getInstance().post(event);
    }

    /**
     * Here lukuang is key 5 and qita is key 4, while DanJuPop posts 4 for luKuang and 5 for qiTa,
     * so the two sets of codes are not interchangeable.
     */
    @Click
    void lukuang() {
        select(5);
        HuiDanTypeEvent event = new HuiDanTypeEvent();
        event.typeKey = 5;
        event.typeName = "实时路况";
        BusProvider.getInstance().post(event);
    }

    public DanjuTypePop(Context context) {
        super(context);
    }

    /**
     * Static nested class, so an event holds no reference to the pop. typeKey equals the number
     * the handler passed to select.
     */
    public static class HuiDanTypeEvent {
        public int typeKey;
        public String typeName;
    }

    /**
     * Paints exactly one label in theme_color and the other five white; for example, select(2)
     * colours only youqiTV. A value outside 0 to 5 matches no case and leaves every colour as it
     * was. The parameter hides the static type field inside this method.
     */
    private void select(int type){
        switch (type){
            case 0:
                luqiaoTV.setTextColor(getResources().getColor(R.color.white));
                youqiTV.setTextColor(getResources().getColor(R.color.white));
                huidanTV.setTextColor(getResources().getColor(R.color.white));
                qitaTV.setTextColor(getResources().getColor(R.color.white));
                quanbuTV.setTextColor(getResources().getColor(R.color.theme_color));
                lukuangTV.setTextColor(getResources().getColor(R.color.white));
                break;
            case 1:
                luqiaoTV.setTextColor(getResources().getColor(R.color.theme_color));
                youqiTV.setTextColor(getResources().getColor(R.color.white));
                huidanTV.setTextColor(getResources().getColor(R.color.white));
                qitaTV.setTextColor(getResources().getColor(R.color.white));
                quanbuTV.setTextColor(getResources().getColor(R.color.white));
                lukuangTV.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                luqiaoTV.setTextColor(getResources().getColor(R.color.white));
                youqiTV.setTextColor(getResources().getColor(R.color.theme_color));
                huidanTV.setTextColor(getResources().getColor(R.color.white));
                qitaTV.setTextColor(getResources().getColor(R.color.white));
                quanbuTV.setTextColor(getResources().getColor(R.color.white));
                lukuangTV.setTextColor(getResources().getColor(R.color.white));
                break;
            case 3:
                luqiaoTV.setTextColor(getResources().getColor(R.color.white));
                youqiTV.setTextColor(getResources().getColor(R.color.white));
                huidanTV.setTextColor(getResources().getColor(R.color.theme_color));
                qitaTV.setTextColor(getResources().getColor(R.color.white));
                quanbuTV.setTextColor(getResources().getColor(R.color.white));
                lukuangTV.setTextColor(getResources().getColor(R.color.white));
                break;
            case 4:
                luqiaoTV.setTextColor(getResources().getColor(R.color.white));
                youqiTV.setTextColor(getResources().getColor(R.color.white));
                huidanTV.setTextColor(getResources().getColor(R.color.white));
                qitaTV.setTextColor(getResources().getColor(R.color.theme_color));
                quanbuTV.setTextColor(getResources().getColor(R.color.white));
                lukuangTV.setTextColor(getResources().getColor(R.color.white));
                break;
            case 5:
                luqiaoTV.setTextColor(getResources().getColor(R.color.white));
                youqiTV.setTextColor(getResources().getColor(R.color.white));
                huidanTV.setTextColor(getResources().getColor(R.color.white));
                qitaTV.setTextColor(getResources().getColor(R.color.white));
                quanbuTV.setTextColor(getResources().getColor(R.color.white));
                lukuangTV.setTextColor(getResources().getColor(R.color.theme_color));
                break;
        }
    }

}
