/*
 * Shows a vertical list of DriverBean entries, one MyCarGroupItem view per entry, with a cancel
 * button that finishes the host activity. The inner adapter reads the outer list field directly
 * and has three states: no rows while the list is null, a single placeholder row when it is empty,
 * and one row per driver otherwise.
 */
package com.telrazo.ixlebex.me.frg;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.me.adapter.EmptyViewHolder;
import com.telrazo.ixlebex.me.bean.DriverBean;
import com.telrazo.ixlebex.me.item.MyCarGroupItem;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.List;

/**
 * @Description:搜索司机
 */

@EFragment(R.layout.me_frg_search_back)
public class SearchDriverFrg extends BaseFragment {

    @ViewById
    RecyclerView recyclerView;
    DriverAdapter driverAdapter;
    /**
     * Null means there is nothing to show, while an empty list means a single placeholder row.
     */
    List<DriverBean> list;

    public static SearchDriverFrg build() {
        // Returns the generated SearchDriverFrg_ subclass, which performs the view binding and
        // wires cancel.
        return new SearchDriverFrg_();
    }

    @AfterViews
    public void afterView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        driverAdapter = new DriverAdapter();
        recyclerView.setAdapter(driverAdapter);
    }

    @Click
    public void cancel() {
        getActivity().finish();
    }

    public class DriverAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // -1 is the type getItemViewType returns for the empty state. The placeholder is
            // stretched to fill the whole list.
            if (viewType == -1) {
                View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_car_group_empty, null);
                emptyView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new EmptyViewHolder(emptyView);
            }
            return new ItemViewHolder(MyCarGroupItem.build(getActivity()));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The placeholder row gets its message at bind time. Driver rows pass the entry, a
            // false flag and their position to the item view.
            if (viewHolder instanceof EmptyViewHolder) {
                ((EmptyViewHolder) viewHolder).textView.setText("暂无搜索结果");
            } else if (viewHolder instanceof ItemViewHolder) {

                ((ItemViewHolder) viewHolder).myCarGroupItem.setData(list.get(position), false, position);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only a non-null empty list yields -1; a null list yields no rows at all. Any
            // non-empty list uses the default type.
            if (list != null && list.size() == 0) {
                return -1;
            }
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            // For example, null gives 0 rows, an empty list gives 1 (the placeholder), and three
            // drivers give 3.
            if (list == null) {
                return 0;
            } else {
                if (list.size() == 0) {
                    return 1;
                } else {
                    return list.size();
                }
            }
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            MyCarGroupItem myCarGroupItem;

            public ItemViewHolder(View itemView) {
                super(itemView);
                // The cast relies on onCreateViewHolder passing in the view returned by
                // MyCarGroupItem.build.
                myCarGroupItem = (MyCarGroupItem) itemView;
            }
        }
    }
}
