/*
 * Shows the detail screen of one logistics circle (group) and lets the user join, leave, accept or
 * refuse it, or open its chat. afterView reads the group codes from the intent, places the title,
 * introduction and info fragments, and asks DriverOprateDDService to load the group; the service
 * replies through Otto @Subscribe handlers. oprateDataBaseEvent stores the returned groupModel and
 * myGroup, sets relation, and refreshes the buttons and fragments. The bottom buttons open a
 * confirmation dialog that either starts InviteSendMsgActivity for request 119 or sends the
 * operation to the service. driverOprateDDEvent then updates local contacts and finishes with
 * result 119. Several handlers do nothing until groupModel has loaded.
 */
package com.telrazo.ixlebex.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Comment;
import com.telrazo.ixlebex.bean.Company;
import com.telrazo.ixlebex.bean.Constant;
import com.telrazo.ixlebex.bean.Contacts;
import com.telrazo.ixlebex.bean.Grade;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.bean.GroupDataCertify;
import com.telrazo.ixlebex.bean.GroupModel;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.ContactsDBHelper;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.group.frg.GroupDetailInfoFrg;
import com.telrazo.ixlebex.group.frg.GroupDetailIntroductionFrg;
import com.telrazo.ixlebex.me.activity.MyInfoActivity;
import com.telrazo.ixlebex.msg.NewGroupProgressor;
import com.telrazo.ixlebex.pop.GroupDetailMenuPop;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.push.db.TalkDao;
import com.telrazo.ixlebex.sevice.DriverOprateDDService;
import com.telrazo.ixlebex.utl.DimenTool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_group_detail)
public class GroupDetailActivity extends BaseActivity {

    /**
     * Comes from the "myGroup" intent extra and is then replaced by the loaded event's value; its
     * relation field is changed in place after each successful operation.
     */
    MyGroup myGroup;

    @Extra
    String holderCode;
    @Extra
    String groupCode;
    @Extra
    String compyCode;
    @Extra
    String companyChildCode;

    @Extra
    String type;

    UserInfo userInfo;

    @ViewById
    FrameLayout setLayout;

    @ViewById
    TextView emptyText;
    @ViewById
    TextView joinText;//申请加入
    @ViewById
    TextView exitText;

    /**
     * Membership state that drives controlBtn, quit and oprate. By the button texts, 2 is member,
     * 11 is applying and 12 is invited. It stays 0 until set from myGroup or the loaded event.
     */
    int relation = 0;

    PopupWindow pop;

    /**
     * Null until oprateDataBaseEvent delivers a loaded group.
     */
    GroupModel groupModel;
    @Extra
    boolean isRefresh;

    /**
     * SharedPreferences file used by isTip and updateTipTime; TIP_COUNT caps how many tips are
     * shown.
     */
    public static String fileName = "userTip";
    public static int TIP_COUNT = 6;
    /**
     * When true, the join button reads "返回聊天" and pressing it only finishes this screen, returning
     * to the chat below, instead of opening a new one.
     */
    private boolean istalk;//返回 还是 返回聊天

    public static Intent intentBuilder(Context context) {
        return GroupDetailActivity_.intent(context).get();
    }

    TitleFragment.TitleButton rightBtn;

    /**
     * Shown before each service request and dismissed by either service event handler.
     */
    LoadingDialog loadingDialog;

