/*
 * Lists notification messages for one group and the current user, read once from the local message
 * database in afterView. A ListView adapter shows them, with a layout for the empty state.
 * onResume only redraws the list already held, so rows added to the database afterwards do not
 * appear until afterView runs again.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.item.TongzhiItem;
import com.telrazo.ixlebex.push.db.MessageDBHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.List;

@EActivity(R.layout.tongzhi_act)
public class TongZhiActivity extends BaseActivity{
    @AfterViews
    void afterView(){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.title,TitleFragment.build("我的通知", true));
        fragmentTransaction.commit();
        // The user code is passed to getTongzhiList twice, as its second and third arguments,
        // together with the "groupHolderCode" extra, which is null if absent.
        String sjbUserCode = getUserInfo().userCode;
        String groupCode = getIntent().getStringExtra("groupHolderCode");

        // Registered before the adapter, so an empty result shows emptyLayout instead of a blank
        // list.
        listView.setEmptyView(emptyLayout);

        list = MessageDBHelper.getDaoSession(getActivity()).getMessageDao().getTongzhiList(groupCode,sjbUserCode,sjbUserCode);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
    }
    public static Intent intentBuilder(Context context){
        return TongZhiActivity_.intent(context).get();
    }
    @ViewById
    public ListView listView;
    @ViewById
    LinearLayout emptyLayout;
    public List<Message> list;
    @Override
    protected void onResume() {
        if(adapter != null)
            adapter.notifyDataSetChanged();
        super.onResume();
    }

    MyAdapter adapter;
    /**
     * Reads the activity's list field directly. getItem and getItemId return fixed placeholders,
     * so code that needs a row must index list itself.
     */
    public class MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return list.size();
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
            TongzhiItem itemView;
            if(convertView == null){
                itemView = TongzhiItem.builder(getActivity());
                // The item view is its own tag, so a recycled convertView is cast back and rebound
                // with update rather than built again.
                itemView.setTag(itemView);
            }else{
                itemView = (TongzhiItem)convertView.getTag();
            }
            itemView.update(list.get(position));
            return itemView;
        }
    }
}
