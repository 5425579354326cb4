/*
 * Shows a list of address candidates that arrives as an event on the bus and posts the tapped
 * candidate back on the bus. choiceEvent stores the event's list in itemList and attaches a fresh
 * adapter that renders each PoiItem's title. The click listener set in afterView reads the same
 * itemList by position, so rows exist to tap only after a list has arrived.
 */
package com.telrazo.ixlebex.me.frg;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.around.frg.PublishThemeContentFrg;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.utl.DimenTool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.List;

@EFragment(R.layout.frg_choice_address)
public class ChoiceAddressFrg extends BaseFragment {
    @ViewById
    ListView listView;
    List<PoiItem> itemList;

    public static ChoiceAddressFrg build() {
        return new ChoiceAddressFrg_();
    }

    @AfterViews
    public void afterView() {
        // A tap asks listeners to hide the popup and carries the chosen address.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HidePop pop = new HidePop();
                pop.address = itemList.get(position);
                getBus().post(pop);
            }
        });
    }

    @Subscribe
    public void choiceEvent(final PublishThemeContentFrg.ChoiceAddressEvent event) {
        // A null event is ignored and keeps the previous list and adapter; a new list replaces
        // both.
        if (event != null) {
            itemList = event.address;
            listView.setAdapter(new MyAdapter());
        }
    }

    /**
     * Bus event carrying the tapped address, posted when an address row is tapped.
     */
    public class HidePop {
        public PoiItem address;
    }

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads itemList directly; the adapter is only created after choiceEvent has set the
            // list.
            return itemList.size();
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
            AbsListView.LayoutParams p = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            TextView tv;
            // Rows are plain TextViews built in code and stored as their own tag, so a recycled
            // convertView is cast back from its tag and filled again.
            if (convertView == null) {
                tv = new TextView(getActivity());
                tv.setTag(tv);
            } else {
                tv = (TextView) convertView.getTag();
            }
            tv.setText(itemList.get(position).getTitle());
            tv.setGravity(Gravity.CENTER);
            // Adds 8 dp of padding above and below, converted to pixels by DimenTool.dip2px.
            tv.setPadding(0, DimenTool.dip2px(getActivity(), 8), 0, DimenTool.dip2px(getActivity(), 8));
            tv.setLayoutParams(p);
            return tv;
        }
    }
}
