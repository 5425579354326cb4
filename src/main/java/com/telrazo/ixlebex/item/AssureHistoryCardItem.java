/*
 * Renders one entry of an order's history timeline as a card and, for some record kinds, makes the
 * card open a follow-up screen. builder returns an instance whose subclass has already inflated
 * the layout and bound the view fields. update(String) stores the order number.
 * update(OrderSchedule, ...) fills in the time, memo and timeline icon, then branches on the
 * record's recordType to set the reason text, the avatar image and the card's click action.
 * Avatars load through Volley's shared image loader from URLs built by Rop.getUrl.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.makeramen.RoundedImageView;
import com.telrazo.dd.bean.DDGroup;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.AddressSign;
import com.telrazo.ixlebex.bean.AssureOrder;
import com.telrazo.ixlebex.bean.OrderComplain;
import com.telrazo.ixlebex.bean.OrderSchedule;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.main.activity.LookSignActivity;
import com.telrazo.ixlebex.order.activity.FreightConsultActivity;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;

public class AssureHistoryCardItem extends LinearLayout {
    /**
     * These view fields stay null until AssureHistoryCardItem_ inflates the layout and binds them,
     * so update needs an instance obtained through builder rather than through the constructor
     * alone.
     */
    TextView timeText;
    TextView memoText;
    View firstView;
    View lastView;
    TextView resonText;
    View cardLayout;
    RoundedImageView touXiangImage;
    ImageView ivMiddleIcon;

    /**
     * This is read only when a consult card is tapped, not when the card is bound, so whatever
     * update(String) stored last is what gets sent.
     */
    String orderNumber;
    /**
     * The signed-in user is refreshed on every update(OrderSchedule, ...) call; its userType
     * decides which judgment text the complaint-handling branch shows.
     */
    UserInfo userInfo;

    public AssureHistoryCardItem(Context context) {
        super(context);
    }

    /**
     * This runs once the subclass has bound every view field, so any setup that touches those
     * fields belongs here.
     */
    void afterView() {

    }

    /**
     * Returns an AssureHistoryCardItem_ on which onFinishInflate has already run, so the views
     * exist before the first update call.
     */
    public static AssureHistoryCardItem builder(Context context) {
        return AssureHistoryCardItem_.build(context);
    }

    /**
     * Call this before the user can tap a consult card (record types 28 and 30), because that
     * card's click handler sends this value to FreightConsultActivity.
     */
    public void update(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * state true draws the entry as current, with the in-progress icon and theme colour; false
     * draws it as finished, with the done icon and grey or normal text. isLastScore hides the
     * lower connector line.
     */
    public void update(OrderSchedule orderSchedule, boolean state, boolean isLastScore, long lastScore) {
        if (isLastScore) {
            // INVISIBLE rather than GONE keeps the line's space, so the last card lines up with
            // the cards above it.
            lastView.setVisibility(View.INVISIBLE);
        } else {
            lastView.setVisibility(View.VISIBLE);
        }
        int type = orderSchedule.recordType;
        AssureOrder.ConsultRecord consultRecord = orderSchedule.consultRecordDTO;
        OrderComplain complainRecord = orderSchedule.complainRecord;
        ivMiddleIcon.setImageResource(state == true ? R.drawable.ico_jindu_ing : R.drawable.ico_jindu_over);
        TimeStamp timeStamp = new TimeStamp(orderSchedule.createDate);
        timeText.setText(timeStamp.toStringMD2() + " " + timeStamp.toStringByHourAndMinute());
        timeText.setTextColor(state == true ? getResources().getColor(R.color.theme_color) : getResources().getColor(R.color.txt_gray));
        memoText.setText(orderSchedule.memo);
        memoText.setTextColor(state == true ? getResources().getColor(R.color.theme_color) : getResources().getColor(R.color.normal_txt_color));
        // The in-memory user from UserInfoDao is tried first; only when it is null is the user
        // read from the local database session.
        userInfo = UserInfoDao.userInfo;
        if (null == userInfo) {
            userInfo = UserInfoDB.getDaoSession(getContext()).getUserInfoDao().getUserInfo();
        }
        // For record type 6 the card shows only the free-text consult reason. If that reason is
        // empty, the text is cleared so that a reused card does not keep the reason of an earlier
        // record.
        if (type == 6 && consultRecord != null) {
            // Clearing the listener stops a card that was reused for this record from still
            // opening a screen set up for an earlier record.
            cardLayout.setOnClickListener(null);
            touXiangImage.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(consultRecord.consultOthersReason)) {
                resonText.setText(consultRecord.consultOthersReason);
            } else {
                resonText.setText("");
            }

            if ((userInfo.userType != 1 || consultRecord.createUser == null) && userInfo.userType == 2) {
                DDGroup createGroup = consultRecord.createGroup;
            }
            // A creating user takes precedence over a creating group. User avatars fall back to
            // driver_logo and group avatars fall back to dispatch_logo.
            if (null != consultRecord.createUser) {
                if (!TextUtils.isEmpty(consultRecord.createUser.userLogo)) {
                    // getImageListener shows the fallback drawable while the image loads and again
                    // if loading fails. The request limits the decoded image to 70 dp on each
                    // side, converted to pixels by DimenTool.dip2px.
                    BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), consultRecord.createUser.userLogo), ImageLoader.getImageListener(touXiangImage, R.drawable.driver_logo, R.drawable.driver_logo), DimenTool.dip2px(getContext(), 70), DimenTool.dip2px(getContext(), 70));
                } else {
                    touXiangImage.setImageResource(R.drawable.driver_logo);
                }
            } else if (null != consultRecord.createGroup) {
                if (!TextUtils.isEmpty(consultRecord.createGroup.groupLogoURL)) {
                    BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), consultRecord.createGroup.groupLogoURL), ImageLoader.getImageListener(touXiangImage, R.drawable.dispatch_logo, R.drawable.dispatch_logo), DimenTool.dip2px(getContext(), 70), DimenTool.dip2px(getContext(), 70));
                } else {
                    touXiangImage.setImageResource(R.drawable.dispatch_logo);
                }
            }
        } else if (type == 5 || type == 7 || type == 21) {
            cardLayout.setOnClickListener(null);
            if (complainRecord != null) {
                touXiangImage.setVisibility(View.VISIBLE);
                resonText.setText(complainRecord.complainReason);
                if (null == UserInfoDao.userInfo) {
                    UserInfoDB.getDaoSession(getContext()).getUserInfoDao().getUserInfo();
                }
                if (null != complainRecord.createUser) {
                    if (!TextUtils.isEmpty(complainRecord.createUser.userLogo)) {
                        BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), complainRecord.createUser.userLogo), ImageLoader.getImageListener(touXiangImage, R.drawable.driver_logo, R.drawable.driver_logo), DimenTool.dip2px(getContext(), 70), DimenTool.dip2px(getContext(), 70));
                    } else {
                        touXiangImage.setImageResource(R.drawable.driver_logo);
                    }
                } else if (null != complainRecord.createGroup) {
                    if (!TextUtils.isEmpty(complainRecord.createGroup.groupLogoURL)) {
                        BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), complainRecord.createGroup.groupLogoURL), ImageLoader.getImageListener(touXiangImage, R.drawable.dispatch_logo, R.drawable.dispatch_logo), DimenTool.dip2px(getContext(), 70), DimenTool.dip2px(getContext(), 70));
                    } else {
                        touXiangImage.setImageResource(R.drawable.dispatch_logo);
                    }
                }
            }
        } else if (type == 17 || type == 18) {
            cardLayout.setOnClickListener(null);
            if (orderSchedule.complainDealRecord != null) {
                touXiangImage.setVisibility(View.VISIBLE);
                if (orderSchedule.complainDealRecord.beneficiaryUser != null) {
                    if (!TextUtils.isEmpty(orderSchedule.complainDealRecord.beneficiaryUser.userLogo)) {
                        BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), orderSchedule.complainDealRecord.beneficiaryUser.userLogo), ImageLoader.getImageListener(touXiangImage, R.drawable.driver_logo, R.drawable.driver_logo), DimenTool.dip2px(getContext(), 70), DimenTool.dip2px(getContext(), 70));
                    } else {
                        touXiangImage.setImageResource(R.drawable.driver_logo);
                    }
                } else if (orderSchedule.complainDealRecord.beneficiaryGroup != null) {
                    if (!TextUtils.isEmpty(orderSchedule.complainDealRecord.beneficiaryGroup.groupLogoURL)) {
                        BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), orderSchedule.complainDealRecord.beneficiaryGroup.groupLogoURL), ImageLoader.getImageListener(touXiangImage, R.drawable.dispatch_logo, R.drawable.dispatch_logo), DimenTool.dip2px(getContext(), 70), DimenTool.dip2px(getContext(), 70));
                    } else {
                        touXiangImage.setImageResource(R.drawable.dispatch_logo);
                    }
                }
                if (userInfo.userType == 1) {
                    resonText.setText(orderSchedule.complainDealRecord.driverJudgment);
                } else {
                    resonText.setText(orderSchedule.complainDealRecord.intermediaryJudgment);
                }
            }
        } else if ((type == 23 || type == 24) && orderSchedule.signinOrder != null) {
            AddressSign addressSign = orderSchedule.signinOrder;
            touXiangImage.setVisibility(View.VISIBLE);
            if (addressSign != null) {
                // A sign-in photo URL wins over the signing user's logo. A failed photo load shows
                // image_fail instead of the driver logo.
                if (!TextUtils.isEmpty(addressSign.url)) {
                    BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), addressSign.url), ImageLoader.getImageListener(touXiangImage, R.drawable.driver_logo, R.drawable.image_fail), DimenTool.dip2px(getContext(), 70), DimenTool.dip2px(getContext(), 70));
                } else if (addressSign.signinUser != null) {
                    if (!TextUtils.isEmpty(addressSign.signinUser.userLogo)) {
                        BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), addressSign.signinUser.userLogo), ImageLoader.getImageListener(touXiangImage, R.drawable.driver_logo, R.drawable.driver_logo), DimenTool.dip2px(getContext(), 70), DimenTool.dip2px(getContext(), 70));
                    } else {
                        touXiangImage.setImageResource(R.drawable.driver_logo);
                    }
                }
            } else if (addressSign.signinUser != null) {
                if (!TextUtils.isEmpty(addressSign.signinUser.userLogo)) {
                    BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), addressSign.signinUser.userLogo), ImageLoader.getImageListener(touXiangImage, R.drawable.driver_logo, R.drawable.driver_logo), DimenTool.dip2px(getContext(), 70), DimenTool.dip2px(getContext(), 70));
                } else {
                    touXiangImage.setImageResource(R.drawable.driver_logo);
                }
            }
            // If the address is empty, resonText is left as it is.
            if (!TextUtils.isEmpty(addressSign.address)) {
                resonText.setText(addressSign.address);
            }
            cardLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = LookSignActivity.intentBuilder(getContext());
                    // The record is checked again when the card is tapped because the listener
                    // reads orderSchedule at that moment.
                    if (null != orderSchedule.signinOrder) {
                        intent.putExtra("signinOrderCode", orderSchedule.signinOrder.signinOrderCode);
                    }
                    intent.putExtra("test", "你好啊");
                    intent.putExtra("isFromHistoryList", true);
                    getContext().startActivity(intent);
                }
            });
        } else if (type == 25) {
            cardLayout.setOnClickListener(null);
            if (orderSchedule.damageReport != null) {
                resonText.setText(orderSchedule.damageReport.damageType + "\n" + orderSchedule.damageReport.damageExplain);
                touXiangImage.setVisibility(View.GONE);
            }
        } else if (type == 28 || type == 30) {
            if (consultRecord != null) {
                // The standard reason comes first and is followed by a newline, then the free-text
                // reason. For example, a standard reason "A" with an empty free-text reason gives
                // "A\n", and if both are empty the text becomes "".
                StringBuffer stringBuffer = new StringBuffer();
                if (!TextUtils.isEmpty(consultRecord.consultReason)) {
                    stringBuffer.append(consultRecord.consultReason + "\n");
                }
                if (!TextUtils.isEmpty(consultRecord.consultOthersReason)) {
                    stringBuffer.append(consultRecord.consultOthersReason);
                }
                resonText.setText(stringBuffer.toString());
                touXiangImage.setVisibility(View.VISIBLE);

                if ((userInfo.userType != 1 || consultRecord.createUser == null) && userInfo.userType == 2) {
                    DDGroup createGroup = consultRecord.createGroup;
                }
                if (null != consultRecord.createUser) {
                    if (!TextUtils.isEmpty(consultRecord.createUser.userLogo)) {
                        BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), consultRecord.createUser.userLogo), ImageLoader.getImageListener(touXiangImage, R.drawable.driver_logo, R.drawable.driver_logo), DimenTool.dip2px(getContext(), 70), DimenTool.dip2px(getContext(), 70));
                    } else {
                        touXiangImage.setImageResource(R.drawable.driver_logo);
                    }
                } else if (null != consultRecord.createGroup) {
                    if (!TextUtils.isEmpty(consultRecord.createGroup.groupLogoURL)) {
                        BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), consultRecord.createGroup.groupLogoURL), ImageLoader.getImageListener(touXiangImage, R.drawable.dispatch_logo, R.drawable.dispatch_logo), DimenTool.dip2px(getContext(), 70), DimenTool.dip2px(getContext(), 70));
                    } else {
                        touXiangImage.setImageResource(R.drawable.dispatch_logo);
                    }
                }
                cardLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = FreightConsultActivity.intentBuilder(getContext());
                        intent.putExtra("orderNumber", orderNumber);
                        intent.putExtra("xiangqingstart", true);
                        getContext().startActivity(intent);
                    }
                });
            }
        }
    }
}
