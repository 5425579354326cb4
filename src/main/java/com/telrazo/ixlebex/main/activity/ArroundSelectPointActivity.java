/*
 * Lets the user pick a location on a map, with an AMapFrg in the upper panel and, below it, an
 * address field over a pull-up list of nearby POIs. The starting coordinates and address come from
 * the "lat", "lon" and "address" intent extras. POI pages arrive over the Otto bus as
 * PoiListEvent, and pulling up asks the map fragment for the next page. Tapping a row or the
 * locate button posts a MoveToSelectedPointEvent to recentre the map. The title's confirm button
 * opens a dialog whose save action returns the edited address and the map's centre as result 411.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlebex.amap.frg.AMapFrg;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.utl.DimenTool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.List;

@EActivity(R.layout.activity_arround_select_point)
public class ArroundSelectPointActivity extends BaseActivity{

    /**
     * Views injected by AndroidAnnotations; they are usable only from afterView onward.
     */
    @ViewById(R.id.list_view)
    PullToRefreshListView listView;
    @ViewById(R.id.maplayout)
    RelativeLayout maplayout;
    @ViewById(R.id.addressLayout)
    LinearLayout addressLayout;
    @ViewById(R.id.contentFrameLayout)
    FrameLayout contentFrameLayout;
    @ViewById(R.id.edit_address)
    EditText editText;
    @ViewById(R.id.deleteImage)
    ImageView deleteImage;
    @ViewById(R.id.arrow_image)
    ImageView arrowImage;

    /**
     * Screen height minus a 50dp strip; the map panel and the address/list panel each get half of
     * it in the split layout.
     */
    int height = 0;
    int screenHeight = 0;
    /**
     * POI rows shown by MyAdapter and read by the item click listener; it stays null until the
     * first PoiListEvent that carries a non-null list.
     */
    private List<PoiItem> listPoi;
    private ListView norListView;
    /**
     * Coordinates carried by the most recent PoiListEvent.
     */
    double myLat;
    double myLon;
    /**
     * Starting point from the intent, 0 when the extra is missing; locationMe recentres the map on
     * it.
     */
    double lat;
    double lon;
    String address;
    TitleFragment.TitleButton rightBtn;
    MyAdapter adapter;
    /**
     * Map fragment built in afterView; the confirm dialog reads its centre point when saving.
     */
    AMapFrg aMapFrg;




    /**
     * Callers add the "lat", "lon" and "address" extras to this intent before starting it.
     */
    public static Intent intentBuilder(Context context){
        return new ArroundSelectPointActivity_.IntentBuilder_(context).get();
    }


    @AfterViews
    void afterView() {

        // Example: a 1920px screen at density 3 gives 1920 - 150 = 1770, so each panel is 885px
        // tall.
        screenHeight = DimenTool.getHeightPx(getActivity());

        height = screenHeight-DimenTool.dip2px(getActivity(),50);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height/2);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);  // 控件在父窗口中底部
        addressLayout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams dirLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height/2);
        // This rule set has no bottom alignment, so the map panel sits at the top of the
        // RelativeLayout above the address panel.
        maplayout.setLayoutParams(dirLayoutParams);

        // Only pull-from-end is enabled, so the empty onPullDownToRefresh is never triggered by
        // the user.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ILoadingLayout endLabels = listView
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉即可加载更多");
        endLabels.setReleaseLabel("松开即可加载更多");
        endLabels.setRefreshingLabel("正在加载更多");


        // Missing extras give (0, 0), which is passed on to the map fragment as its start point.
        lat = getIntent().getDoubleExtra("lat",0);
        lon =getIntent().getDoubleExtra("lon",0);
        address = getIntent().getStringExtra("address");
        if(address!=null)
            editText.setText(address);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The footer stays in its refreshing state until updateList calls
                // onRefreshComplete for the next event.
                listView.setRefreshing();
                more();
            }
        });
        rightBtn = new TitleFragment.TitleButton("确定");
        // The map marker uses the user's logo when one is set, and an empty string otherwise.
        UserInfo userInfo = this.getUserInfo();
        if(userInfo!=null&&userInfo.userLogo!=null&&!userInfo.userLogo.equals("")){
            String logo = userInfo.userLogo;
             aMapFrg = AMapFrg.buildSelectPoint2("", R.drawable.map_lable, lat, lon,logo);
        }else{
             aMapFrg = AMapFrg.buildSelectPoint2("", R.drawable.map_lable, lat, lon,"");
        }
        // The "amap" tag is what more() uses to find the map fragment again.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.title, TitleFragment.build("选择周边",true,rightBtn))
                .replace(R.id.content,aMapFrg , "amap")
                .commit();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The wrapped ListView counts a header view before the POI rows, so click position
                // 1 maps to listPoi index 0.
                PoiItem poiItem = listPoi.get(position-1);
                LatLonPoint pointItem = poiItem.getLatLonPoint();
                AMapFrg.MoveToSelectedPointEvent event = new AMapFrg.MoveToSelectedPointEvent();

                // The POI title replaces whatever is in the field, and that text is what gets
                // saved on confirm.
                editText.setText(poiItem.getTitle());
                event.lat = pointItem.getLatitude();
                event.lon = pointItem.getLongitude();
                getBus().post(event);
            }
        });

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the soft keyboard is open, the list panel collapses to the map-only layout.
                if(softKeyIsOpen()){
                    hideList();
                }
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(softKeyIsOpen()){
                        hideList();
                    }
                    // The clear icon is shown only while the field has focus.
                    deleteImage.setVisibility(View.VISIBLE);
                }else{
                    deleteImage.setVisibility(View.GONE);
                }
            }
        });

        // Rows are separated only by their list_selector background, because the divider height is
        // 0.
        listView.getRefreshableView().setDividerHeight(0);
    }

    /**
     * 删除输入的搜索内容
     */
    @Click
    public void delete(){
        // Clears only the field; the map position is left unchanged.
        editText.setText("");
    }

    @Click
    public void locationMe(){
        // Restores the intent's address and recentres the map on the intent's coordinates, not on
        // the selected POI.
        AMapFrg.MoveToSelectedPointEvent event = new AMapFrg.MoveToSelectedPointEvent();

        if(address!=null)
            editText.setText(address);
        event.lat = lat;
        event.lon = lon;
        getBus().post(event);
    }


    /**
     * Reads the internal status_bar_height dimen through reflection; any failure along the way is
     * printed and yields 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int sizeOne = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            // The field holds a resource id, which is resolved to pixels on the next line.
            sizeOne = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            result = context.getResources().getDimensionPixelSize(sizeOne);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Subscribe
    public void titleBtnEvent(TitleFragment.TitleButton button){
        // Every TitleButton posted on the bus reaches this method, but only the button named "确定"
        // (the right button built in afterView) opens the dialog.
        if(button.name.equals("确定")){
            final TwoBtnDialog twoBtnDialog = new TwoBtnDialog(getActivity());
            twoBtnDialog.setMessage("请确定编辑的地址与地图中红色图标所在位置是否一致");
            twoBtnDialog.setPositiveBtn("保存", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    Intent intent = new Intent();
                    // The address is the trimmed field text, while the coordinates are the map
                    // centre, so the saved point is wherever the map is centred now.
                    intent.putExtra("address",editText.getText().toString().trim());
                    intent.putExtra("lat", aMapFrg.getCenterPointLat());
                    intent.putExtra("lon",aMapFrg.getCenterPointLon());
                    // The caller must check for result code 411 to read these extras.
                    getActivity().setResult(411, intent);
                    getActivity().finish();
                }
            });
            // The "调整" (adjust) listener is empty, so this activity stays open and the map can
            // still be moved.
            twoBtnDialog.setNegativeBtn("调整", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {

                }
            });
            twoBtnDialog.show();
        }
    }

    @Click
    public void head(){
        // The list's visibility decides the toggle: visible collapses to the map-only layout, gone
        // restores the split.
        if(listView.getVisibility()==View.VISIBLE){
             hideList();
        }else{
            showList();
        }
    }

    public void hideList(){

        // Example: a 1920px screen at density 3 with a 72px status bar gives 1920 - 294 - 72 =
        // 1554px for the map.
        RelativeLayout.LayoutParams dirLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight-DimenTool.dip2px(getActivity(),98)-getStatusBarHeight(getActivity()));
        maplayout.setLayoutParams(dirLayoutParams);

        // The Handler is created on the UI thread, so the runnable runs there too: the map is
        // resized first, and 100ms later the address panel shrinks to wrap content and the list is
        // hidden.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                addressLayout.setLayoutParams(layoutParams);
                listView.setVisibility(View.GONE);
                arrowImage.setImageResource(R.drawable.top_arrow);
            }
        }, 100);


    }

    /**
     * Restores the same half-and-half layout that afterView sets up, with the arrow pointing down.
     */
    public void showList(){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height/2);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);  // 控件在父窗口中底部
        addressLayout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams dirLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height/2);
        maplayout.setLayoutParams(dirLayoutParams);
        listView.setVisibility(View.VISIBLE);
        arrowImage.setImageResource(R.drawable.buttom_arrow);
    }



    private void more(){
        // If the "amap" fragment is not found, no next page is requested.
        AMapFrg frg = (AMapFrg) getSupportFragmentManager().findFragmentByTag("amap");
        if(frg!=null)
            frg.nextSearch();
    }

    @Subscribe
    public void updateList(AMapFrg.PoiListEvent event) {
        // The pull-up footer is ended for every event, including the first page.
        listView.onRefreshComplete();
        myLat = event.lat;
        myLon = event.lon;
        if (event.poiList != null) {
            // isMore appends the new page to the current list; otherwise the event's list replaces
            // it. A null poiList leaves listPoi untouched but still refreshes the adapter.
            if (event.isMore) {
                listPoi.addAll(event.poiList);
            } else {
                this.listPoi = event.poiList;
            }
        }
        // The adapter is created lazily on the first event and only notified after that.
        if (adapter == null) {
            adapter = new MyAdapter();
            listView.getRefreshableView().setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }



    /**
     * Reads listPoi directly; getItem returns null and getItemId returns 0, so rows are resolved
     * by position only.
     */
    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            if(listPoi==null)
                return 0;
            return listPoi.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            View v = null;
            if (convertView == null) {
                // A new row is a centred TextView 50dp tall, and it is tagged with itself so the
                // reuse branch can fetch it through getTag.
                tv = new TextView(ArroundSelectPointActivity.this);
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenTool.dip2px(ArroundSelectPointActivity.this
                        , 50)));
                tv.setBackgroundResource(R.drawable.list_selector);
                tv.setTag(tv);
                v = tv;
            } else {
                tv = (TextView) convertView.getTag();
                v = convertView;
            }
            PoiItem item = listPoi.get(position);
            tv.setText(item.getTitle());

            return v;
        }
    }


}
