/*
 * Shows a map around the caller's coordinates and a list of nearby addresses, and returns the one
 * the user taps. The map fragment, tagged "amap", does the searching and reports back through two
 * subscribed events. A reverse-geocode result rebuilds the list and records the coordinates, and
 * POI pages are appended to that list. Pulling up at the list's end asks the fragment for the next
 * page. A tap finishes with result code 111, the address text and the recorded coordinates, plus
 * the path of a saved map screenshot when the caller sets isNeedMap.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.BusinessArea;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.ralmetra.R;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlebex.amap.frg.AMapFrg;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.item.AdressItem;
import com.example.flutter_sjbdriver.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_select_point)
public class SelectPointActivity extends BaseActivity {

    @ViewById
    PullToRefreshListView listView;
    @ViewById
    RelativeLayout maplayout;

    AMapFrg aMapFrg;

    public static Intent intentBuilder(Context context) {
        return new SelectPointActivity_.IntentBuilder_(context).get();
    }


    private ListView norListView;
    private MyAdapter myAdapter;
    /**
     * Stays null until the first reverse-geocode event; while it is null the adapter reports zero
     * rows and POI pages are dropped.
     */
    private List<AddressPoint> listPoi;
    /**
     * The start point comes from the caller's lat and lon extras and is 0.0 when an extra is
     * missing.
     */
    double lon, lat;

    @AfterViews
    void afterView() {
        isNeedMap = getIntent().getBooleanExtra("isNeedMap", false);
        if (isNeedMap) {
            // Always the same file in the cache dir, so each screenshot overwrites the last one.
            path = getCacheDir().getAbsolutePath() + "/cachemap.jpg";
        }
        // Only the pull-up gesture is enabled, so the list loads more rows at its end and is never
        // refreshed from the top.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Gets the proxy for the end loading view only (false for start, true for end), so these
        // labels apply to the pull-up indicator.
        ILoadingLayout load = listView.getLoadingLayoutProxy(false, true);
        load.setPullLabel("上拉即可加载更多");
        load.setReleaseLabel("松开即可加载更多");
        load.setRefreshingLabel("正在加载更多");

        lat = getIntent().getDoubleExtra("lat", 0.0);
        lon = getIntent().getDoubleExtra("lon", 0.0);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                listView.setRefreshing();
                // Asks the map fragment for its next results page; the page arrives later as a
                // PoiListEvent, whose handler ends the refresh.
                more();
            }
        });


        myAdapter = new MyAdapter();
        norListView = listView.getRefreshableView();
        norListView.setAdapter(myAdapter);

        // Searches a pipe-separated list of place categories around the start point; the results
        // come back as the two events handled below.
        aMapFrg = AMapFrg.buildGeocoderSearch("医院|学校|超市|电影院|银行|商场|景点|加油站|停车场|餐饮|酒店|4s|住宿|汽车修理|百货|洗车|快餐",
                lat, lon);
        getSupportFragmentManager().beginTransaction()
                .replace(com.telrazo.ixlebex.R.id.title, TitleFragment.build(
                        "选择位置", true))
                .replace(R.id.content, aMapFrg, "amap").commit();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Click positions run one ahead of list indexes, so position 1 reads listPoi[0].
                AddressPoint point = listPoi.get(position - 1);
                String adress = point.address;
                // Position 1 is the first row, which progress makes the full formatted address
                // when one exists, so its address text is returned; later rows return their short
                // name, for example a business area's bare name rather than
                // province+city+district+name.
                if (position > 1) {
                    adress = point.name;
                }
                final Intent intent = new Intent();
                intent.putExtra("address", adress);
                // The returned coordinates are those of the last reverse-geocoded point, not of
                // the tapped row, and they stay 0.0 if no RegeocodeAddressEvent has arrived.
                intent.putExtra("lat", myLat);
                intent.putExtra("lon", myLon);

                if (isNeedMap) {
                    // The result is set only inside the single-argument callback, after the bitmap
                    // is written, so the activity stays open until that callback runs.
                    aMapFrg.getAmap().getMapScreenShot(new AMap.OnMapScreenShotListener() {

                        @Override
                        public void onMapScreenShot(Bitmap bitmap, int status) {

                        }

                        @Override
                        public void onMapScreenShot(Bitmap bitmap) {
                            BitmapUtil.saveBitmap(bitmap, path);
                            intent.putExtra("path", path);
                            getActivity().setResult(111, intent);
                            getActivity().finish();
                        }
                    });
                } else {
                    getActivity().setResult(111, intent);
                    getActivity().finish();
                }
            }
        });
    }

    private void more() {
        // Looks the fragment up by tag rather than using the aMapFrg field, and does nothing if
        // the fragment is not attached.
        AMapFrg frg = (AMapFrg) getSupportFragmentManager().findFragmentByTag("amap");
        if (frg != null) {
            frg.nextSearch();
        }
    }

    @Subscribe
    public void updateList(AMapFrg.PoiListEvent event) {

        // Ends the loading indicator before the null check, so a page that arrives before the
        // first reverse-geocode still clears it.
        listView.onRefreshComplete();
        if (listPoi == null)
            return;
        List<PoiItem> poiList = event.poiList;
        if (poiList != null) {
            for (int i = 0; i < poiList.size(); i++) {
                // Each POI becomes a row named by its title, with its snippet as the address text.
                listPoi.add(new AddressPoint(poiList.get(i).getTitle(), poiList.get(i).getSnippet()));
            }
        }
        myAdapter.notifyDataSetChanged();
    }

    double myLat;
    double myLon;

    @Subscribe
    public void updateList(AMapFrg.RegeocodeAddressEvent event) {
        // These coordinates, not the start point, are what a tap returns.
        myLat = event.lat;
        myLon = event.lon;
        listView.onRefreshComplete();
        // Rebuilds listPoi from scratch, which drops any POI rows appended earlier.
        progress(event.address);
        myAdapter.notifyDataSetInvalidated();
    }

    private boolean isNeedMap;
    private String path;

    /**
     * One list row: name is the text returned for rows after the first, and address is the text
     * returned for the first row.
     */
    public static class AddressPoint {
        public String name;
        public String address;

        public AddressPoint(String name, String address) {
            this.name = name;
            this.address = address;
        }
    }

    /**
     * Builds rows in a fixed order: formatted address, neighborhood, building, each business area,
     * district, then township, adding each one only when it is present. For province P, city C,
     * district D and neighborhood N, the neighborhood row is named N with address PCDN.
     */
    public void progress(final RegeocodeAddress address) {
        listPoi = new ArrayList<>();

        // 详细地址
        if (address.getFormatAddress() != null) {
            listPoi.add(new AddressPoint("[位置]", address.getFormatAddress()));
        }
        String province = address.getProvince();
        String city = address.getCity();
        String district = address.getDistrict();
        if (!TextUtils.isEmpty(address.getNeighborhood()))
            listPoi.add(new AddressPoint(address.getNeighborhood(), province + city + district + address.getNeighborhood()));

        if (!TextUtils.isEmpty(address.getBuilding()))
            listPoi.add(new AddressPoint(address.getBuilding(), address.getBuilding()));

        List<BusinessArea> businessArea = address.getBusinessAreas();
        if (businessArea != null) {
            for (int i = 0; i < businessArea.size(); i++) {
                listPoi.add(new AddressPoint(businessArea.get(i).getName(), province + city + district + businessArea.get(i).getName()));
            }
        }
        if (!TextUtils.isEmpty(district)) {
            // Gives the same text as province+city+district, since district already holds
            // address.getDistrict().
            listPoi.add(new AddressPoint(district, province + city + address.getDistrict()));
        }
        if (!TextUtils.isEmpty(address.getTownship()))
            listPoi.add(new AddressPoint(address.getTownship(), province + city + district + address.getTownship()));
    }

    /**
     * Reads listPoi directly; getItem and getItemId return placeholders because the click handler
     * indexes listPoi itself.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listPoi == null ? 0 : listPoi.size();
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
            AdressItem item;
            if (convertView == null) {
                item = AdressItem.build(getBaseContext());
                // The item stores itself as its own tag, so a recycled convertView is cast back to
                // the same AdressItem.
                item.setTag(item);
            } else {
                item = (AdressItem) convertView.getTag();
            }
            item.update(listPoi.get(position));
            return item;
        }
    }
}
