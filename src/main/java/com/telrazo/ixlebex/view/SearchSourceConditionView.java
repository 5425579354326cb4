/*
 * Shows the home screen's top bar: a departure name, a destination name and a filter toggle, all
 * kept in step with bus events. builder makes the layout-bound subclass and stores the Activity
 * that is later used to launch city pickers and to change the window. The view registers with the
 * shared Otto bus in its constructor, and pairs unregister and register with window detach and
 * attach. setRoute, searchGoodsEvent, searchEvent and resetEvent then update the labels and the
 * filter icon. The text views are bound only after the layout is inflated, so events and update()
 * need to arrive after build returns.
 */
package com.telrazo.ixlebex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.SearchRouteHis;
import com.telrazo.ixlebex.db.SearchRouteHisDB;
import com.telrazo.ixlebex.db2.NewCity;
import com.telrazo.ixlebex.main.activity.CityActivity;
import com.telrazo.ixlebex.main.activity.MainActivity;
import com.telrazo.ixlebex.utl.BusProvider;

import java.lang.reflect.Field;

/**
 * 主页顶部筛选
 */
public class SearchSourceConditionView extends LinearLayout {

	/**
	 * These views are assigned by the subclass once the layout is inflated, and they stay null
	 * before that.
	 */
	LinearLayout parentLL;
    TextView sourceNameText;
    TextView targetNameText;
    TextView sxText;
    ImageView sxImage;

    /**
     * These hold the last cities chosen through searchGoodsEvent, one per side; the labels show
     * their shortened names.
     */
    NewCity startCity;
    NewCity endCity;
    public long count;
    /**
     * Tracks bus registration so that register and unregister stay paired across the constructor,
     * attach and detach; a view that is detached and then attached again registers once more.
     */
    private boolean busRegistered;

	public static SearchSourceConditionView builder(Activity $Activity) {
		// The layout is inflated with the Activity's base context, while the Activity itself is
		// kept for starting pickers and for window changes.
		SearchSourceConditionView mSearchSourceConditionView = SearchSourceConditionView_.build($Activity.getBaseContext());
		mSearchSourceConditionView.setActivity($Activity);
		return mSearchSourceConditionView;
	}

	public SearchSourceConditionView(Context context) {
		super(context);
        BusProvider.getInstance().register(this);
        busRegistered = true;
	}

