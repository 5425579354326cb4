package com.ixlebex.amap.frg;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlebex.amap.R;
import com.telrazo.ixlebex.utl.BusProvider;

import java.util.List;

public class ChoiceNaviPopView extends LinearLayout {

    private TextView titleTV;
    private ListView listView;
    private TextView cancel;
    private TextView empTextView;
    private TextView zongshiTV;
    private List<NaviBean> beanList;
    private MyAdapter myAdapter;


    public ChoiceNaviPopView(Context context) {
        super(context);
    }

    /**
     * With a null or empty list the view shows a failure title and no click listener or adapter is
     * set.
     */
    public ChoiceNaviPopView(Context context, List<NaviBean> list,final double endLat ,final double endLon) {
        super(context);
        LayoutInflater from = LayoutInflater.from(context);
        View inflate = from.inflate(R.layout.amap_choice_navi_view, this);
        titleTV = (TextView) inflate.findViewById(R.id.title);
        listView = (ListView) inflate.findViewById(R.id.list);
        cancel = (TextView) inflate.findViewById(R.id.cancel);
        empTextView = (TextView) inflate.findViewById(R.id.emptyTV);
        if (list == null || list.isEmpty()) {
            titleTV.setText("失败!");
            listView.setVisibility(GONE);
            empTextView.setVisibility(VISIBLE);
        } else {
            // The caller's list is kept, not copied; clicks change its isSelect flags.
            beanList = list;
            titleTV.setText("请选择地图");
            myAdapter = new MyAdapter();
            listView.setAdapter(myAdapter);
            listView.setVisibility(VISIBLE);
            // Divider height is zeroed before clearing the divider drawable.
            listView.setDividerHeight(0);
            listView.setDivider(null);
            empTextView.setVisibility(GONE);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Marks only the tapped row selected, so the loop below launches exactly one
                    // navigation.
                    changeDuiGou(position);
                    for (int i = 0; i < beanList.size(); i++) {
                        NaviBean naviBean = beanList.get(i);
                        if (naviBean.isSelect) {
                            toNav(getContext(),endLat,endLon,naviBean.pkgName);
                        }
                    }
                }
            });
        }
    }

    /**
     * Leaves exactly one bean selected (index p) and redraws the list.
     */
    private void changeDuiGou(int p) {
        for (int i = 0; i < beanList.size(); i++) {
            NaviBean bean = beanList.get(i);
            if (p == i) {
                bean.isSelect=true;
            } else {
                bean.isSelect=false;
            }
        }
        myAdapter.notifyDataSetChanged();
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int size = 0;
            if (beanList != null) {
                size = beanList.size();
            }
            return size;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * The recycled view is its own tag, so the tag cast returns the same NavitemView.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NavitemView itemView = null;
            if (convertView == null) {
                itemView = new NavitemView(getContext());
                itemView.setTag(itemView);
                convertView = itemView;
            } else {
                itemView = (NavitemView) convertView.getTag();
            }
            NaviBean naviBean = beanList.get(position);
            // Must rebind every time because recycled rows keep the previous bean's text.
            itemView.update(naviBean);
            return convertView;
        }
    }

    public static class  ClosePopEvent{

    }

    public  static class ReShowPopEvent{

    }

    /**
     * pkgName must not be null; names other than the two handled here do nothing.
     */
    public static void toNav(Context context, final double endLat , final double endLon, String pkgName) {
        if (pkgName.equals("com.baidu.BaiduMap")) {
            try {
                // Coordinates are joined as "lat,lon" from the doubles' default string form.
                Intent intent = Intent
                        .parseUri(
                                "intent://map/direction?"+
                                "destination="+"latlng:"+endLat+","+endLon+"|name:目的地"+//终点名称
                                "&mode=driving&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",
                                Intent.URI_INTENT_SCHEME);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ReShowPopEvent event = new ReShowPopEvent();
                BusProvider.getInstance().post(event);
            }

        } else if (pkgName.equals("com.autonavi.minimap")) {
            try {

                // Latitude and longitude go in separate query parameters here, unlike the combined
                // latlng above.
                Intent intenta = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://viewMap?sourceApplication=appname&poiname=目的地&lat=" + endLat + "&lon=" + endLon + "&dev=0&zoom=9000"));
                intenta.setPackage("com.autonavi.minimap");
                context.startActivity(intenta);


            } catch (Exception e) {
                e.printStackTrace();
                ReShowPopEvent event = new ReShowPopEvent();
                BusProvider.getInstance().post(event);
            }
        }
    }
}
