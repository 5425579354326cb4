package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.makeramen.RoundedImageView;
import com.readystatesoftware.viewbadger.BadgeView;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;

/**
 * List row for a conversation or a group. The view fields are only filled in by ChatListItem_
 * after inflation, so create rows through build(); the plain constructor leaves them null.
 */
public class ChatListItem extends LinearLayout {

    TextView groupNameText;

    TextView infoText;

    BadgeView countText;

    RoundedImageView logoImageView;

    TextView timeText;

    TextView isNewImg;

    ImageView authImage;

    ImageView notReciveMsgImage;

    CheckBox checkB;

    RelativeLayout rightLayout;

    boolean isNew;

    int position;

    /**
     * Posted on BusProvider when the logo is tapped. It carries the adapter position stored by the
     * last bind.
     */
    public class GoToGroupDetailEvent {
        public int position;

        public GoToGroupDetailEvent(int position) {
            this.position = position;
        }
    }

    public ChatListItem(Context context) {
        super(context);
    }

    /**
     * Returns the generated subclass, which inflates the layout and binds every view field before
     * returning.
     */
    public static ChatListItem build(Context context) {
        return ChatListItem_.build(context);
    }

    /**
     * Runs once, after the fields are bound. It sets the default round logo on a circle
     * background; built-in rows later clear that background.
     */
    public void afterView() {
        logoImageView.setOval(true);
        logoImageView.setBackgroundResource(R.drawable.background_circle);

    }

