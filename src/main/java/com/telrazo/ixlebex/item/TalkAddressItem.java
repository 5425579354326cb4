/*
 * Renders a chat message that carries an address as a bubble. update(Message, ...) parses the
 * message content as JSON into a DDZoneBean and fills the address texts through update(DDZoneBean,
 * Message). It shows the sender avatar on the right for the user's own messages and on the left
 * otherwise. Long-pressing the bubble posts an operate-dialog event, tapping it opens the map
 * address screen with the zone, and tapping the left avatar calls detail. Fields are bound by
 * TalkAddressItem_, so instances come from builder.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.main.activity.AMapDrawAddressActivity;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.volley.BaseVolley;

public class TalkAddressItem extends LinearLayout {

    RoundedNetWorkImageView leftLogo;
    RoundedNetWorkImageView rightLogo;
    View contentLayout;
    LinearLayout relationLayout;
    TextView addressTV;
    TextView nameTV;
    TextView memoTv;
    TextView nameText;
    TextView phoneText;


    public TalkAddressItem(Context context) {
        super(context);
    }

    public static TalkAddressItem builder(Context context) {
        return TalkAddressItem_.build(context);
    }

    /**
     * Hook called once the views are bound; it does nothing here.
     */
    void afterView() {
    }

    public void detail() {
        // Posts a TitleButton event with a fixed label on the shared bus; what happens next is up
        // to the subscribers.
        BusProvider.getInstance().post(new TitleFragment.TitleButton("详情"));
    }


    /**
     * Default and error images are set before any branch, so they apply even when the content is
     * empty. Null or empty content skips all other rendering, leaving the texts and avatar
     * visibility as they were.
     */
    public void update(final Message message, boolean isSelf, String logourl, UserInfo userInfo) {
        rightLogo.setErrorImageResId(R.drawable.image_fail);
        leftLogo.setDefaultImageResId(R.drawable.dispatch_logo);
        rightLogo.setDefaultImageResId(R.drawable.driver_logo);
        leftLogo.setErrorImageResId(R.drawable.image_fail);
        if (message.content != null && !message.content.equals("")) {
            // Malformed JSON makes Gson throw here, before any text view is touched.
            DDZoneBean ddZoneBean = new Gson().fromJson(message.content, DDZoneBean.class);
            update(ddZoneBean, message);
            if (isSelf) {
                rightLogo.setVisibility(VISIBLE);
                leftLogo.setVisibility(GONE);
                if (logourl != null && !logourl.equals("")) {
                    String url = Rop.getUrl(getContext(), logourl);
                    rightLogo.setImageUrl(url, BaseVolley.getImageLoader(getContext()));
                } else {
                    // With no logo url, the avatar falls back on userInfo.userType. For own
                    // messages, type 1 gets the driver image and any other type the dispatch
                    // image; the left avatar uses the opposite mapping. userInfo must be non-null
                    // on this path.
                    if (userInfo.userType == 1) {
                        rightLogo.setImageResource(R.drawable.driver_logo);
                    } else {
                        rightLogo.setImageResource(R.drawable.dispatch_logo);
                    }
                }
            } else {
                rightLogo.setVisibility(GONE);
                leftLogo.setVisibility(VISIBLE);
                if (logourl != null && !logourl.equals("")) {
                    String url = Rop.getUrl(getContext(), logourl);
                    leftLogo.setImageUrl(url, BaseVolley.getImageLoader(getContext()));
                } else {
                    if (userInfo.userType == 1) {
                        leftLogo.setImageResource(R.drawable.dispatch_logo);
                    } else {
                        leftLogo.setImageResource(R.drawable.driver_logo);
                    }
                }
            }
        }
    }

    public void update(final DDZoneBean ddZoneBean, final Message message) {
        String zoneName = ddZoneBean.zoneName;
        // An empty zone name falls back to the address, so the title line is blank only when both
        // are empty.
        if (TextUtils.isEmpty(zoneName)) {
            nameTV.setText(ddZoneBean.address);
        } else {
            nameTV.setText(ddZoneBean.zoneName);
        }
        addressTV.setText("详细地址:" + ddZoneBean.address);
        String serviceUserName = ddZoneBean.contastName;
        String servicePhone = ddZoneBean.contastTel;
        // With neither a contact name nor a phone, the memo line replaces the contact block and
        // falls back to a fixed placeholder when the memo is empty. Otherwise each contact line
        // shows only when its own value is present.
        if (TextUtils.isEmpty(serviceUserName) && TextUtils.isEmpty(servicePhone)) {
            memoTv.setVisibility(View.VISIBLE);
            relationLayout.setVisibility(View.GONE);
            String memo = ddZoneBean.zoneMemo;
            if (TextUtils.isEmpty(memo)) {
                memo = "无";
            }
            memoTv.setText("备注:" + memo);
        } else {
            memoTv.setVisibility(View.GONE);
            relationLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(serviceUserName)) {
                nameText.setVisibility(VISIBLE);
                nameText.setText("联系人：" + serviceUserName);
            } else {
                nameText.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(servicePhone)) {
                phoneText.setVisibility(VISIBLE);
                phoneText.setText("联系电话：" + servicePhone);
            } else {
                phoneText.setVisibility(GONE);
            }
        }
        // The listeners are set again on every update, so they capture the latest message and
        // zone. Returning true consumes the long press, so the click does not fire as well.
        contentLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (message != null) {
                    BusProvider.getInstance().post(new TalkImageItem.OprateDialogEvent(message));
                }
                return true;
            }
        });
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AMapDrawAddressActivity.intentBuilder(getContext());
                intent.putExtra("zone", ddZoneBean);
                getContext().startActivity(intent);
            }
        });
    }

}
