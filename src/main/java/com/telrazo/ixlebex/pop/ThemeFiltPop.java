/*
 * Shows a titled four-column grid of filter options. setData fills parallel key and value lists
 * from a map, setChoiced highlights one entry, and tapping a cell posts a HidePopEvent with that
 * cell's value, key and the type tag given to setData. The lists are created in afterView, so
 * setData and setChoiced belong after views are bound, which building through ThemeFiltPop_
 * provides.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.item.ThemeFiltItem2;
import com.telrazo.ixlebex.utl.BusProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.pop_theme_filt)
public class ThemeFiltPop extends LinearLayout {
    @ViewById
    TextView titleText;
    @ViewById
    GridView gridView;
    MyGridAdapter adapter;
    List<String> keyList;
    List<String> valueList;
    public static ThemeFiltPop build(Context context) {
        return ThemeFiltPop_.build(context);
    }

    public ThemeFiltPop(Context context) {
        super(context);
    }


    @AfterViews
    public void afterView() {
        titleText.setBackgroundColor(getResources().getColor(R.color.white));
        // The gray grid background shows through the 1px spacing as thin divider lines between
        // white cells.
        gridView.setBackgroundColor(getResources().getColor(R.color.gray_two));
        gridView.setNumColumns(4);
        gridView.setHorizontalSpacing(1);
        gridView.setVerticalSpacing(1);
        gridView.setPadding(0, 0, 0, 0);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes both lists in step; the value is passed as config and the
                // key as key.
                BusProvider.getInstance().post(new HidePopEvent(valueList.get(position), keyList.get(position), type));
            }
        });
        adapter = new MyGridAdapter();
        gridView.setAdapter(adapter);
        // Created after the adapter, whose getCount already tolerates null lists.
        keyList = new ArrayList<>();
        valueList = new ArrayList<>();
    }

    String type;
    /**
     * Entries are appended, not replaced, so a second call adds duplicates. With all set, a key
     * "0" entry goes first; for example, a two-entry map gives three cells with the extra one at
     * index 0. The remaining entries follow the map's keySet iteration order, and a null map
     * changes nothing.
     */
    public void setData(Map<String, String> map, String title, String type, boolean all) {
        if (map == null) return;

        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        } else {
            titleText.setText("标题");
        }
        if (all) {
            keyList.add("0");
            valueList.add("不限");
        }
        this.type = type;
        Set<String> set = map.keySet();
        Iterator<String> its = set.iterator();
        while (its.hasNext()) {
            String key = its.next();
            keyList.add(key);
            valueList.add(map.get(key));
        }
    }

    /**
     * Defaults to 0, so the first cell is highlighted until setChoiced matches a key.
     */
    int selectedIndex;
    /**
     * A key that matches nothing leaves the previous selection; only the first match is used.
     */
    public void setChoiced(String key) {
        if (keyList == null)return;
        for (int i=0; i<keyList.size(); i++) {
            if (keyList.get(i).equals(key)) {
                selectedIndex = i;
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }


    public class MyGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return  keyList != null ? keyList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // The placeholder item and id are unused, because the click listener reads the lists
            // directly by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ThemeFiltItem2 item;
            if (convertView == null) {
                item = ThemeFiltItem2.build(getContext());
                // The item stores itself as its tag so recycled convertViews can be cast back.
                item.setTag(item);
            } else {
                item = (ThemeFiltItem2) convertView.getTag();
            }
            if (selectedIndex == position) {
                item.update(keyList.get(position), valueList.get(position), true);
            } else {
                item.update(keyList.get(position), valueList.get(position), false);
            }

            return item;
        }
    }

    /**
     * type echoes the value passed to setData so subscribers know which filter produced the
     * choice.
     */
    public class HidePopEvent {
        public String config;
        public String key;
        public String type;

        public HidePopEvent(String config, String key, String type) {
            this.config = config;
            this.key = key;
            this.type = type;
        }
    }
}
