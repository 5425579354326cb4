/*
 * Shows one chat conversation in a reversed RecyclerView, with EditFrg placed below it for
 * composing. On each resume the conversation's messages are read from MessageDBHelper into
 * allList, getPage slices pages of COUNT from its tail, and list holds what is shown, newest
 * first. Position 0 is drawn at the bottom and the loading footer at position list.size() at the
 * top, so scrolling up to the footer appends the next older page after a one-second spinner. Otto
 * bus events bring in new or changed messages, open the image viewer, resend or forward messages
 * and scroll after a send. onPause subtracts the count gathered in talk.count from the unread
 * totals.
 */
package com.telrazo.ixlebex.group.frg;

import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.SendParm;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dialog.ListDialog;
import com.telrazo.ixlebex.event.MessageEvent;
import com.telrazo.ixlebex.item.TalkAddressItem;
import com.telrazo.ixlebex.item.TalkCustom5Item;
import com.telrazo.ixlebex.item.TalkImageItem;
import com.telrazo.ixlebex.item.TalkItem;
import com.telrazo.ixlebex.item.TalkLocationItem;
import com.telrazo.ixlebex.item.TalkMeImageItem;
import com.telrazo.ixlebex.item.TalkMeItem;
import com.telrazo.ixlebex.item.TalkStockItem;
import com.telrazo.ixlebex.item.TalkTimeItem;
import com.telrazo.ixlebex.main.activity.SelectGroupActivity;
import com.telrazo.ixlebex.main.activity.TalkImagesActivity;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.pub.data.MessageCount;
import com.telrazo.ixlebex.push.db.MessageDBHelper;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.ViewById;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The layout binds talkListView by id and afterView runs once views are injected; instances must
 * come from build so that the arguments hold a talk or a group.
 */
@EFragment(R.layout.frg_group_talk)
public class GroupTalkFrg extends BaseFragment {

