/*
 * Fragment with a keyword field, a search button and a list whose inner adapter draws each
 * AssureOrders entry as a MyOrderItem.
 */
package com.telrazo.ixlebex.order.frg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.AssureOrders;
import com.telrazo.ixlebex.item.MyOrderItem;

import java.util.List;
import com.telrazo.ixlebex.R;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_search_order)
public class SearchOrderFrg extends BaseFragment
{

    public SearchOrderFrg()
    {
    }

    public static SearchOrderFrg build()
    {
        return new SearchOrderFrg_();
    }

    @AfterViews
    public void afterView()
    {
    }

    @Click(R.id.searchText)
    public void search()
    {
    }

    @ViewById
    EditText keywordEdit;
    @ViewById
    ListView listView;
    /**
     * Data behind MyAdapter; a null list is reported as zero rows.
     */
    List<AssureOrders> assureOrdersList;
    @ViewById
    TextView searchText;

    public class MyAdapter extends BaseAdapter
    {

        public int getCount()
        {
            return assureOrdersList != null ? assureOrdersList.size() : 0;
        }

        public Object getItem(int i)
        {
            return null;
        }

        public long getItemId(int i)
        {
            return 0L;
        }

        public View getView(int position, View view, ViewGroup viewgroup)
        {
            MyOrderItem item;
            // A new MyOrderItem stores itself as its own tag, so a recycled view returns the same
            // item through getTag and is refilled instead of rebuilt.
            if (view == null)
            {
                item = MyOrderItem.build(getActivity());
                item.setTag(item);
            } else
            {
                item = (MyOrderItem)view.getTag();
            }
            // Each row is given both the assureOrderDTO and the stockRspDTO of the element at this
            // position.
            item.setData(assureOrdersList.get(position).assureOrderDTO, assureOrdersList.get(position).stockRspDTO);
            return item;
        }

    }

}
