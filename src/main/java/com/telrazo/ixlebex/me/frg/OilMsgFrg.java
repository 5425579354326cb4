package com.telrazo.ixlebex.me.frg;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.OilMsg;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.OilMsgDBHelper;
import com.telrazo.ixlebex.db2.OilMsgDao;
import com.telrazo.ixlebex.item.OilMsg2Item;
import com.telrazo.ixlebex.item.OilMsgItem;
import com.telrazo.ixlebex.view.EmptyView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.List;

/**
 * 消费提醒: the current user's fuel payment and refund messages that OilMsgProgressor stored from
 * pushes, newest first. A message with a refund amount is shown as a refund row (OilMsg2Item),
 * the others as payment rows (OilMsgItem).
 */
@EFragment(R.layout.frg_oil_msg)
public class OilMsgFrg extends BaseFragment {

    @ViewById
    ListView listView;

    @ViewById
    EmptyView emptyView;

    List<OilMsg> list;

    public static OilMsgFrg build() {
        return new OilMsgFrg_();
    }

    @AfterViews
    public void afterView() {
        emptyView.setHint("暂无消费提醒");
        emptyView.setImage(R.drawable.pic_qs_news);
        emptyView.setOprate("");
        listView.setEmptyView(emptyView);
        listView.setDividerHeight(0);
        UserInfo userInfo = getUserInfo();
        if (userInfo == null) {
            return;
        }
        list = OilMsgDBHelper.getDaoSession(getActivity()).getOilMsgDao().queryRaw("where " + OilMsgDao.Properties.MyCode.columnName
                + " = ? order by " + OilMsgDao.Properties.Paytime.columnName + " desc", userInfo.userCode);
        listView.setAdapter(new MsgAdapter());
    }

    class MsgAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return TextUtils.isEmpty(list.get(position).refundamt) ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OilMsg oilMsg = list.get(position);
            if (getItemViewType(position) == 0) {
                OilMsgItem item = convertView == null ? OilMsgItem.builder(getActivity()) : (OilMsgItem) convertView;
                item.update(oilMsg);
                return item;
            }
            OilMsg2Item item = convertView == null ? OilMsg2Item.builder(getActivity()) : (OilMsg2Item) convertView;
            item.update(oilMsg);
            return item;
        }
    }
}
