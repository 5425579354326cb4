/*
 * Feeds a RecyclerView with a fixed header row and then one card per message; an empty list gets
 * the header plus an empty-state row, and a null list gets only the header. getItemViewType and
 * getItemCount share this layout: position 0 is the header, so message rows sit one position after
 * their list index. The header opens the car-friend and approve screens and shows a red dot driven
 * by setApprove. Reply taps on a card go to the registered ReplyListener with the list index.
 */
package com.telrazo.ixlebex.community.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.community.bean.CarFriendMessageModel;
import com.telrazo.ixlebex.community.view.CarFriendNewsItem;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.main.activity.ApproveActivity;
import com.telrazo.ixlebex.main.activity.MyCarFriendActivity;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.List;

public class CarFriendNewsAdapter extends RecyclerView.Adapter {

    List<CarFriendMessageModel> messageModelList;
    Activity activity;

    /**
     * Drives the header's red dot: zero hides it and any other value shows it. A new value only
     * appears when the header row is bound again.
     */
    int approveCn;

    public CarFriendNewsAdapter(Activity activity, List<CarFriendMessageModel> messageModelList) {
        this.activity = activity;
        this.messageModelList = messageModelList;
    }

    /**
     * Swaps the activity and list without notifying the adapter, so the rows only change after the
     * caller triggers a refresh.
     */
    public void setData(Activity activity, List<CarFriendMessageModel> messageModelList) {
        this.activity = activity;
        this.messageModelList = messageModelList;
    }

    public void setApprove(int count) {
        approveCn = count;
    }

    /**
     * Worked cases: a null list gives -1 for any position, but getItemCount reports 1, so only
     * position 0 occurs. An empty list maps 0 to -1 and 1 to 0, the empty view. Three messages map
     * 0 to -1 and 1..3 to 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (messageModelList == null) {
            return -1;
        }

        if (messageModelList.size() == 0) {
            if (position == 0) {
                return -1;
            }
            return 0;
        }

        if (position == 0) {
            return -1;
        }
        return 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is inflated with a null parent, so its layout params are set explicitly
        // afterwards.
        if (viewType == -1) {
            View view = LayoutInflater.from(activity).inflate(R.layout.frg_car_friend_news_head, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeadHolder(view);
        }

        if (viewType == 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.arround_empty_view, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new EmptyHolder(view);
        }

        // Any other type, which is 1 here, becomes a message card with a 10dp bottom margin
        // between cards.
        CarFriendNewsItem item = CarFriendNewsItem.build(activity);
        RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.setMargins(0, 0, 0, DimenTool.dip2px(activity, 10));
        item.setLayoutParams(param);
        return new CarFriendNewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadHolder) {
            // The header background is white only when the list is empty. It is transparent when
            // the list is null or has messages.
            if (messageModelList == null) {
                ((HeadHolder) holder).parentLv.setBackgroundColor(Color.alpha(0));
            }else if (messageModelList.size() == 0) {
                ((HeadHolder) holder).parentLv.setBackgroundColor(Color.WHITE);
            }else {
                ((HeadHolder) holder).parentLv.setBackgroundColor(Color.alpha(0));
            }

            ((HeadHolder) holder).myImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = MyCarFriendActivity.intentBuilder(activity);
                    activity.startActivity(intent);
                }
            });

            ((HeadHolder) holder).dzImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点赞取消红点
                    UserInfo userInfo;
                    // Prefers the cached user in UserInfoDao.userInfo and falls back to a database
                    // lookup.
                    if (UserInfoDao.userInfo == null) {
                        userInfo = UserInfoDB.getDaoSession(activity).getUserInfoDao().getUserInfo();
                    } else {
                        userInfo = UserInfoDao.userInfo;
                    }

                    if (userInfo != null) {
                        // The preferences file is named from the user code plus "carFriendNews",
                        // so each user keeps a separate counter. Writing 0 there leaves approveCn
                        // unchanged, so the dot stays until setApprove(0) is called and the header
                        // is rebound.
                        SharedPreferences prefs = activity.getSharedPreferences(userInfo.getUserCode()+"carFriendNews", Context.MODE_PRIVATE);
                        prefs.edit().putInt("approveCn",0).apply();
                    }

                    Intent intent = ApproveActivity.intentBuilder(activity);
                    activity.startActivity(intent);
                }
            });

            if (approveCn == 0) {
                ((HeadHolder) holder).redTipsImage.setVisibility(View.GONE);
            } else {
                ((HeadHolder) holder).redTipsImage.setVisibility(View.VISIBLE);
            }

        } else if (holder instanceof CarFriendNewHolder) {

            // Minus one skips the header; for example, position 1 binds message 0.
            final CarFriendMessageModel carFriendMessageModel = messageModelList.get(position - 1);
            ((CarFriendNewHolder) holder).item.setData(carFriendMessageModel,0);

            ((CarFriendNewHolder) holder).item.setItemReplyListener(new CarFriendNewsItem.ItemReplyListener() {
                @Override
                public void itemReplyListener() {
                    if (replyListener != null) {
                        // The position is read at tap time, not bind time, so it follows later
                        // moves; for example, a card at adapter position 2 reports index 1.
                        replyListener.replyListener(carFriendMessageModel,holder.getAdapterPosition()-1);
                    }
                }
            });

            ((CarFriendNewHolder) holder).item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Counts match getItemViewType: null gives 1 (header), empty gives 2 (header plus empty
        // view), and n messages give n + 1.
        if (messageModelList == null) {
            return 1;
        }

        return messageModelList.size() == 0 ? 2 : messageModelList.size() + 1;
    }

    ReplyListener replyListener;
    public void setReplyListener(ReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    /**
     * Receives the tapped message and its index in the message list, not its adapter position.
     */
    public interface ReplyListener {
        void replyListener(CarFriendMessageModel carFriendMessageModel,int position);
    }

    public class HeadHolder extends RecyclerView.ViewHolder {
        LinearLayout parentLv;
        ImageView myImage;
        ImageView dzImage;
        ImageView redTipsImage;
        public HeadHolder(View view) {
            super(view);
            myImage = view.findViewById(R.id.iv_mycar);
            dzImage = view.findViewById(R.id.iv_approve);
            redTipsImage = view.findViewById(R.id.iv_red_tips);
            parentLv = view.findViewById(R.id.lv_parent);
        }
    }

    public class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(View view) {
            super(view);
        }

    }

    public class CarFriendNewHolder extends RecyclerView.ViewHolder {

        CarFriendNewsItem item;

        public CarFriendNewHolder(CarFriendNewsItem item) {
            super(item);
            this.item = item;
        }
    }

    /**
     * Shows a one-button dialog with an empty title and the given message.
     */
    public void showDialog(String msg) {
        MyCustomDialogFactory.createDialogWithOneBtn(activity, "", msg, "确定").show();
    }

}