    public static GroupTalkFrg build(Group group) {
        GroupTalkFrg frg = new GroupTalkFrg_();

        Bundle bundle = new Bundle();
        bundle.putParcelable("group", group);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * Same as the group variant but with a ready Talk under the "talk" key, which afterView reads
     * first.
     */
    public static GroupTalkFrg build(Talk talk) {
        GroupTalkFrg frg = new GroupTalkFrg_();

        Bundle bundle = new Bundle();
        bundle.putParcelable("talk", talk);
        frg.setArguments(bundle);
        return frg;
    }


    /**
     * Conversation shown here; its targetCode selects the stored messages, and its count is raised
     * by addMessage so that clearCount can subtract it.
     */
    Talk talk;

    /**
     * Items bound to the adapter, newest first, starting from what Message.addTime returns for the
     * first page; older pages are appended at the end.
     */
    List<Message> list;

    RecycerAdapter adapter;

    public static final int GAP = 5;

    /**
     * Cached in afterView and read by the adapter's view-type and item-count checks, while binding
     * calls getUserInfo again.
     */
    UserInfo userInfo;

    protected String targetLogo, myLogo;


    LinearLayoutManager linearLayoutManager;

    int pastVisiblesItems;

    @ViewById(R.id.talkListView)
    RecyclerView talkListView;

    /**
     * Paging state over allList, reset by initAll: page counts pages already handed out and
     * totalPage is size / COUNT + 1, so 30 messages give 3 pages, the last of which is an empty
     * slice.
     */
    int currentIndex = 0;
    int page = 0, totalPage = 0;
    /**
     * Lets the scroll listener start only one older-page load at a time; cleared when a load
     * starts and set again after the one-second delay.
     */
    boolean loading = true;
    List<Message> allList;

    /**
     * Page size in messages; getPage slices this many per page, walking back from the tail of
     * allList.
     */
    public int COUNT = 15;
    int size;

    /**
     * Footer spinner created by the adapter for view type -1; it stays null until the adapter has
     * created the footer view.
     */
    ImageView headView;
    Animation animation;

    boolean isScroll = true;

    /**
     * Reads the stored messages between talk.targetCode and the current user; with no user it
     * returns an empty list, so paging sees zero messages.
     */
    protected List<Message> getlist(){
        if (getUserInfo() == null) {
            return new ArrayList<>();
        }
        return MessageDBHelper.getDaoSession(getActivity()).getMessageDao().getList(talk.targetCode, getUserInfo().userCode, getUserInfo().userCode);
    }

    /**
     * Reloads allList and resets paging so the newest page is read again. Example: 23 messages
     * give size 23, currentIndex 22 and totalPage 2.
     */
    public void initAll() {
        allList = getlist();
        if (allList != null){
            size = allList.size();
            currentIndex = size -1;
            page = 0;
            totalPage = size / COUNT;
            totalPage = totalPage + 1;
        }
    }

    /**
     * Walks backwards from the tail of allList. With 20 messages page 0 gives from 5 to 20, and
     * page 1 gives from -10, clamped to 0, to 5; because page stays below totalPage, to never goes
     * negative. istop makes the slice start at 0. Returns null once all pages are out; the result
     * is a subList view backed by allList.
     */
    public List<Message> getPage(boolean istop){
        if (page < totalPage){
            currentIndex = allList.size() - (page+1) * COUNT;
            int to = currentIndex + COUNT;
            int from = currentIndex;
            if (from < 0){
                from = 0;
            }
            page = page + 1;
            if (istop){
                from = 0;
            }
            return allList.subList(from,to);
        }
        return null;


    }
    /**
     * Rebuilds list from the database with the newest page and attaches or refreshes the adapter;
     * list and adapter changes are posted to the main looper so the RecyclerView is touched on the
     * UI thread.
     */
    protected void initlist() {
        if (list == null) {
            list = new ArrayList<>();
        }

        initAll();
        final List<Message> tempList = getPage(page > 0);

        if (tempList!=null&&tempList.size()>0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (list == null) {
                        list = Message.addTime(tempList, GAP);
                    } else {
                        list.clear();
                        list.addAll(Message.addTime(tempList, GAP));
                    }

                    // Reversing makes the newest message index 0, which the reversed layout draws
                    // at the bottom.
                    Collections.reverse(list);
                    if (adapter == null) {
                        adapter = new RecycerAdapter();
                        talkListView.setAdapter(adapter);
                        // A freshly attached adapter has no children laid out yet, so the
                        // stack-from-end choice waits 50 ms before comparing child count with list
                        // size.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                                if (linearLayoutManager != null) {
                                    // Fewer laid-out children than items means not every item has
                                    // a view, and stack-from-end is turned off; when all items
                                    // have views it is turned on.
                                    if (talkListView.getChildCount() < list.size()) {
                                        linearLayoutManager.setStackFromEnd(false);
                                    } else {
                                        linearLayoutManager.setStackFromEnd(true);
                                    }
                                }
                            }
                        },50);
                    } else {
                        adapter.notifyDataSetChanged();
                        if (talkListView.getChildCount() < list.size()) {
                            linearLayoutManager.setStackFromEnd(false);
                        } else {
                            linearLayoutManager.setStackFromEnd(true);
                        }
                    }
                }
            });
        } else {
            // With nothing to show, list is emptied on the calling thread and only the adapter is
            // attached or refreshed on the main thread.
            if (list == null) {
                list = new ArrayList<>();
            } else {
                list.clear();
            }

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (adapter == null) {
                        adapter = new RecycerAdapter();
                        talkListView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Linear search by equals; -1 when list is null, empty or holds no equal message.
     */
    public int getPosition(Message message) {
        if (list == null || list.size() == 0){
            return -1;
        }

        for (int i = 0; i < list.size(); i++) {
            if (message.equals(list.get(i))) {
                return i;
            }

        }

        return -1;
    }

    /**
     * Only refreshes the adapter; addMessage also calls it with a null event, which is never read.
     */
    @Subscribe
    public void scrollToBottom(EditFrg.EditStartEvent event){
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Position 0 holds the newest message, drawn at the bottom, so this brings the latest into
     * view after a send.
     */
    @Subscribe
    public void sendTextMessageEvent(EditFrg.SendMessageEvent event){
        talkListView.smoothScrollToPosition(0);
    }

    /**
     * Builds the gallery handed to TalkImagesActivity: one ImageBean per image message, with a
     * formatted time and its ordinal among the images.
     */
    public ArrayList<ImageBean> filterImage1(){
        int index = 0;
        ArrayList<ImageBean> imageBeans = new ArrayList<>();
        // Images are indexed in list order, which is newest-first. Sending and failed messages use
        // the local file path; all others use the remote url.
        for (Message message : list) {
            if (message.type == Message.IMG_TYPE){
                ImageBean bean = new ImageBean();

                bean.name = message.content;

                bean.time =  TimeStamp.newInstanceHaomiao(message.time).toStringByChinese();
                bean.index = index;
                index++;

                if (message.status != Message.STATUS_ING && message.status != Message.STATUS_FAIL) {
                    bean.url = message.url;
                }else {
                    bean.path = message.path;
                    bean.isLocal = true;
                }
                imageBeans.add(bean);
            }
        }

        return imageBeans;
    }

    /**
     * Finds the gallery index for message by its url, or by its local path while it is sending or
     * failed; when nothing matches it returns 0, so the viewer opens at the first image.
     */
    public int getPosition(List<ImageBean> beans, Message message){
        for (ImageBean imageBean : beans) {
            if (message.status != Message.STATUS_ING && message.status != Message.STATUS_FAIL){
                if (imageBean.url == message.url){
                    return imageBean.index;
                }
            }else {
                if (imageBean.path == message.path){
                    return imageBean.index;
                }
            }
        }

        return 0;
    }


    /**
     * Subtracts the messages counted during this visit from the unread totals and pauses any
     * playing sound when the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        clearCount();
        SoundPlayer.newInstace().pause();
    }

    /**
     * Reloading on every resume shows messages stored while paused and restarts paging at the
     * newest page.
     */
    @Override
    public void onResume() {
        super.onResume();
        initlist();
    }

    /**
     * Clearing the adapter makes the next initlist or event create a new one and attach it to the
     * rebuilt RecyclerView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
    }

    /**
     * talk must be resolved before addEdit, which reads its logo and target code.
     */
    @AfterViews
    public void afterView() {
        talk = getArguments().getParcelable("talk");
        if (talk == null) // build(Group) passes the group instead, which makes this user's talk
            talk = ((Group) getArguments().getParcelable("group")).toTalk(getUserInfo().userCode);
        addEdit();
        oprateList = new ArrayList<>();

        userInfo = getUserInfo();

        talkListView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Reversed layout puts position 0 at the bottom and the footer, at position list.size(),
        // at the top.
        linearLayoutManager.setReverseLayout(true);
        talkListView.setLayoutManager(linearLayoutManager);
        if (linearLayoutManager != null){
            linearLayoutManager.setStackFromEnd(true);
        }
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate2);
        talkListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // A negative dy is an upward drag, toward higher positions in this reversed list.
                if (dy < 0)
                {
                    // scrolled toward older messages: load the next page once the end is reached
                    pastVisiblesItems = linearLayoutManager.findLastVisibleItemPosition() ;

                    if (loading )
                    {
                        // The footer sits at position list.size(), so this holds once the footer
                        // is visible.
                        if ( (pastVisiblesItems) >= list.size())
                        {
                            loading = false;
                            // The first page already advanced page, so this returns the next older
                            // slice; it is null or empty once allList is used up, and then only
                            // the flag is reset after the delay.
                            final List<Message> tempList = getPage(false);
                            if (tempList != null && tempList.size() > 0) {

                                headView.setVisibility(View.VISIBLE);
                                headView.startAnimation(animation);
                                // Reversing the subList also reorders that slice of allList in
                                // place; later pages use other index ranges. The slice becomes
                                // newest first, matching list.
                                Collections.reverse(tempList);

                            }

                            // The one-second delay keeps the spinner visible; then the page is
                            // appended after the current oldest entry and another load is allowed.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    if (tempList != null && tempList.size() > 0){
                                        list.addAll(list.size(),tempList);
                                        adapter.notifyDataSetChanged();
                                    }

                                    headView.clearAnimation();
                                    headView.setVisibility(View.GONE);
                                    loading = true;

                                }
                            },1000);
                        }
                    }
                }
            }
        });

    }

    /**
     * Builds the long-press menu from the message type and whether the current user sent it: own
     * text gets resend and copy, own images resend, others' text copy and forward, and others'
     * images, stock and CUSTOM_TYPE5 messages forward. Any other combination adds nothing and no
     * dialog opens.
     */
    @Subscribe
    public void oprateDialogEvent(TalkImageItem.OprateDialogEvent event){

        final Message msg = event.message;
        final UserInfo userInfo = getUserInfo();
        if (oprateList != null) {
            oprateList.clear();
        } else {
            oprateList = new ArrayList<>();
        }
        if (msg.type == Message.TEXT_TYPE && msg.isMe(userInfo.userCode)) {
            oprateList.add("重发");
            oprateList.add("复制");
        }
        if (msg.isMe(userInfo.userCode) && msg.type == Message.IMG_TYPE) {
            oprateList.add("重发");
        }
        if (msg.type == Message.TEXT_TYPE && !msg.isMe(userInfo.userCode)) {
            oprateList.add("复制");
            oprateList.add("转发");
        }
        if (msg.type == Message.IMG_TYPE && !msg.isMe(userInfo.userCode)) {
            oprateList.add("转发");
        }
        if (msg.type == Message.STOCK_TYPE && !msg.isMe(userInfo.userCode)) {
            oprateList.add("转发");
        }
        if (msg.type == Message.CUSTOM_TYPE5 && !msg.isMe(userInfo.userCode)) {
            oprateList.add("转发");
        }


        if (oprateList == null || oprateList.size() == 0) {
            return;
        }
        ListDialog dialog = new ListDialog(getActivity(), R.style.ListDialog);
        dialog.setTitle("操作");
        // The handler matches the chosen label string, so the labels added above must equal the
        // ones tested here.
        dialog.setDialog(oprateList, new ListDialog.OnItemClickLisenner() {
            @Override
            public void onItemClick(int position, DialogInterface dialog) {
                String operate = oprateList.get(position);
                if (operate.equals("重发")) {
                    // A failed message is dropped from both the list and the database
                    // before it is sent again, unless its file is gone and it cannot be sent.
                    if (msg.status == Message.STATUS_FAIL) {
                        if (!canSendAgain(msg)) {
                            return;
                        }
                        list.remove(msg);
                        MessageDBHelper.getDaoSession(getActivity()).getMessageDao().deleteSingalMessage(msg);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new RecycerAdapter();
                            talkListView.setAdapter(adapter);
                        }
                    }
                    // A message in any other status is sent again as it is, while it stays in the
                    // list and the database.
                    sendMessageNew(msg);
                }
                if (operate.equals("复制")) {
                    ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("text", msg.content);
                    clipboardManager.setPrimaryClip(clipData);
                    toastInfo("内容已复制");
                }
                if (operate.equals("转发")) {
                    transpond(msg);
                }
            }
        });
        dialog.show();
    }

    /**
     * Passes the message as the "message" extra to SelectGroupActivity so it can be forwarded to
     * another conversation.
     */
    protected void transpond(Message message){
        Intent intent = SelectGroupActivity.intentBuilder(getActivity());
        intent.putExtra("message",message);

        startActivity(intent);
    }

    /**
     * Converts the message to send parameters, and a missing file ends it with a toast. Messages
     * with remarks are not sent here but posted as SendDanJuAgainEvent for a bus subscriber; the
     * rest go to MessageSendHelper for this talk.
     */
    public void sendMessageNew(Message message) {
        SendParm parm = new SendParm();
        try {
            parm.messageToParm(message);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            toastInfo("文件不存在");
            return;
        }
        if (message.remarks != null && !message.remarks.isEmpty()){
            getBus().post(new SendDanJuAgainEvent(message));
        }else {

            new MessageSendHelper(getActivity(),getUserInfo()).sendMessage(parm,talk);
        }

    }

    /**
     * Bus event that carries a message with remarks to whichever subscriber resends it.
     */
    public class SendDanJuAgainEvent{
        Message message;

        public SendDanJuAgainEvent(Message message){
            this.message = message;
        }
    }

    /**
     * Opens the image viewer with every image in list and the index of the tapped one.
     */
    @Subscribe
    public void lookBigImageEvent(TalkImageItem.LookBigImageEvent event){
        Intent intent = TalkImagesActivity.intentBuilder(getActivity());
        ArrayList<ImageBean> temp = filterImage1();

        int index = getPosition(temp,event.message);

        intent.putExtra("imageBean",temp);
        intent.putExtra("index",index);

        startActivity(intent);
    }

    /**
     * Unlike the menu's resend entry, this path drops the message from the list and database
     * whatever its status, and stops only when its file is gone.
     */
    @Subscribe
    public void sendAgainEvent(TalkImageItem.SendAgainEvent event){
        final Message msg = event.message;
        if (!canSendAgain(msg)) {
            return;
        }
        list.remove(msg);
        MessageDBHelper.getDaoSession(getActivity()).getMessageDao().deleteSingalMessage(msg);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new RecycerAdapter();
            talkListView.setAdapter(adapter);
        }

        sendMessageNew(event.message);
    }

    /** False, after a toast, when the message's file is gone, so that it cannot be sent again. */
    private boolean canSendAgain(Message msg) {
        try {
            new SendParm().messageToParm(msg);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            toastInfo("文件不存在");
            return false;
        }
    }

    /**
     * Labels of the current menu, rebuilt on each long-press and read by position in the dialog's
     * click handler.
     */
    List<String> oprateList;

    /**
     * Adapts list plus one trailing footer. View types: -1 footer, 0 and 1 own and other messages
     * of the remaining types, 2 and 3 own and other images, 4 stock, 5 location, 7 time, 10
     * CUSTOM_TYPE5, 11 address.
     */
    public class RecycerAdapter extends RecyclerView.Adapter {

        class TalkViewHolder extends RecyclerView.ViewHolder {

            public TalkViewHolder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The footer is also stored in headView so the scroll listener can show it; it is 10
            // dp high and hidden until a load runs.
            if (viewType == -1) {
                headView = new ImageView(getActivity());
                headView.setVisibility(View.GONE);
                headView.setImageResource(R.drawable.chat_history);
                headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getActivity(),10)));
                return new TalkViewHolder(headView);
            }
            if (viewType == 0) {
                TalkMeItem item = TalkMeItem.build(getActivity());
                return new TalkViewHolder(item);
            } else if (viewType == 1) {
                TalkItem item = TalkItem.build(getActivity());
                return new TalkViewHolder(item);
            } else if (viewType == 2) {
                TalkMeImageItem item = TalkMeImageItem.build(getActivity());
                return new TalkViewHolder(item);
            } else if (viewType == 3) {
                TalkImageItem item = TalkImageItem.build(getActivity());
                return new TalkViewHolder(item);
            } else if (viewType == 4) {
                TalkStockItem item = TalkStockItem.build(getActivity());
                return new TalkViewHolder(item);
            } else if (viewType == 5) {
                TalkLocationItem item = TalkLocationItem.build(getActivity());
                return new TalkViewHolder(item);
            } else if (viewType == 7) {
                TalkTimeItem item = TalkTimeItem.build(getActivity());
                // Time rows get an explicit full-width layout so they span the list.
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new TalkViewHolder(item);
            } else if (viewType == 10) {
                TalkCustom5Item talkCustom5Item = TalkCustom5Item.builder(getActivity());
                return new TalkViewHolder(talkCustom5Item);
            } else if (viewType == 11) {
                TalkAddressItem item = TalkAddressItem.builder(getActivity());
                return new TalkViewHolder(item);
            }
            return null;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The footer position equals list.size() and gets a null message; its ImageView
            // matches no branch below, so nothing is bound to it.
            Message message = null;
            if (position < list.size()) {
                message = list.get(position);

            }
            // Plain and image items take the logo in a different argument order for own and other
            // views; the remaining kinds get a flag telling whether the current user sent the
            // message, with the matching logo.
            if (holder.itemView instanceof TalkMeItem) {
                ((TalkMeItem) holder.itemView).update(message, myLogo);
            } else if (holder.itemView instanceof TalkItem) {
                ((TalkItem) holder.itemView).update(targetLogo, message);
            } else if (holder.itemView instanceof TalkMeImageItem) {
                ((TalkMeImageItem) holder.itemView).update(message, myLogo);
            } else if (holder.itemView instanceof TalkImageItem) {
                ((TalkImageItem) holder.itemView).update(targetLogo, message);
            } else if (holder.itemView instanceof TalkStockItem) {
                if (message.isMe(getUserInfo().userCode)) {
                    ((TalkStockItem) holder.itemView).update(message, true, myLogo, getUserInfo());
                } else {
                    ((TalkStockItem) holder.itemView).update(message, false, targetLogo, getUserInfo());
                }
            } else if (holder.itemView instanceof TalkLocationItem) {
                if (message.isMe(getUserInfo().userCode)) {
                    ((TalkLocationItem) holder.itemView).update(message, true, myLogo, getUserInfo());
                } else {
                    ((TalkLocationItem) holder.itemView).update(message, false, targetLogo, getUserInfo());
                }

            } else if (holder.itemView instanceof TalkTimeItem) {
                ((TalkTimeItem) holder.itemView).update(message);
            } else if (holder.itemView instanceof TalkCustom5Item) {
                if (message.isMe(getUserInfo().userCode)) {
                    ((TalkCustom5Item) holder.itemView).update(message, true, myLogo, getUserInfo());
                } else {
                    ((TalkCustom5Item) holder.itemView).update(message, false, targetLogo, getUserInfo());
                }
            }else if (holder.itemView instanceof TalkAddressItem) {
                if (message.isMe(getUserInfo().userCode)) {
                    ((TalkAddressItem) holder.itemView).update(message,true,myLogo,getUserInfo());
                } else {
                    ((TalkAddressItem) holder.itemView).update(message,false,targetLogo,getUserInfo());
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The position just past the last message is the footer.
            if (position == list.size()) {
                return -1;
            }
            Message message = list.get(position);

            // Special message types are matched before the sender check. Only IMG_TYPE and the
            // remaining types are split into own and other views.
            if (message.type == Message.STOCK_TYPE) {
                return 4;
            } else if (message.type == Message.TIME_TYPE) {
                return 7;
            } else if (message.type == Message.LOCATION_TYPE) {
                return 5;
            } else if (message.type == Message.CUSTOM_TYPE5) {
                return 10;
            } else if (message.type == Message.ADDRESS_TYPE) {
                return 11;
            } else if (message.isMe(userInfo.userCode)) {
                if (message.type == Message.IMG_TYPE) {
                    return 2;
                } else {
                    return 0;
                }
            } else {
                if (message.type == Message.IMG_TYPE) {
                    return 3;
                } else {
                    return 1;
                }
            }
        }

        @Override
        public int getItemCount() {

            // With no user info or list only the footer is counted, which keeps getItemViewType
            // from reading userInfo.userCode.
            return userInfo == null || list == null ? 1 : 1 + list.size();
        }
    }


    /**
     * Places EditFrg for this talk in editFrame, takes the two logos the items display, and
     * cancels the system notification whose id Message.getID derives from the target code.
     */
    public void addEdit() {
        getFragmentManager().beginTransaction().replace(R.id.editFrame, EditFrg.build(talk)).commit();
        targetLogo = talk.targetLogo;
        if (getUserInfo() != null) {
            myLogo = getUserInfo().userLogo;
        }
        int id = Message.getID(talk.targetCode);
        NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }

    /**
     * Lowers the unread total by talk.count and clears the stored count for the talk; skipped when
     * detached or when no user is logged in.
     */
    public void clearCount() {
        UserInfo info = getUserInfo();
        if (getActivity() != null && info != null && info.userCode != null) {
            MessageCount.reduceTalk(getActivity(), talk.count);
            TalkDBHelper.getDaoSession(getActivity()).getTalkDao().clearCount(talk);
        }
    }

    /**
     * Accepts a message only if it runs between the target and the current user, in either
     * direction. A new message goes to index 0, the bottom; update events skip insertion and
     * remove events drop it, so an update without remove only refreshes. Each accepted message
     * raises talk.count for clearCount.
     */
    @Subscribe
    public void addMessage(MessageEvent event) {
        final UserInfo info = getUserInfo();
        if (event.message.fromCode.equals(talk.targetCode) && event.message.toCode.equals(info.userCode)
                || event.message.toCode.equals(talk.targetCode) && event.message.fromCode.equals(info.userCode)) {
            if (!event.update) {
                list.add(0,event.message);
            }

            if (event.remove){

                list.remove(event.message);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                adapter = new RecycerAdapter();
                talkListView.setAdapter(adapter);
            }
            if (talk != null) {
                talk.count++;
            }
            // CUSTOM_TYPE5 messages also post a TipEvent to the title.
            if (event.message.type == Message.CUSTOM_TYPE5){
                getBus().post(new TitleFragment.TipEvent(1));
            }
        }
        // These run for every event, matching or not: the message is marked seen and the adapter
        // refreshed.
        event.message.see = true;
        scrollToBottom(null);
    }

}