    /**
     * Binds a Talk row. The position and background are set before the null check. On a null talk
     * every other view keeps what the previous binding left.
     */
    public void updateTalk(Talk talk, int position) {
        this.position = position;
        this.setBackgroundResource(R.drawable.list_selector);
        String groupName = "";
        String logoURL = "";
        String lastMessage = "";
        long time = 0;
        int count = 0;

        if (talk == null)
            return;

        if (talk.renzheng)
            authImage.setVisibility(View.VISIBLE);
        else
            authImage.setVisibility(View.GONE);
        isNewImg.setVisibility(View.GONE);

        groupName = talk.targetName;
        logoURL = talk.targetLogo;

        if (groupName != null && !groupName.equals("")) {
            groupNameText.setText(groupName);
        } else {
            groupNameText.setText("");
        }


        // Built-in conversation types replace the name and logo with fixed labels and icons. They
        // hide the certification badge and clear the circle background. OIL_MSG is the exception:
        // it keeps the target's own name.
        if (talk.type == Talk.NEW_GROUP) {
            logoImageView.setOval(true);
            groupNameText.setText("验证消息");
            logoImageView.setImageResource(R.drawable.ico_news_yz);
            authImage.setVisibility(View.GONE);
            logoImageView.setBackgroundResource(0);
        } else if (talk.type == Talk.ORDER_TYPE) {
            groupNameText.setText("运单助手");
            logoImageView.setOval(false);
            logoImageView.setImageResource(R.drawable.order_message_icon);
            authImage.setVisibility(View.GONE);
            logoImageView.setBackgroundResource(0);
        } else if (talk.type == Talk.SYSTEM_MSG_TYPE) {
            logoImageView.setOval(false);
            groupNameText.setText("系统消息");
            logoImageView.setImageResource(R.drawable.system_msg_icon);
            authImage.setVisibility(View.GONE);
            logoImageView.setBackgroundResource(0);
        } else if (talk.type == Talk.ACTIVITY_MSG) {
            logoImageView.setOval(false);
            groupNameText.setText("活动广播");
            logoImageView.setImageResource(R.drawable.list_news__huodong);
            authImage.setVisibility(View.GONE);
            logoImageView.setBackgroundResource(0);
        } else if (talk.type == Talk.OIL_MSG) {
            logoImageView.setOval(false);
            groupNameText.setText(talk.getTargetName());
            logoImageView.setImageResource(R.drawable.list_news_tixing);
            authImage.setVisibility(View.GONE);
            logoImageView.setBackgroundResource(0);
        } else {
            // Oval is set again because a recycled row may have been made square by a built-in
            // type. The logo loads at 57dp square, with pic_news_mrtx shown both while loading and
            // on error.
            if (logoURL != null && !logoURL.equals("")) {
                logoImageView.setOval(true);
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(logoImageView, R.drawable.pic_news_mrtx, R.drawable.pic_news_mrtx);
                BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), logoURL), listener, DimenTool.dip2px(getContext(), 57), DimenTool.dip2px(getContext(), 57));
            } else {
                logoImageView.setOval(true);
                logoImageView.setImageResource(R.drawable.dispatch_logo);
            }
        }


        lastMessage = talk.lastMessage;

        time = talk.lastMessageTime;

        // Zero means no message time and hides the label. Otherwise the value is divided by 1000
        // before TimeStamp; for example, 1500000000123 becomes 1500000000.
        if (time != 0) {
            timeText.setVisibility(View.VISIBLE);
            TimeStamp stamp = new TimeStamp(time / 1000);
            timeText.setText(stamp.toStringBySimple());
        } else {
            timeText.setVisibility(View.GONE);
        }


        if (lastMessage != null && !lastMessage.equals("")) {
            infoText.setText(lastMessage);
        } else {
            infoText.setText("");
        }

        count = talk.count;
        // The badge shows only for a positive count. Zero or negative counts hide it.
        if (count > 0) {
            countText.setVisibility(View.VISIBLE);
            countText.setText(count + "");
        } else {
            countText.setVisibility(View.GONE);
        }

    }

    /**
     * Stores the position for the click event, then binds the group.
     */
    public void update(MyGroup group, int position) {
        this.position = position;
        update(group);
    }

    /**
     * update(Group) runs first to set the name, logo and badge. The built-in group codes then
     * override them. For TYPE_NEWGROUP and TYPE_ORDER, update(Group) returns early, so only the
     * overrides here apply.
     */
    public void update(MyGroup group) {

        update(group.group);
        if (group.getGroupCode().equals(MyGroup.TYPE_NEWGROUP)) {
            groupNameText.setText("新的朋友");
            logoImageView.setImageResource(R.drawable.new_friend_icon);
            authImage.setVisibility(View.GONE);
        } else if (group.getGroupCode().equals(MyGroup.TYPE_ORDER)) {
            groupNameText.setText("运单助手");
            logoImageView.setImageResource(R.drawable.order_message_icon);
            authImage.setVisibility(View.GONE);
        } else if (group.getGroupCode().equals(MyGroup.SYSTEM_MSG)) {
            groupNameText.setText("系统消息");
            logoImageView.setImageResource(R.drawable.system_msg_icon);
            authImage.setVisibility(View.GONE);
        }
        // The mute icon is shown when the group does not receive messages.
        if (group.getIsReviceMessage()) {
            notReciveMsgImage.setVisibility(View.GONE);
        } else {
            notReciveMsgImage.setVisibility(View.VISIBLE);
        }

        String lastMessage = "";
        isNew = group.isNew;
        long time = 0;
        int count = 0;

        lastMessage = group.lastMessage;

        time = group.lastMessageTime;

        if (time != 0) {
            timeText.setVisibility(View.VISIBLE);
            TimeStamp stamp = new TimeStamp(time / 1000);
            timeText.setText(stamp.toStringBySimple());
        } else {
            timeText.setVisibility(View.GONE);
        }


        if (lastMessage != null && !lastMessage.equals("")) {
            infoText.setText(lastMessage);
        } else {
            infoText.setText("");
        }

        count = group.count;
        if (count > 0) {
            countText.setVisibility(View.VISIBLE);
            countText.setText(count + "");
        } else {
            countText.setVisibility(View.GONE);
        }

        // This must stay last. The pinned background replaces the list_selector that update(Group)
        // set.
        if (group.isZhiDing) {
            this.setBackgroundResource(R.drawable.top_group_selector);
        } else {
            this.setBackgroundResource(R.drawable.list_selector);
        }
    }


    /**
     * Null groups and the TYPE_NEWGROUP or TYPE_ORDER codes only reset the background. Name and
     * logo are left for the caller to set.
     */
    public void update(Group group) {
        this.setBackgroundResource(R.drawable.list_selector);
        String groupName = "";
        String logoURL = "";

        if (group == null)
            return;

        if (group.groupCode.equals(MyGroup.TYPE_NEWGROUP)
                || group.groupCode.equals(MyGroup.TYPE_ORDER)) // 非群组 不需要更新
            return;

        if (group.certified)
            authImage.setVisibility(View.VISIBLE);
        else
            authImage.setVisibility(View.GONE);
        isNewImg.setVisibility(View.GONE);

        groupName = group.groupName;
        logoURL = group.groupLogoURL;

        if (groupName != null && !groupName.equals("")) {
            groupNameText.setText(groupName);
        } else {
            groupNameText.setText("");
        }

        // Unlike the Talk path, this shows dispatch_logo while loading and image_fail_no_kuang on
        // error. The oval setting is not touched.
        if (logoURL != null && !logoURL.equals("")) {
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(logoImageView, R.drawable.dispatch_logo,
                    R.drawable.image_fail_no_kuang);
            BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), logoURL), listener,
                    DimenTool.dip2px(getContext(), 57), DimenTool.dip2px(getContext(), 57));
        } else {
            logoImageView.setImageResource(R.drawable.dispatch_logo);
        }

    }


    /**
     * Called from the logo click listener wired in ChatListItem_.
     */
    public void goToDetail() {

        BusProvider.getInstance().post(new GoToGroupDetailEvent(position));

    }
}
