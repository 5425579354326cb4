/*
 * Shows a popup list of map apps and sends the given destination to the one the user taps. The
 * constructor inflates the layout. With no apps it shows the empty text. Otherwise it binds the
 * list to an adapter over the given NaviBean list. A tap first marks only that row as selected
 * through changeDuiGou, then scans the list and calls toNav for the selected entry, using the lat,
 * lon and destination name captured by the constructor. toNav builds an intent for the two package
 * names it knows, and if launching throws it posts a ReShowPopEvent on the shared bus.
 */
package com.example.flutter_sjbdriver.map;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.BusProvider;
import com.telrazo.ixlebex.R;

import java.util.List;

public class ChoiceNaviPopView extends LinearLayout {
    /**
     * Stays null when the constructor gets a null or empty list, so the adapter's getCount returns
     * 0.
     */
    private List<NaviBean> beanList;
    private ListView listView;
    private MyAdapter myAdapter;
    private String desName;
    private TextView empTextView;
    private TextView titleTV;

    /**
     * No layout is inflated here, so every view field stays null.
     */
    public ChoiceNaviPopView(Context context) {
        super(context);
    }

    public ChoiceNaviPopView(Context context, List<NaviBean> beanList, final double lat, final double lon, final String desName) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.amap_choice_navi_view, this);
        titleTV = (TextView) root.findViewById(com.ralmetra.R.id.title);
        listView = (ListView) root.findViewById(R.id.list);
        empTextView = (TextView) root.findViewById(R.id.emptyTV);
        // Null and empty lists take the same branch: the list is hidden, the empty text is shown
        // and no click listener is set.
        if (beanList == null || beanList.isEmpty()) {
            titleTV.setText("失败!");
            listView.setVisibility(GONE);
            empTextView.setVisibility(VISIBLE);
        } else {
            this.beanList = beanList;
            titleTV.setText("请选择地图");
            myAdapter = new MyAdapter();
            listView.setAdapter(myAdapter);
            listView.setVisibility(VISIBLE);
            listView.setDividerHeight(0);
            listView.setDivider(null);
            empTextView.setVisibility(GONE);
            // The lambda reads the constructor's beanList parameter, which is the same list object
            // stored in the field.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                // Selection must come first, because the loop below launches every entry with
                // isSelect set, and after changeDuiGou only the tapped position has it. Example:
                // tapping row 1 of three leaves the flags false, true, false, so toNav runs once
                // with row 1's pkgName.
                changeDuiGou(position);
                for (int i = 0; i < beanList.size(); i++) {
                    NaviBean naviBean = beanList.get(i);
                    if (naviBean.isSelect){
                        toNav(getContext(), lat, lon, naviBean.pkgName, desName);
                    }
                }
            });
        }

    }

    /**
     * Rows are NavitemView instances, reused through convertView when the list recycles them.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return beanList == null ? 0 : beanList.size();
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
            NavitemView itemView = null;
            if (convertView == null) {
                itemView = new NavitemView(getContext());
                convertView = itemView;
                // The view stores itself as its tag, so a recycled convertView is cast back to
                // NavitemView from its tag.
                itemView.setTag(itemView);
            } else {
                itemView = (NavitemView) convertView.getTag();
            }
            // Every bind rewrites the row from the current bean, so a reused view never shows the
            // text of an old row.
            itemView.update(beanList.get(position));
            return convertView;
        }
    }

    /**
     * 更换对钩
     *
     * @param index
     */
    private void changeDuiGou(int index) {
        // Sets the flag only at index and clears all others. If index is outside 0..size-1, every
        // flag ends up false.
        for (int i = 0; i < beanList.size(); i++) {
            NaviBean bean = beanList.get(i);
            bean.isSelect = (index == i);
        }
        // Redraws the rows so they show the new flags.
        myAdapter.notifyDataSetChanged();
    }


    /**
     * 调起地图
     *
     * @param lat
     * @param lon
     * @param pkg
     * @param poiname
     */
    public static void toNav(final Context context, double lat, double lon, String pkg, final String poiname) {
        // Only the Baidu and AutoNavi package names are handled, and any other pkg does nothing. A
        // null pkg throws NullPointerException from equals.
        if (pkg.equals("com.baidu.BaiduMap")) { //百度导航
            try {
                // With URI_INTENT_SCHEME, parseUri takes the scheme and package from the
                // #Intent;...;end suffix. The destination name is URL-encoded so that separators
                // in it don't break the query.
                Intent intent = Intent.parseUri("intent://map/direction?destination=latlng:"
                        + lat + "," + lon + "|name:"
                        + Uri.encode(poiname) + // 终点
                        "&mode=driving" + // 导航路线方式
                        "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end", Intent.URI_INTENT_SCHEME);
                intent.addCategory("android.intent.category.BROWSABLE");
                // Clearing the component and selector leaves resolution to the data, package and
                // category, so a component or selector given in the URI string is not used.
                intent.setComponent(null);
                intent.setSelector(null);
                context.startActivity(intent); // 启动调用
            } catch (Exception e) {
                e.printStackTrace();
                ReShowPopEvent event = new ReShowPopEvent();
                BusProvider.getInstance().post(event);
            }
        } else if (pkg.equals("com.autonavi.minimap")) { //高德导航
            try {
                // Builds a VIEW intent whose data is the AutoNavi scheme URI with the encoded
                // name, lat and lon as query parameters. setPackage then pins it to that app.
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse("androidamap://viewMap?sourceApplication=appname"
                                + "&poiname=" + Uri.encode(poiname)
                                + "&lat=" + lat
                                + "&lon=" + lon + "&dev=" + 0 + "&zoom=" + 9000));// 将功能Scheme以URI的方式传入data
                intent.setPackage("com.autonavi.minimap");
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setComponent(null);
                intent.setSelector(null);
                context.startActivity(intent); // 启动调用
            } catch (Exception e) {
                e.printStackTrace();
                ReShowPopEvent event = new ReShowPopEvent();
                BusProvider.getInstance().post(event);
            }
        }
    }

    /**
     * Empty event posted when launching a map app fails.
     */
    public static class ReShowPopEvent {
    }

    public static class ClosePopEvent {

    }
}