    @AfterViews
    public void afterView() {
        setStatusBar();
        // A parcelled MyGroup takes priority; only without one are the separate code extras read.
        myGroup = getIntent().getParcelableExtra("myGroup");
        istalk = getIntent().getBooleanExtra("istalk", false);

        if (myGroup != null && myGroup.group != null) {
            groupCode = myGroup.group.groupCode;
            relation = myGroup.relation;
        } else {
            groupCode = getIntent().getStringExtra("groupCode");
            holderCode = getIntent().getStringExtra("holderCode");
            compyCode = getIntent().getStringExtra("companyCode");
            companyChildCode = getIntent().getStringExtra("userCode");
        }

        // Maps -1 to the unknown-outsider constant; controlBtn treats both values as outsider and
        // offers the apply button.
        if (relation == -1)
            relation = Constant.Companion.getOUT_UNKNOW();//默认未知

        rightBtn = new TitleFragment.TitleButton(R.drawable.nav_more, "更多");

        userInfo = getUserInfo();
        type = getIntent().getStringExtra("type");

        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("请稍后......");
        // The fragments get the tags "head" and "body" so that oprateDataBaseEvent can find them
        // and push the loaded data into them.
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.title,
                TitleFragment.build("详情", true, rightBtn));
        transaction.replace(R.id.content, GroupDetailIntroductionFrg.build(), "head");
        transaction.replace(R.id.info, GroupDetailInfoFrg.build(),"body");
        transaction.commit();

        // Runs before any data arrives, using the relation from the intent. If that value matches
        // none of the listed cases, such as 0 when no myGroup was passed, all buttons stay hidden
        // until the reload.
        controlBtn(relation);