    public SearchSourceConditionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        BusProvider.getInstance().register(this);
        busRegistered = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!busRegistered) {
            BusProvider.getInstance().register(this);
            busRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (busRegistered) {
            BusProvider.getInstance().unregister(this);
            busRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    Activity activity;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * true gives the theme colour, the selected icon and the filtered label; false restores the
     * plain look. searchEvent and resetEvent apply these same two looks.
     */
    public void hasFilter(boolean isFilter){
        if(isFilter){
            sxText.setTextColor(getResources().getColor(R.color.theme_color));
            sxImage.setImageResource(R.drawable.nav_sx_select);

            sxText.setText("已筛选");
        }else{
            sxText.setTextColor(getResources().getColor(R.color.txt_search));
            sxImage.setImageResource(R.drawable.nav_sx);

            sxText.setText("筛选");
        }
    }

    public void afterView() {
    }

    public void update(){
        // Reads one saved route from history and shows it through setRoute, so it is shortened the
        // same way; with no record the labels stay unchanged.
        SearchRouteHis searchRouteHis = SearchRouteHisDB.getDaoSession(getActivity()).getSearchRouteHisDao()
                .getSearchRouteHisOne();
        if(searchRouteHis!=null){
            RouteEvent routeEvent = new RouteEvent();
            routeEvent.start = searchRouteHis.startCityRegionName;
            routeEvent.end = searchRouteHis.endCityRegionName;

            setRoute(routeEvent);
        }
    }

    /**
     * 出发地和目的地的填充
     */
    @Subscribe
    public void setRoute(RouteEvent busEvent){
        // Both names must be non-null here. A name longer than four characters keeps its first
        // three plus "..", so "ABCDEF" becomes "ABC..", while a four-character name is shown
        // whole.
        String start = busEvent.start;
        String end = busEvent.end;


        if(start.length()>4){
            start = start.substring(0, 3) + "..";
        }
        if(end.length()>4){
            end = end.substring(0, 3) + "..";
        }

        sourceNameText.setText(start);
        targetNameText.setText(end);

    }

    public static class RouteEvent{
	    public String start;
	    public String end;

	    /**
	     * 判断是否有处理的对象传进来
	     */
	    public boolean isNull(){
	        // true when either side is null or empty; setRoute does not check this itself.
	        return TextUtils.isEmpty(start)||TextUtils.isEmpty(end);
	    }
	  }

    @Subscribe
    public void searchGoodsEvent(MainActivity.SearchGoodsEvent searchGoodsEvent){
        // isStart selects the departure side, otherwise the destination side. The nickname is
        // shown unless it is empty, in which case the region name is used, and either is shortened
        // as in setRoute.
        boolean isStart = searchGoodsEvent.isStart;
        NewCity newCity = searchGoodsEvent.newCity;

        String newName;
        if(isStart){
            startCity = newCity;
            String srcNick = TextUtils.isEmpty(newCity.nickName) ? newCity.regionName : newCity.nickName;
            newName = srcNick.length()>4?srcNick.substring(0,3)+"..":srcNick;
            sourceNameText.setText(newName);
        }else{
            endCity = newCity;
            String destNick = TextUtils.isEmpty(newCity.nickName) ? newCity.regionName : newCity.nickName;
            newName = destNick.length()>4?destNick.substring(0,3)+"..":destNick;
            targetNameText.setText(newName);
        }
    }

    public void sourceLayout(View v){
        // Does nothing until setActivity has been called. Both pickers use request code 110 and
        // are told apart only by the isStart extra.
        if(getActivity()==null){
            return;
        }
        Intent intent = CityActivity.intentBuilder(getActivity());
        intent.putExtra("isStart", true);
        intent.putExtra("title", "出发地");
        getActivity().startActivityForResult(intent, 110);
    }

    public void targetLayout(View v){
        if(getActivity()==null){
            return;
        }
        Intent intent = CityActivity.intentBuilder(getActivity());
        intent.putExtra("isStart", false);
        intent.putExtra("title", "目的地");
        getActivity().startActivityForResult(intent, 110);
    }

    @Subscribe
    public void searchEvent(SearchConditionEvent searchConditionEvent){
        // Only type 3 switches the filter to its selected look; other types leave it as it is, and
        // this handler never resets it.
        if(searchConditionEvent.type==3){
            sxText.setTextColor(getResources().getColor(R.color.theme_color));
            sxImage.setImageResource(R.drawable.nav_sx_select);

            sxText.setText("已筛选");
        }
    }

    @Subscribe
    public void resetEvent(SearchConditionView.ResetEvent resetEvent){
        // Any reset event restores the unfiltered look, whatever it contains.
        sxText.setTextColor(getResources().getColor(R.color.txt_search));
        sxImage.setImageResource(R.drawable.nav_sx);

        sxText.setText("筛选");
    }

    public void sxLayout(View v){
        // Tapping the filter area does nothing unless a listener has been set.
        if(sxListener!=null) {
            sxListener.sxListener();
        }
    }

    SxListener sxListener;
    public interface SxListener{
        void sxListener();
    }

    public void setSxListener(SxListener sxListener){
        this.sxListener = sxListener;
    }

    public void backgroundAlpha(float bgAlpha)
    {
        // An alpha from 0 to 1 dims the whole Activity window; setActivity must have been called
        // first.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
            // Finds the resource id of the platform's internal status_bar_height dimension by
            // reflection, then converts it to pixels; any failure is printed and 0 is returned.
            c = Class.forName( "com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField( "status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public static class SearchConditionEvent{
        public NewCity startCity;
        public NewCity endCity;
        public int isCertified;// 是否车主认证
        public int isFreight;// 是否一口价
        public int isAssureEmpty;// 是否担保
        public String goodsType;// 货物类型
        public String carType;// 用车类型
        public String carLength;// 车长
        public String vehicleConstruct;//车辆特殊
        public String vehicleLength;//挂车长度
        public String srcLocalCode;
        public String destLocalCode;

        /**
         * Tells event kinds apart; searchEvent acts only on 3.
         */
        public int type;//用于区别是哪种类型
    }

    public static class OthersEvent{
        public String xiangtiLeixingString;
        public String goodsTypeString;
        public String vehicleSpecialString;

        public boolean isNull(){
            // true when any of the three strings is null or empty.
            return TextUtils.isEmpty(xiangtiLeixingString)||TextUtils.isEmpty(goodsTypeString)||TextUtils.isEmpty(vehicleSpecialString);
        }
    }
}
