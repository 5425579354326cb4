/*
 * A generic single-choice list. setData supplies items that implement ListPopInterf, each row is
 * drawn by a SelectItem, and tapping an unchecked item makes it the only checked one and posts a
 * SelectEvent carrying it on the shared bus. A tap on the empty area posts SelectPopDismissEvent.
 * The adapter is created in afterView, which runs during binding in SelectPop_, so setData works
 * only on instances made by build.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrazo.ixlebex.bean.ListPopInterf;
import com.telrazo.ixlebex.item.SelectItem;
import com.telrazo.ixlebex.utl.BusProvider;

import java.util.List;

public class SelectPop<T extends ListPopInterf> extends LinearLayout {
    ListView listView;
    TextView titleText;
    LinearLayout buttomLayout;

    public SelectPop(Context context) {
        super(context);
    }

    public static <T extends ListPopInterf> SelectPop<T> build(Context context) {
        return SelectPop_.<T>build(context);
    }

    MyAdapter myAdapter;
    List<T> tList;

    public void afterView() {
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the item that is already checked does nothing: no event and no redraw.
                // Example: with A checked and B not, tapping B unchecks A, checks B, posts B and
                // redraws.
                T t = tList.get(position);
                if (!t.isCheck()) {
                    for (int i = 0; i < tList.size(); i++) {
                        if (i != position) {
                            tList.get(i).setCheck(false);
                        }
                    }
                    t.setCheck(true);
                    BusProvider.getInstance().post(new SelectEvent(t));
                    myAdapter.notifyDataSetChanged();
                }
            }
        });
    }



    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Zero rows until setData supplies a list, so the list can be shown before its data
            // arrives.
            return tList == null ? 0 : tList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows read tList directly, so these two methods return placeholders.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SelectItem selectItem = null;
            // A new row is stored as its own tag, so getTag on a recycled row returns the same
            // SelectItem to refill.
            if (convertView == null) {
                selectItem = SelectItem.build(getContext());
                selectItem.setTag(selectItem);
            } else {
                selectItem = (SelectItem) convertView.getTag();
            }
            selectItem.update(tList.get(position));
            return selectItem;
        }
    }

    public void hideTilte() {
        titleText.setVisibility(GONE);
    }

    public void setData(List<T> ts) {
        // A null list is ignored and the previous items stay. The list is kept by reference, so
        // the caller's later edits appear on the next redraw.
        if (ts == null) {
            return;
        }
        tList = ts;
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Inner class so it can carry the pop's item type T. The private constructor limits creation
     * to this pop.
     */
    public class SelectEvent {
        public T t;

        private SelectEvent(T t) {
            this.t = t;
        }
    }

    public void empty() {
        BusProvider.getInstance().post(new SelectPopDismissEvent());
    }

    public class SelectPopDismissEvent {
    }

}
