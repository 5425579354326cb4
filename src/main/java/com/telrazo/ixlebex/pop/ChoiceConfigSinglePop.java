/*
 * Shows a titled four-column grid of options built from a key-to-label map and reports the tapped
 * option over the event bus. afterView sets up the grid, its click listener, the adapter and the
 * two parallel lists. setData then fills keyList and valueList, which MyGridAdapter reads directly
 * for its count and labels. A tap posts a HidePopEvent carrying the label, the key and the type
 * string given to setData, so receivers can tell which pop it came from.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@EViewGroup(R.layout.pop_hy_weight)
public class ChoiceConfigSinglePop extends LinearLayout {

    @ViewById
    GridView gridView;
    @ViewById
    TextView titleText;

    public ChoiceConfigSinglePop(Context context) {
        super(context);
    }

    public static ChoiceConfigSinglePop build(Context context) {
        return ChoiceConfigSinglePop_.build(context);
    }

    /**
     * Reads keyList and valueList directly instead of holding its own copy, so it shows whatever
     * setData has put into them.
     */
    MyGridAdapter adapter;

    /**
     * keyList and valueList are parallel: index i of each describes the same grid cell. Both are
     * created in afterView.
     */
    List<String> keyList;
    List<String> valueList;
    String type;

    @AfterViews
    public void afterView() {

        gridView.setNumColumns(4);
        gridView.setVerticalSpacing(DimenTool.dip2px(getContext(), 6));
        gridView.setHorizontalSpacing(DimenTool.dip2px(getContext(), 6));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label goes into config and the key into key, in the constructor order
                // (config, key, type). With canSetAll true and the map {a=X}, position 1 posts
                // config X and key a.
                HidePopEvent hidePopEvent = new HidePopEvent(valueList.get(position), keyList.get(position), type);
                BusProvider.getInstance().post(hidePopEvent);
            }
        });

        adapter = new MyGridAdapter();
        gridView.setAdapter(adapter);

        keyList = new ArrayList<String>();
        valueList = new ArrayList<String>();
    }

    /**
     * Must run after afterView, because it appends to the lists created there. A null map leaves
     * the title and the lists untouched, and an empty or null title falls back to a fixed
     * placeholder text.
     */
    public void setData(LinkedHashMap<String, String> map, String title, String type,boolean canSetAll) {
        if (map == null)
            return;
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        } else {
            titleText.setText("标题");
        }
        // The extra all-option uses key "0" and is added before the map entries, so on an
        // otherwise empty list it sits at position 0.
        if(canSetAll){
            keyList.add("0");
            valueList.add("不限");
        }
        this.type = type;
        // LinkedHashMap iterates in insertion order, so the grid cells follow the order in which
        // the caller added entries.
        for (String key : map.keySet()) {
            keyList.add(key);
            valueList.add(map.get(key));
        }

    }

    public class MyGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return keyList != null? keyList.size() : 0;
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

            TextView textView = null;
            // New cells are 45dp tall, fill the column width and carry themselves as their tag, so
            // the reuse branch below gets the same TextView back.
            if (convertView == null) {
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        DimenTool.dip2px(getContext(), 45));
                textView = new TextView(getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                textView.setTextColor(getResources().getColorStateList(R.color.text_black_to_white));
                textView.setBackgroundResource(R.drawable.dipatch_goods_weight_selector);
                textView.setPadding(0, DimenTool.dip2px(getContext(), 7), 0, DimenTool.dip2px(getContext(), 7));
                textView.setLayoutParams(params);
                textView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }

            textView.setText(valueList.get(position));

            return textView;
        }
    }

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