        loadingDialog.show();
        // Load request with oprateGroupDB set and type 0. Null codes are left out, so the service
        // gets only the identifiers that are known.
        Intent intent = new Intent(this, DriverOprateDDService.class);
        intent.putExtra("oprateGroupDB", true);
        intent.putExtra("type", 0);
        if (groupCode != null)
            intent.putExtra("groupCode", groupCode);
        if (holderCode != null)
            intent.putExtra("holderCode", holderCode);
        if (compyCode != null)
            intent.putExtra("companyCode", compyCode);
        if (companyChildCode != null)
            intent.putExtra("userCode", companyChildCode);
        startService(intent);
    }

    /**
     * Maps a relation code to the bottom buttons. 2 gives chat plus quit and shows the settings
     * layout; 12 gives accept and reject; 11 gives a disabled "applying" label; 1, 3, 21, 22, -1
     * and the unknown constant give apply; anything else hides everything. exitText is made
     * clickable first because only branch 11 disables it.
     */
    public void controlBtn(int relation) {
        exitText.setClickable(true);
        if (relation == 2) {
            emptyText.setVisibility(View.VISIBLE);
            joinText.setVisibility(View.VISIBLE);
            if (istalk)
                joinText.setText("返回聊天");
            else
                joinText.setText("去聊天");
            exitText.setText("退出此物流圈");
            exitText.setVisibility(View.VISIBLE);
            setLayout.setVisibility(View.VISIBLE);
        } else if (relation == 12) {
            emptyText.setVisibility(View.VISIBLE);
            joinText.setText("接受");
            joinText.setVisibility(View.VISIBLE);
            exitText.setText("拒绝");
            exitText.setVisibility(View.VISIBLE);
            setLayout.setVisibility(View.GONE);
        } else if (relation == 11) {
            emptyText.setVisibility(View.GONE);
            joinText.setVisibility(View.GONE);
            setLayout.setVisibility(View.GONE);
            exitText.setVisibility(View.VISIBLE);
            exitText.setText("申请中");
            exitText.setClickable(false);
        } else if (relation == 1 || relation == 3
                || relation == 21 || relation == 22
                || relation == -1 || relation == Constant.Companion.getOUT_UNKNOW()) {
            joinText.setText("申请加入");
            emptyText.setVisibility(View.GONE);
            joinText.setVisibility(View.VISIBLE);
            setLayout.setVisibility(View.GONE);
            exitText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            joinText.setVisibility(View.GONE);
            setLayout.setVisibility(View.GONE);
            exitText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the "更多" menu popup once, on the first press after the group has loaded; later
     * presses toggle it. It is anchored top-right, 10dp from the edge and just below the title bar
     * plus the status bar.
     */
    @Subscribe
    public void clickTitleBtn(TitleFragment.TitleButton titleButton) {
        if (groupModel == null)
            return;
        if (titleButton.name.equals("更多")) {
            if (pop == null) {
                GroupDetailMenuPop groupDetailMenuPop = GroupDetailMenuPop.build(getActivity(), groupModel.holderCode);
                pop = new PopupWindow(groupDetailMenuPop, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                groupDetailMenuPop.setVisible(relation);
                // 0x000000 has zero alpha, so the popup background is fully transparent.
                ColorDrawable cd = new ColorDrawable(0x000000);
                pop.setBackgroundDrawable(cd);
                pop.setFocusable(true);
                pop.showAtLocation(titleButton.view, Gravity.TOP | Gravity.RIGHT, DimenTool.dip2px(getActivity(), 10), getResources().getDimensionPixelSize(R.dimen.title_height) + getStatusBarHeight(getActivity()));
            } else {
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    pop.showAtLocation(titleButton.view, Gravity.TOP | Gravity.RIGHT, DimenTool.dip2px(getActivity(), 10), getResources().getDimensionPixelSize(R.dimen.title_height) + getStatusBarHeight(getActivity()));
                }
            }
        }
    }


    @Subscribe
    public void goToComplain(GroupDetailMenuPop.GoToComplain goToComplain) {
        if (groupModel == null)
            return;
        if (pop != null && pop.isShowing())
            pop.dismiss();
        Intent intent = GroupComplainActivity.intentBuilder(getActivity());
        intent.putExtra("groupCode", groupModel.groupCode);
        startActivity(intent);
    }

    /**
     * Closes the menu even when the group has not loaded yet; it opens the comment list only once
     * groupModel exists.
     */
    @Subscribe
    public void goToComment(GroupDetailMenuPop.GoToComment goToComment) {
        if (pop != null && pop.isShowing())
            pop.dismiss();
        if (groupModel == null)
            return;
        Intent intent = GroupLookCommentActivity.intentBuilder(getActivity());
        intent.putExtra("targetCode", groupModel.groupCode);
        intent.putExtra("commentType", Comment.DRIVER_TO_GROUP);
        intent.putExtra("isShowReply", false);
        startActivity(intent);
    }

    /**
     * Only closes the menu; no data is cleared here.
     */
    @Subscribe
    public void clearChartData(GroupDetailMenuPop.ClearChartDataEvent clearChartData) {
        if (pop != null && pop.isShowing())
            pop.dismiss();
    }

    // 通过反射读取系统状态栏高度，失败时返回 0
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            // The instance exists only to pass to Field.get. The field's value is an internal
            // resource id, and it is then resolved to pixels for the current display.
            Object dimen = dimenClass.newInstance();
            int resId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
            statusBarHeight = 0;
        }
        return statusBarHeight;
    }

    /**
     * Users with userType 2 use literal operation codes: 12 to quit when relation is 34, otherwise
     * 10 to refuse. Other users quit when relation is 2 and refuse otherwise. For example,
     * userType 1 with relation 12 gets the refuse dialog with REFUSE.
     */
    @Click(R.id.exitText)
    public void quit() {
        if (getUserInfo().userType == 2) {
            if (relation == 34)
                showOprateDialog("确定要退出此物流圈?", 12);
            else
                showOprateDialog("确定要拒绝该邀请?", 10);
        } else {
            if (relation == 2) {
                showOprateDialog("确定要退出此物流圈?", Constant.Companion.getQUIT());
            } else {
                showOprateDialog("确定要拒绝该邀请?", Constant.Companion.getREFUSE());
            }
        }
    }

    /**
     * The branch order matters: hasOut is checked before 11 and 12, so any relation it accepts
     * gets the apply dialog. Member (2) opens the chat, and any unmatched relation also falls back
     * to apply.
     */
    @Click(R.id.joinText)
    public void oprate() {
        if (relation == 2) {
            if (istalk) {
                this.finish();
                return;
            }
            Talk talk = null;
            if (groupModel != null)
                talk = groupModel.toTalk(getUserInfo().userCode);
            if (talk == null)
                return;
            // Reuses the stored talk for this user, group and group type when one exists, so the
            // chat opens the existing record; otherwise the new Talk is saved first.
            Talk currentTalk = TalkDBHelper.getDaoSession(getBaseContext()).getTalkDao().get(talk.myCode, talk.targetCode, Talk.GROUP_TYPE);
            if (currentTalk == null) {
                TalkDBHelper.getDaoSession(getBaseContext()).getTalkDao().add(talk);
            } else
                talk = currentTalk;
            Intent intent = GroupTalkActivity.intentBuilder(getActivity());//to go to talk_activity
            intent.putExtra("talk", talk);
            startActivity(intent);
            // Finishes so that back from the chat does not return to this detail page.
            this.finish();
        } else if (Constant.Companion.hasOut(relation)) {
            showOprateDialog("确定要申请加入？", Constant.Companion.getAPPLY());
        } else if (relation == 11) {
            showOprateDialog("确定取消申请？", Constant.Companion.getQUIT());
        } else if (relation == 12) {
            showOprateDialog("确定要接受该邀请？", Constant.Companion.getAGREE());
        } else {
            showOprateDialog("确定要申请加入？", Constant.Companion.getAPPLY());
        }
    }

    /**
     * 119 pairs with startActivityForResult in showOprateDialog. When the child reports isRefresh,
     * the group is reloaded with type 0, without the oprateGroupDB flag and with only groupCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 119 && resultCode == 119 && intent != null) {
            if (intent.getBooleanExtra("isRefresh", false)) {
                loadingDialog.show();
                intent = new Intent(this, DriverOprateDDService.class);
                intent.putExtra("type", 0);
                intent.putExtra("groupCode", groupCode);
                startService(intent);
            }
        }
    }

    /**
     * type is an operation code. APPLY goes through InviteSendMsgActivity (type 1) and comes back
     * through onActivityResult. Every other code goes straight to the service as type 1, and its
     * outcome arrives in driverOprateDDEvent.
     */
    public void showOprateDialog(String second, int type) {
        final TwoBtnDialog twoBtnDialog = new TwoBtnDialog(getActivity());
        twoBtnDialog.setMessage(second);
        twoBtnDialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                if (type == Constant.Companion.getAPPLY()) {
                    Intent intent = InviteSendMsgActivity.intentBuilder(getActivity());
                    intent.putExtra("type", 1);
                    intent.putExtra("oprateType", type);
                    intent.putExtra("groupCode", groupCode);
                    startActivityForResult(intent, 119);
                } else {
                    loadingDialog.show();
                    Intent intent = new Intent(GroupDetailActivity.this, DriverOprateDDService.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("oprateType", type);
                    intent.putExtra("groupCode", groupCode);
                    startService(intent);
                }
            }
        });
        twoBtnDialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        twoBtnDialog.show();
    }

    /**
     * On failure only the loading dialog is dismissed. On success, myGroup and groupModel must
     * both be present, or the method returns with no toast and no finish.
     */
    @Subscribe
    public void driverOprateDDEvent(DriverOprateDDService.DriverOprateDDEvent event) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (event.isSuceess) {
            Intent data = new Intent();
            UserInfo userInfo = getUserInfo();
            String myUserCode = userInfo.userCode;//自己的user_code

            // This local copy shadows the field, and the field is not updated here because the
            // activity finishes.
            int relation = event.relation;//获得状态值
            if (myGroup == null || groupModel == null) {
                return;
            }
            Contacts contacts;
            if (relation == 2) {//如果是加入行为
                toastInfo("加入成功");
                contacts = myGroup.toNewGroup(myUserCode, groupModel);

                // myGroup.relation still holds the value from before the operation, so 12 means
                // the join came from accepting an invitation and the "我申请加入" source is skipped.
                if (myGroup.relation != 12) {
                    contacts.source = "我申请加入";
                }
                contacts.relation = relation;
                ContactsDBHelper.getDaoSession(getActivity()).getContactsDao().add(contacts);
                myGroup.relation = 2;
            } else if (relation == 1) {
                myGroup.relation = 1;
                toastInfo("退出成功");
                data.putExtra("isExit", true);
            } else if (relation == 11) {
                myGroup.relation = 11;
                toastInfo("申请成功");
                contacts = myGroup.toNewGroup(myUserCode, groupModel);
                contacts.source = "我申请加入";
                contacts.relation = relation;
                ContactsDBHelper.getDaoSession(getActivity()).getContactsDao().add(contacts);
            } else {//接受
                myGroup.relation = 22;
                toastInfo("操作成功");
                contacts = myGroup.toNewGroup(userInfo.userCode, groupModel);
                contacts.relation = relation;
                ContactsDBHelper.getDaoSession(getActivity()).getContactsDao().add(contacts);
            }

            int progress = getUserInfo().getProgress();

            // Whichever branch is taken, result 119 is set with data and the activity finishes.
            if ((myGroup.relation == 11 || myGroup.relation == 2) && isTip(getActivity()) && progress < 100) {
                getActivity().setResult(119, data);
                getActivity().finish();
            } else {
                getActivity().setResult(119, data);
                getActivity().finish();
            }
        }
    }

    /**
     * True when more than 86,400,000 ms (one day) have passed since the last tip and fewer than
     * TIP_COUNT tips were shown. With no saved values, tipTime is 0, so the difference is the
     * whole current time and count 0 < 6 gives true. After six recorded tips it stays false.
     */
    public static boolean isTip(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName,
                context.MODE_PRIVATE);
        long tipTime = sharedPreferences.getLong("tiptime", 0);
        long tipCount = sharedPreferences.getInt("count", 0);
        long currentTimeMillis = System.currentTimeMillis();
        long mss = currentTimeMillis - tipTime;//一天只提醒一次,本次与上一次的差值
        return mss > 86400000 && tipCount < TIP_COUNT;
    }

    /**
     * Records the current time and increments the count; commit writes synchronously.
     */
    public static void updateTipTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName,
                context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        long currentTimeMillis = System.currentTimeMillis();
        edit.putLong("tiptime", currentTimeMillis);
        int tipCount = sharedPreferences.getInt("count", 0);
        edit.putInt("count", ++tipCount);
        edit.commit();
    }

    /**
     * Both buttons record a tip through updateTipTime and report the choice to callBack, which
     * must not be null. Only "去设置" also opens MyInfoActivity.
     */
    public static void startMyInfo(String title, String desc, final Activity activity, final CallBack callBack) {
        final TwoBtnDialog twoBtnDialog = new TwoBtnDialog(activity);
        twoBtnDialog.setMessage(desc);
        twoBtnDialog.setTitle(title);
        twoBtnDialog.setNegativeBtn("跳过", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                updateTipTime(activity);//一天一次
                callBack.doCallback(false);
            }
        });
        twoBtnDialog.setPositiveBtn("去设置", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                updateTipTime(activity);//一天一次
                callBack.doCallback(true);
                activity.startActivity(MyInfoActivity.intentBuilder(activity));
            }
        });
        twoBtnDialog.show();
    }

    /**
     * Receives true when the user chose to go to settings and false when they skipped.
     */
    public interface CallBack {
        public void doCallback(boolean type);
    }

    /**
     * A null groupModel is treated as a failed load and the earlier state is kept. Otherwise
     * event.myGroup must be non-null, since its relation is read directly.
     */
    @Subscribe
    public void oprateDataBaseEvent(DriverOprateDDService.OprateMyGroupDBEvent event) {
        loadingDialog.dismiss();
        if (event.groupModel == null) {
            toastInfo("查询配货圈详情失败！");
            return;
        }
        this.groupModel = event.groupModel;
        this.myGroup = event.myGroup;

        relation = event.myGroup.relation;

        // The server's codes replace the intent values so that later requests use them.
        holderCode = groupModel.holderCode;
        groupCode = groupModel.groupCode;

        controlBtn(relation);//updata the btns

        TalkDao talkDao = TalkDBHelper.getDaoSession(getActivity()).getTalkDao();

        // companyChildCode takes priority over holderCode as the target whose stored driver talk
        // is refreshed from the loaded group.
        if (!TextUtils.isEmpty(companyChildCode)) {
            String myCode = getUserInfo().userCode;
            talkDao.updateDriverTalk(myCode, companyChildCode, groupModel.toTalk(myCode));
        } else if (!TextUtils.isEmpty(holderCode)) {
            String myCode = getUserInfo().userCode;
            talkDao.updateDriverTalk(myCode, holderCode, groupModel.toTalk(myCode));
        }

        // A fixed group always shows the settings layout and hides the exit and empty views,
        // overriding what controlBtn set.
        if (myGroup != null && myGroup.fixed) {
            setLayout.setVisibility(View.VISIBLE);
            exitText.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        }

        FragmentManager supportFragmentManager = getSupportFragmentManager();

        // If the tagged fragment is missing, a new one is built with the data; otherwise the data
        // is pushed into the existing one. commitAllowingStateLoss lets the replace run even after
        // the state is saved.
        GroupDetailInfoFrg frg = (GroupDetailInfoFrg) supportFragmentManager.findFragmentByTag("body");
        if (frg == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.info, GroupDetailInfoFrg.build(groupModel))
                    .commitAllowingStateLoss();
        } else {
            frg.writeData(groupModel);
        }

        GroupDetailIntroductionFrg headFrg = (GroupDetailIntroductionFrg) supportFragmentManager.findFragmentByTag("head");
        if (headFrg == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.content, GroupDetailIntroductionFrg.build(groupModel))
                    .commit();
        } else {
            headFrg.writeData(groupModel);
        }
    }

    /**
     * With isRefresh set, returns result 119 carrying isRefresh so the caller can reload;
     * otherwise it closes without a result.
     */
    @Override
    public void onBackPressed() {
        if (isRefresh) {
            Intent intent = new Intent();
            intent.putExtra("isRefresh", isRefresh);
            getActivity().setResult(119, intent);
            getActivity().finish();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Request condition carrying the group code.
     */
    public static class GroupDetailCon extends BaseRequestCondition {
        public String groupCode;
    }

    /**
     * Its Parcel constructor must read fields in exactly the order writeToParcel writes them.
     * isFixed travels as a byte, 1 or 0.
     */
    public static class DetailResult extends RopResult implements Parcelable {
        public Group group;
        public Company company;

        public int memberState; //成员关系状态

        public Grade commentGrade;      //评价总体信息

        public boolean isFixed;

        public GroupDataCertify certifyData;
        public String userCode;

        public DetailResult() {
        }


        protected DetailResult(Parcel in) {
            group = in.readParcelable(Group.class.getClassLoader());
            company = in.readParcelable(Company.class.getClassLoader());
            memberState = in.readInt();
            commentGrade = in.readParcelable(Grade.class.getClassLoader());
            isFixed = in.readByte() != 0;
            certifyData = in.readParcelable(GroupDataCertify.class.getClassLoader());
            userCode = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(group, flags);
            dest.writeParcelable(company, flags);
            dest.writeInt(memberState);
            dest.writeParcelable(commentGrade, flags);
            dest.writeByte((byte) (isFixed ? 1 : 0));
            dest.writeParcelable(certifyData, flags);
            dest.writeString(userCode);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DetailResult> CREATOR = new Creator<DetailResult>() {
            @Override
            public DetailResult createFromParcel(Parcel in) {
                return new DetailResult(in);
            }

            @Override
            public DetailResult[] newArray(int size) {
                return new DetailResult[size];
            }
        };
    }


    @Subscribe
    public void recieveNewDirver(NewGroupProgressor.NewContactsEvent event) {
        if (groupModel == null)
            return;
        if (event.contacts.isGroup && event.contacts.targetCode.equals(groupCode)) {
            Intent intent = new Intent(this, DriverOprateDDService.class);
            intent.putExtra("oprateGroupDB", true);
            intent.putExtra("type", 0);
            intent.putExtra("groupCode", groupCode);
            startService(intent);
        }
    }
}
