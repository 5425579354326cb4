/*
 * Fills one order card from an AssureOrders bundle and turns taps on the card into navigation or
 * sign-in events. update() must run first: it stores the company, group, order and goods parts and
 * the host activity in fields, then sets every label, badge and action button from them. The click
 * handlers (state1, state2, codeTv, detail) read those stored fields, so a tap before a successful
 * update() finds them unset. A sign-in tap is not handled here; it is posted as a SigninEvent on
 * the BusProvider bus for a subscriber elsewhere. showTeamGoods() changes the freight area and
 * only lasts until the next update(), because update() shows the money views again.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.bean.DDCompanyInfo;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.bean.AssureOrder;
import com.telrazo.ixlebex.bean.AssureOrders;
import com.telrazo.ixlebex.bean.Comment;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.main.activity.FlutterMainActivity;
import com.telrazo.ixlebex.main.activity.GroupDetailActivity;
import com.telrazo.ixlebex.main.activity.WriteCommentToGroupActivity;
import com.telrazo.ixlebex.order.activity.OrderCancelNewActivity;
import com.telrazo.ixlebex.order.activity.OrderQrcodeActivity;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.ixlebex.wallet.bean.Wallet;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

public class MyOrderNewItem extends LinearLayout {
    /**
     * View references are assigned when the layout is inflated and bound, and are null before
     * that, so update() relies on build() having been used to create the item.
     */
    TextView route, info, time, createTimeText, stateText, nameText, goodsText, tonText, yunJiaText;
    LinearLayout goodsLayout, centerLayout, imageLayout, taskLayout, stateLayout;
    RelativeLayout leftLayout;
    TextView orderNumberText;
    ImageView selectImage;
    TextView stateText1, stateText2, oilImage, etcImage, taskText, taskLineTv, signStateTv, moneyTv;
    /**
     * Set by update() and read by the click handlers; detail() checks activity and group for null,
     * while state1() and state2() read assureOrder directly.
     */
    AssureOrders assureOrders;
    AssureOrder assureOrder;
    GoodsInfo goodsInfo;
    Group group;
    boolean isHistoryOrder, isEditable;
    BaseActivity activity;

    public MyOrderNewItem(Context context) {
        super(context);
    }

    /**
     * Creating the item through the subclass is what inflates the layout and binds the views and
     * click listeners.
     */
    public static MyOrderNewItem build(Context context) {
        return MyOrderNewItem_.build(context);
    }

    /**
     * Nothing is drawn unless all four parts (company, group, order, goods) are present; without
     * them the card is hidden, so none of its buttons can act on a missing part.
     */
    public void update(boolean isHistoryOrder, AssureOrders assureOrders, BaseActivity activity, boolean isEditable) {
        if (assureOrders == null) {
            return;
        }
        this.activity = activity;
        this.assureOrders = assureOrders;
        DDCompanyInfo cmpnyInfo = assureOrders.cmpnyInfo;
        group = assureOrders.groupRspDTO;
        assureOrder = assureOrders.assureOrderDTO;
        goodsInfo = assureOrders.stockRspDTO;
        if (goodsInfo == null || cmpnyInfo == null || group == null || assureOrder == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Shown again on every call because showTeamGoods() hides moneyTv and rewrites yunJiaText.
        yunJiaText.setVisibility(View.VISIBLE);
        moneyTv.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(assureOrder.orderNumber)) {
            orderNumberText.setText("运单号：" + assureOrder.orderNumber);
        } else {
            orderNumberText.setText("");
        }
        this.isHistoryOrder = isHistoryOrder;
        this.isEditable = isEditable;
        // Each branch sets both the checkbox area and the selection mark, so no earlier call's
        // state is left. The mark is selected only for a history order in edit mode whose bundle
        // has isSelected set.
        if (isHistoryOrder) {
            if (isEditable) {
                leftLayout.setVisibility(VISIBLE);
                if (assureOrders.isSelected) {
                    selectImage.setSelected(true);
                } else {
                    selectImage.setSelected(false);
                }
            } else {
                leftLayout.setVisibility(GONE);
                selectImage.setSelected(false);
            }
        } else {
            leftLayout.setVisibility(GONE);
            selectImage.setSelected(false);
        }

        String companyName = cmpnyInfo.companyName;
        if (!TextUtils.isEmpty(companyName)) {
            nameText.setText(companyName);
        } else {
            nameText.setText("");
        }
        // Builds "kind / unit": kind "A" and unit "t" give "A / t", only the unit gives "t", and
        // only the kind gives "A / " with the separator still attached.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(goodsInfo.stockkind)) {
            builder.append(goodsInfo.stockkind);
            builder.append(" / ");
        }
        if (!TextUtils.isEmpty(goodsInfo.unit)) {
            builder.append(goodsInfo.unit);
        }
        goodsText.setText(builder.toString());
        if (TextUtils.isEmpty(goodsInfo.stockkind) && TextUtils.isEmpty(goodsInfo.unit)) {
            goodsLayout.setVisibility(GONE);
        } else {
            goodsLayout.setVisibility(VISIBLE);
        }
        time.setVisibility(View.VISIBLE);

        // The route is shown only when both addresses are present. A name longer than 10
        // characters is cut to its first 9 plus "...", so a 12-character name becomes 9 characters
        // and "..."; a name of exactly 10 is kept whole.
        if (!TextUtils.isEmpty(assureOrder.loadaddressname) && !TextUtils.isEmpty(assureOrder.unloadaddressname)) {
            route.setVisibility(VISIBLE);
            String loadTemp = assureOrder.loadaddressname;
            if (loadTemp.length() > 10) {
                loadTemp = loadTemp.substring(0, 9) + "...";
            }
            String unloadTemp = assureOrder.unloadaddressname;
            if (unloadTemp.length() > 10) {
                unloadTemp = unloadTemp.substring(0, 9) + "...";
            }
            String locationStr = loadTemp + "-" + unloadTemp;
            route.setText(locationStr);
        } else {
            route.setVisibility(GONE);
        }

        // A null or non-numeric dispatchdate throws here; the exception is caught and the time
        // text is cleared.
        try {

            long dispatchdate = Long.parseLong(goodsInfo.dispatchdate);
            // dispatchdate holds epoch milliseconds. When it equals this fixed value, the order's
            // createDate is shown instead, also read as milliseconds.
            if (dispatchdate != 4689417599999L) {

                TimeStamp stamp = TimeStamp.newInstanceHaomiao(dispatchdate);
                time.setText(stamp.toStringMD() + "装货");
            } else {

                TimeStamp stamp = TimeStamp.newInstanceHaomiao(assureOrder.createDate);
                time.setText(stamp.toStringMD() + "装货");
            }

        } catch (Exception e) {
            e.printStackTrace();
            time.setText("");
        }

        // Freight text comes from Wallet.format, which sits next to moneyTv; both were made
        // visible above.
        yunJiaText.setText(Wallet.format(assureOrder.freightRates));

        // Resets the state area before the branches below. Any state the switch does not list (for
        // example 0 or 8) leaves both action buttons and the sign label hidden.
        stateText.setBackgroundColor(Color.TRANSPARENT);
        stateText1.setVisibility(GONE);
        stateText2.setVisibility(GONE);
        signStateTv.setVisibility(GONE);


        // With an empty memo stateText is cleared.
        if (!TextUtils.isEmpty(assureOrder.ordersimplememo)) {
            stateText.setText(assureOrder.ordersimplememo);
        } else {
            stateText.setText("");
        }


        long createDate = assureOrder.createDate;
        // The TimeStamp constructor takes seconds, so the millisecond createDate is divided by
        // 1000 (5,500 ms becomes 5 s).
        TimeStamp stamp = new TimeStamp(createDate / 1000);
        createTimeText.setText(stamp.toStringBySimple4() + "创建");

        // The badge row shows when any of these holds: a leader driver code, ETC, oil or a work
        // stock. Only the ETC and oil badges are switched inside it, so a row shown for a leader
        // code or a work stock alone can still hold neither badge.
        if (TextUtils.isEmpty(assureOrder.leaderdrivercode) && !assureOrder.isetc && !assureOrder.isoil && !goodsInfo.workstock) {
            imageLayout.setVisibility(GONE);
        } else {
            imageLayout.setVisibility(VISIBLE);

            if (assureOrder.isetc) {
                etcImage.setVisibility(VISIBLE);
            } else {
                etcImage.setVisibility(GONE);
            }
            if (assureOrder.isoil) {
                oilImage.setVisibility(VISIBLE);
            } else {
                oilImage.setVisibility(GONE);
            }
        }

        if (goodsInfo.workstock) {
            taskLayout.setVisibility(VISIBLE);
            taskText.setVisibility(VISIBLE);
            taskLineTv.setVisibility(VISIBLE);
            // worktimes is shown as the trip count, so 3 shows as "第3次".
            taskText.setText("第" + assureOrder.worktimes + "次");
        } else {
            taskLayout.setVisibility(GONE);
            taskText.setVisibility(GONE);
            taskLineTv.setVisibility(GONE);
        }

        // Comment tags 1 and 2 take over the action button whatever the order state, and state2()
        // checks the same tags to open the comment screen. Returning here skips the state switch
        // and the final background and stateLayout settings, so those keep their values from the
        // layout or an earlier call.
        if (assureOrder.commenttag == 1) {
            //去评价
            stateText1.setVisibility(GONE);
            stateText2.setVisibility(VISIBLE);
            stateText2.setText("去评价");
            return;
        } else if (assureOrder.commenttag == 2) {
            //查看评价
            stateText1.setVisibility(GONE);
            stateText2.setVisibility(VISIBLE);
            stateText2.setText("查看评价");
            return;
        }

        // Each case picks the button labels that state2() and state1() act on. State 4 has no case
        // in state2() and reaches its default branch there, a load sign-in with isAdd false.
        // States 5 and 7 show a button only when loadurl or uploadurl is true.
        switch (assureOrder.ordersimplestate) {
            case -1:
                stateText1.setVisibility(GONE);
                stateText2.setVisibility(VISIBLE);
                stateText2.setText("去处理");
                break;
            case 4:
                stateText1.setVisibility(GONE);
                stateText2.setVisibility(VISIBLE);
                stateText2.setText("装货签到");
                break;
            case 5:
                stateText1.setVisibility(GONE);
                if (assureOrder.loadurl) {
                    stateText2.setVisibility(VISIBLE);
                    stateText2.setText("补拍磅单");
                } else {
                    stateText2.setVisibility(GONE);
                }
                break;
            case 7:
                stateText1.setVisibility(GONE);
                if (assureOrder.uploadurl) {
                    stateText2.setVisibility(VISIBLE);
                    stateText2.setText("补拍磅单");
                } else {
                    stateText2.setVisibility(GONE);
                }
                break;
            // State 6 can show two buttons: the right one always, and the left one when loadurl is
            // true, which state1() handles as an added load sign-in.
            case 6:
                stateText2.setVisibility(VISIBLE);
                stateText2.setText("卸货签到");
                if (assureOrder.loadurl) {
                    stateText1.setVisibility(VISIBLE);
                    stateText1.setText("补拍磅单");
                } else {
                    stateText1.setVisibility(GONE);
                }
                // unLoadApplyState 1 and 3 each show their memo, or a default text when it is
                // empty, in their own colour; any other value hides the label.
                if (assureOrder.unLoadApplyState == 1) {
                    signStateTv.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(assureOrder.unLoadApplyStateMemo)) {
                        signStateTv.setText(assureOrder.unLoadApplyStateMemo);
                    } else {
                        signStateTv.setText("解锁审核中");
                    }
                    signStateTv.setTextColor(Color.parseColor("#ff9900"));
                } else if (assureOrder.unLoadApplyState == 3) {
                    signStateTv.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(assureOrder.unLoadApplyStateMemo)) {
                        signStateTv.setText(assureOrder.unLoadApplyStateMemo);
                    } else {
                        signStateTv.setText("解锁审核不通过");
                    }
                    signStateTv.setTextColor(Color.parseColor("#f35856"));
                } else {
                    signStateTv.setVisibility(GONE);
                }
                break;
            case 12:
                stateText1.setVisibility(GONE);
                stateText2.setVisibility(VISIBLE);
                stateText2.setText("取消详情");
                break;
        }

        centerLayout.setBackgroundColor(Color.parseColor("#fafcfe"));

        stateLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Posts a load sign-in (kind 1 with loadcode) with isAdd true, the action of the left button
     * that update() shows only in state 6. isQxd is false when there is no goods part.
     */
    public void state1() {
        boolean isQxd = goodsInfo != null ? goodsInfo.companyCreditLoan : false;
        BusProvider.getInstance().post(new SigninEvent(assureOrder.orderNumber, 1,
                assureOrder.loadcode, true, assureOrder.electronicContractNo, isQxd));
    }

    /**
     * Opens the QR code screen for this order. It does nothing before update() has stored an
     * order.
     */
    public void codeTv() {
        if (assureOrder == null) {
            return;
        }
        Intent intent = OrderQrcodeActivity.intentBuilder(getContext());
        intent.putExtra("orderNumber", assureOrder.orderNumber);
        getContext().startActivity(intent);

    }

    /**
     * Comment tag 1 or 2 opens the comment screen, as drawn in update(); otherwise state 12 opens
     * cancellation, and only then is a sign-in event posted.
     */
    public void state2() {
        //取消
        if (assureOrder.ordersimplestate == 12 && assureOrder.commenttag != 1 && assureOrder.commenttag != 2) {
            if (assureOrder.driverCancel) {
                String networkEnvStr = "" + MyAppLike.Companion.getNetworkEnvironment();
                // The route is a single question-mark-separated string: session "s1", environment
                // 2 and order "N1" give "cancelDetail?s1?2?N1".
                String route = "cancelDetail?" + UserInfoDao.userInfo.sessionID + "?" + networkEnvStr + "?" + assureOrder.orderNumber;
                // The Flutter screen is opened opaque, and its engine is destroyed with the
                // activity.
                Intent intent = new Intent(activity, FlutterMainActivity.class).putExtra("route", route).putExtra("background_mode", FlutterActivityLaunchConfigs.BackgroundMode.opaque.name()).putExtra("destroy_engine_with_activity", true);
                activity.startActivity(intent);
                return;
            }

            Intent intent = OrderCancelNewActivity.intentBuilder(getContext());
            intent.putExtra("orderNumber", assureOrder.orderNumber);
            // This and the comment screen below both use request code 119, so the host's result
            // handler cannot tell them apart by code alone.
            activity.startActivityForResult(intent, 119);
            return;
        } else if (assureOrder.commenttag == 1 || assureOrder.commenttag == 2) {
            //评价
            Intent intent = WriteCommentToGroupActivity.intentBuilder(activity);

            // Without a group the comment screen gets no "toCode" extra.
            if (group != null) {
                intent.putExtra("toCode", group.groupCode);
            }
            intent.putExtra("commentType", Comment.DRIVER_TO_GROUP);
            intent.putExtra("isSkind", 1);
            intent.putExtra("commentitscode", assureOrder.orderNumber);
            intent.putExtra("state", assureOrder.commenttag);
            activity.startActivityForResult(intent, 119);
            return;
        }


        // Reached only when the comment tag is neither 1 nor 2 and the state is not 12. Kinds: -1
        // gives 3 with uploadcode; 6 gives 2 with uploadcode, and 7 the same with isAdd true; 5
        // gives 1 with loadcode and isAdd true; every other state gives 1 with loadcode and isAdd
        // false.
        boolean isQxd = goodsInfo != null ? goodsInfo.companyCreditLoan : false;
        switch (assureOrder.ordersimplestate) {
            case -1:
                BusProvider.getInstance().post(new SigninEvent(assureOrder.orderNumber, 3, assureOrder.uploadcode, false, assureOrder.electronicContractNo, isQxd));
                break;
            // Placing default before later cases does not change matching; it still handles only
            // the states not listed.
            default:
                BusProvider.getInstance().post(new SigninEvent(assureOrder.orderNumber, 1, assureOrder.loadcode, false, assureOrder.electronicContractNo, isQxd));
                break;
            case 5:
                BusProvider.getInstance().post(new SigninEvent(assureOrder.orderNumber, 1, assureOrder.loadcode, true, assureOrder.electronicContractNo, isQxd));
                break;
            case 6:
                // Also records an analytics count for the unload sign-in before posting the event.
                MobclickAgent.onEventValue(getContext(), "030201", null, 1);
                BusProvider.getInstance().post(new SigninEvent(assureOrder.orderNumber, 2, assureOrder.uploadcode, false, assureOrder.electronicContractNo, isQxd));
                break;
            case 7:
                BusProvider.getInstance().post(new SigninEvent(assureOrder.orderNumber, 2, assureOrder.uploadcode, true, assureOrder.electronicContractNo, isQxd));
                break;
        }
    }

    /**
     * Call after update(), which makes moneyTv visible again and resets the freight text. This
     * also removes the freight text's compound drawables, which update() does not restore.
     */
    public void showTeamGoods() {
        yunJiaText.setText("车队长货源");
        //运价隐藏
        moneyTv.setVisibility(GONE);
        yunJiaText.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Opens the group detail screen; it does nothing until update() has stored both the activity
     * and a group.
     */
    public void detail() {
        if (activity != null) {
            if (group != null) {
                Intent intent = GroupDetailActivity.intentBuilder(activity);
                intent.putExtra("holderCode", group.holderCode);
                activity.startActivity(intent);
            }
        }
    }


    /**
     * An inner, non-static class, so each event keeps a reference to the item that created it.
     * Subscribers read its public fields directly.
     */
    public class SigninEvent {
        public String orderNumber;
        public int signinKind;
        public String addressCode;
        public boolean isAdd;
        public boolean isQxd;
        public String electronicContractNo;

        /**
         * Argument order differs from field order: electronicContractNo comes before isQxd.
         */
        public SigninEvent(String orderNumber, int signinKind, String addressCode, boolean isAdd, String electronicContractNo, boolean isQxd) {
            this.orderNumber = orderNumber;
            this.signinKind = signinKind;
            this.addressCode = addressCode;
            this.isAdd = isAdd;
            this.electronicContractNo = electronicContractNo;
            this.isQxd = isQxd;
        }
    }
}
