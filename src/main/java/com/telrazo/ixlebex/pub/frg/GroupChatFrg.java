package com.telrazo.ixlebex.pub.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.NavBarFrg;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.event.MessageEvent;
import com.telrazo.ixlebex.event.TalkAddEvent;
import com.telrazo.ixlebex.group.frg.GroupFrg;
import com.telrazo.ixlebex.item.ChatListItem;
import com.telrazo.ixlebex.main.activity.GroupTalkActivity;
import com.telrazo.ixlebex.main.activity.NewGroupActivity;
import com.telrazo.ixlebex.main.activity.OilMsgActivity;
import com.telrazo.ixlebex.main.activity.SystemMessageActivity;
import com.telrazo.ixlebex.main.activity.SystemMsgActivity;
import com.telrazo.ixlebex.msg.OrderTipProgressor;
import com.telrazo.ixlebex.pub.data.MessageCount;
import com.telrazo.ixlebex.push.db.MessageDBHelper;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.view.ChatHeaderView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@EFragment(com.telrazo.ixlebex.R.layout.frg_group_chat)
public class GroupChatFrg extends BaseFragment {
    @ViewById
    PullToRefreshListView groupList;
    @ViewById
    LinearLayout emptyView;
    @ViewById
    LinearLayout parentLayout;
    @ViewById
    ChatHeaderView chatHeaderView;
    List<Talk> talkList;
    MyAdapter adapter;

    String userCode;

    public static GroupChatFrg build() {
        return new GroupChatFrg_();
    }

    @AfterViews
    public void afterView() {
        talkList = new ArrayList<Talk>();
        if (getUserInfo() != null) {
            userCode = getUserInfo().userCode;
        }
        adapter = new MyAdapter();
        groupList.getRefreshableView().setDivider(null);
        groupList.setMode(PullToRefreshBase.Mode.DISABLED);
        groupList.getRefreshableView().setEmptyView(emptyView);
        groupList.getRefreshableView().setAdapter(adapter);
        chatHeaderView.setActivity(getActivity());
        groupList.setAdapter(adapter);
        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (talkList == null || talkList.size() <= 0) {
                    return;
                }
                // the list header occupies position 0
                final Talk talk = talkList.get(position - 1);
                if (talk.type == Talk.NEW_GROUP) {
                    //转到群分组页
                    Intent intent = NewGroupActivity.intentBuilder(getActivity());
                    startActivityForResult(intent, 119);
                    MessageCount.reduceTalk(getActivity(), talk.count);
                } else if (talk.type == Talk.ORDER_TYPE) {
                    Intent intent = SystemMessageActivity.intentBuilder(getActivity());
                    startActivityForResult(intent, 119);
                } else if (talk.type == Talk.SYSTEM_MSG_TYPE) {
                    Intent intent = SystemMsgActivity.intentBuilder(getActivity());
                    intent.putExtra("type",Talk.SYSTEM_MSG_TYPE);
                    startActivityForResult(intent, 119);
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "系统通知");
                    MobclickAgent.onEventValue(getActivity(), "News_push_view", map, 1);
                } else if (talk.type == Talk.ACTIVITY_MSG) {
                    Intent intent = SystemMsgActivity.intentBuilder(getActivity());
                    intent.putExtra("type",Talk.ACTIVITY_MSG);
                    startActivityForResult(intent, 119);
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "活动广播");
                    MobclickAgent.onEventValue(getActivity(), "News_push_view", map, 1);
                } else if (talk.type == Talk.OIL_MSG) {
                    Intent intent = OilMsgActivity.intentBuilder(getActivity());
                    startActivityForResult(intent, 119);
                } else {
                    Intent intent = GroupTalkActivity.intentBuilder(getActivity());
                    intent.putExtra("talk", talk);
                    startActivityForResult(intent, 119);
                }
                TalkDBHelper.getDaoSession(getActivity()).getTalkDao().clearCount(talk);
                adapter.notifyDataSetChanged();
            }
        });
        groupList.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (talkList == null || talkList.size() <= 0) {
                    return true;
                }
                final Talk talk = talkList.get(position - 1);
                TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                dialog.setTitle("删除");
                dialog.setMessage("将要删除聊天记录");
                dialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
                    @Override
                    public void OnBtnClick(DialogInterface dialog) {
                        deleteMessageAndTalk(talk);
                        talkList.remove(talk);
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                    @Override
                    public void OnBtnClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return true;
            }
        });
    }

    public void deleteMessageAndTalk(Talk talk) {
        TalkDBHelper.getDaoSession(getActivity()).getTalkDao().deleteTalk(getUserInfo().userCode, talk.targetCode, talk.type);
        MessageDBHelper.getDaoSession(getActivity()).getMessageDao().deleteList(talk.targetCode, getUserInfo().userCode, getUserInfo().userCode);
    }

    @Subscribe
    public void addMessage(MessageEvent event) {
        if (event.message == null) return;
        if (talkList != null) {
            adapter.notifyDataSetChanged();
        }
        getBus().post(new NavBarFrg.CountUpdateEvent(3, getTotal()));
        chatHeaderView.setCount(MessageCount.counts(getContext()));
    }

    @Subscribe
    public void addTalk(TalkAddEvent event) {
        if (talkList == null || adapter == null) {
            talkList = new ArrayList<>();
            talkList.add(event.talk);
            adapter = new MyAdapter();
            groupList.setAdapter(adapter);
        } else {
            if (!Talk.hasIn(talkList, event.talk.targetCode, event.talk.type)) {
                talkList.add(Talk.getTopCount(talkList), event.talk);
                adapter.notifyDataSetChanged();
            }
        }
        getBus().post(new NavBarFrg.CountUpdateEvent(3, getTotal()));
    }

    @Subscribe
    public void addMessage(OrderTipProgressor.OrderMessageEvent event) {
        if (event.orderMessage == null) return;
        getBus().post(new NavBarFrg.CountUpdateEvent(3, getTotal()));
        chatHeaderView.setCount(MessageCount.counts(getContext()));
    }

    public int getTotal() {
        if (talkList == null) {
            return MessageCount.getCounts(getActivity());
        }
        int total = 0;
        for (int i = 0; i < talkList.size(); i++) {
            total += talkList.get(i).count;
        }
        return total + MessageCount.getCounts(getActivity());
    }

    @Subscribe
    public void hideEvent(GroupFrg.HideEvent event) {
        if (!event.hidden) {
            readDataBase();
        }
    }

    public void readDataBase() {
        final List<Talk> talkList2 = TalkDBHelper.getDaoSession(getActivity()).getTalkDao().getTalkList(userCode);
        if (talkList != null && talkList2 != null) {
            talkList.clear();
            talkList.addAll(talkList2);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                if (talkList != null) {
                    getBus().post(new NavBarFrg.CountUpdateEvent(3, getTotal()));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        readDataBase();
        chatHeaderView.setCount(MessageCount.counts(getContext()));
    }

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return talkList == null ? 0 : talkList.size();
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
            ChatListItem item;
            if (convertView == null) {
                item = ChatListItem.build(getActivity());
                item.setTag(item);
            } else {
                item = (ChatListItem) convertView.getTag();
            }
            item.updateTalk(talkList.get(position), position);
            return item;
        }
    }
}
