/*
 * A multi-choice list built from a key-to-name map. It keeps three parallel lists of keys, labels
 * and selection flags (1 for selected, 0 for not), with a fixed "0" entry at index 0. init builds
 * them in numeric key order, preselects keys found in the given list, and attaches the adapter.
 * Taps change the flags in place and redraw the list; the click handler posts no event, so callers
 * read the public lists. updateSelected rewrites the flags from a list of keys and requires init
 * to have run first.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.CheXing;
import com.telrazo.ixlebex.item.DuoChoiceItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ChoiceDuoCheXingListView extends ListView {
    public Map<String, String> map;
    public List<String> keyList = null;
    public List<String> valueList = null;
    public List<Integer> xuanzhongList = null;
    /**
     * Because this field is static, every instance shares it, and it holds the type from the most
     * recent newInstance call.
     */
    private static int mytype;
    private MyAdapter myAdapter;

    private ChoiceDuoCheXingListView(Context context) {
        super(context);
    }

    public static ChoiceDuoCheXingListView newInstance(Context context, int type) {
        ChoiceDuoCheXingListView ccv = new ChoiceDuoCheXingListView(context);
        mytype = type;
        return ccv;
    }

    /**
     * Each flag, including the one for the "0" entry, is set from membership of its key in the
     * given list. For example, keys [0, 2, 10] with xuanzhong ["10"] give flags [0, 0, 1].
     */
    public void updateSelected(List<String> xuanzhong) {
        for (int i = 0; i < keyList.size(); i++) {
            if (xuanzhong.contains(keyList.get(i))) {
                xuanzhongList.set(i, 1);
            } else {
                xuanzhongList.set(i, 0);
            }
        }
        myAdapter.notifyDataSetChanged();
    }

    public void init(CheXing cx, int type, List<String> xuanzhong) {
        // The adapter is created before the data check, so it exists even for an empty CheXing;
        // getCount then reports 0.
        myAdapter = new MyAdapter();
        if (cx != null && cx.keyAndName != null && !cx.keyAndName.isEmpty()) {
            map = cx.keyAndName;
            List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(
                    map.entrySet());
            // sort entries by their numeric key, ascending
            Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
                public int compare(Map.Entry<String, String> o1,
                                   Map.Entry<String, String> o2) {
                    // The ordering is the same as in ChoiceCheXingListView: 1 only when o1's key
                    // is larger and -1 otherwise, so "2" sorts before "10".
                    Float min = Float.parseFloat(o1.getKey()) - Float.parseFloat(o2.getKey());
                    if (min > 0) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });
            keyList = new ArrayList<String>();
            valueList = new ArrayList<String>();
            xuanzhongList = new ArrayList<>();
            keyList.add("0");
            valueList.add("不限");
            // In init the first entry always starts unselected, even when xuanzhong contains "0";
            // updateSelected does check "0".
            xuanzhongList.add(0);
            for (int i = 0; i < infoIds.size(); i++) {
                Map.Entry<String, String> entry = infoIds.get(i);
                if (xuanzhong.contains(entry.getKey())) {
                    xuanzhongList.add(1);
                } else {
                    xuanzhongList.add(0);
                }
                keyList.add(entry.getKey());
                valueList.add(entry.getValue());
            }
        }
        setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // the first entry ("no limit") clears every other selection
                if (position == 0) {
                    xuanzhongList.set(0, 1);
                    for (int i = 1; i < xuanzhongList.size(); i++) {
                        xuanzhongList.set(i, 0);
                    }
                } else {
                    // Tapping any other row clears the first entry and toggles that row. For
                    // example, flags [1, 0, 0] become [0, 0, 1] after tapping position 2, and [0,
                    // 0, 0] after tapping it again. Nothing turns the first entry back on
                    // automatically.
                    xuanzhongList.set(0, 0);
                    if (xuanzhongList.get(position) == 0) {
                        xuanzhongList.set(position, 1);
                    } else {
                        xuanzhongList.set(position, 0);
                    }
                }
                myAdapter.notifyDataSetChanged();
            }
        });
        setDivider(getResources().getDrawable(R.color.transparent));
        setDividerHeight(0);
        setAdapter(myAdapter);
    }

    /**
     * A plain holder for parallel lists of keys and names.
     */
    public static class DuoChoiceEvent {
        public List<String> keyList;
        public List<String> nameList;
    }

    public static class HideCheXingEvent {
        public String value, key;
        public int type;
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (null != keyList) {
                return keyList.size();
            } else {
                return 0;
            }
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
        public View getView(int position, View view, ViewGroup parent) {
            DuoChoiceItem dci;
            if (view == null) {
                // The item is tagged with itself, so a recycled view yields the same
                // DuoChoiceItem.
                dci = DuoChoiceItem.build(getContext());
                dci.setTag(dci);
            } else {
                dci = (DuoChoiceItem) view.getTag();
            }
            // The item receives the whole flag list together with its position, so its selected
            // state follows the current xuanzhongList on every bind.
            dci.update(xuanzhongList, valueList.get(position), position);
            return dci;
        }

    }

}
