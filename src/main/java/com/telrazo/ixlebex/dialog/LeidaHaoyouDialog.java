/*
 * Shows one contact, either a driver passed to setDriver or a group passed to setMyGroup, as an
 * avatar, name, type icon and a single action button, in a dialog four fifths of the screen wide.
 * The setters must run before the dialog is shown, because onCreate reads driver, myGroup and
 * mUserType once to fill the views and derives the button's label and enabled state from the
 * relation code through getRelationText. Clicking the button with a group set starts
 * DriverOprateDDService. Replies and contact changes arrive over the shared Otto bus, which the
 * dialog joins in onStart and leaves in onStop. Both bus handlers, driverOprateDDEvent and
 * recieveNewDirver, redraw the button through controlBtn and setDialogButton.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.makeramen.RoundedImageView;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDDriver;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.Constant;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.msg.NewGroupProgressor;
import com.telrazo.ixlebex.sevice.DriverOprateDDService;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

/**
 * 添加好友
 */
public class LeidaHaoyouDialog extends Dialog {
    TextView mDialogButton;
    RoundedImageView mTouxiang;
    ImageView mIsSiji;
    TextView mName;
    OnOneBtnClickLisenner listener;
    int isHaoyou;
    private DDDriver driver;
    private MyGroup myGroup;
    private Context mContext;
    /**
     * Set in onCreate to the driver's userCode or the group's groupCode, and matched against an
     * event's targetCode in recieveNewDirver.
     */
    private String mHaoyouCode;
    private int mHaoyouType;//好友类型：1司机，2企业
    private int mUserType;//当前用户类型
    /**
     * Compared with the event's myCode in recieveNewDirver, so change events that belong to other
     * users leave the button alone.
     */
    private String userCode;

    public LeidaHaoyouDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    protected LeidaHaoyouDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * Both default to true; only the three-argument constructor changes them, and onCreate applies
     * them to the dialog.
     */
    private boolean isCancleable = true;
    private boolean isCancleOutside = true;

    /**
     * Uses the ListDialog style like the one-argument constructor, then records the two cancel
     * flags for onCreate to apply.
     */
    public LeidaHaoyouDialog(Context context, boolean isCancleable, boolean isCancleOutside) {
        this(context, R.style.ListDialog);
        this.isCancleable = isCancleable;
        this.isCancleOutside = isCancleOutside;
        mContext = context;

    }

    public LeidaHaoyouDialog(Context context) {
        this(context, R.style.ListDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_leida_haoyou);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Integer math on the screen width in pixels, e.g. 1080 * 4 / 5 = 864; the height stays as
        // the theme and layout give it.
        lp.width = DimenTool.getWidthPx(getContext()) * 4 / 5;
        dialogWindow.setAttributes(lp);

        setCancelable(isCancleable);
        setCanceledOnTouchOutside(isCancleOutside);
        mTouxiang = (RoundedImageView) findViewById(R.id.scanning_dialog_haoyou_touxiang);
        mIsSiji = (ImageView) findViewById(R.id.scanning_dialog_is_siji);
        mName = (TextView) findViewById(R.id.scanning_dialog_haoyou_name);
        mDialogButton = (TextView) findViewById(R.id.dialog_addBtn);
        // The driver block runs first; if a group is also set, the group block below overwrites
        // the type, code, icon, avatar, name and button.
        if (driver != null) {
            // mHaoyouType must be set before getRelationText runs, because that method branches on
            // it.
            mHaoyouType = 1;
            mHaoyouCode = driver.user.userCode;
            mIsSiji.setImageResource(R.drawable.scanning_dialog_haoyou_siji);
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(mTouxiang, R.drawable.driver_logo, R.drawable.image_fail_no_kuang);
            // Requests the small-size avatar URL scaled to a 60 dp square; driver_logo shows while
            // loading and image_fail_no_kuang on error.
            BaseVolley.getImageLoader(getContext()).get(Rop.getSmallUrl(getContext(), driver.user.userLogo), listener, DimenTool.dip2px(getContext(), 60), DimenTool.dip2px(getContext(), 60));
            mName.setText(driver.user.userName);
            // getRelationText sets positiveBtnEnabled as a side effect, so it has to run before
            // the check below reads that field.
            String text = getRelationText(driver.rel, driver.user.needConfirm);

            if (positiveBtnEnabled) {
                mDialogButton.setEnabled(true);
                mDialogButton.setText(text);
                mDialogButton.setTextColor(COLOR_ENABLED);
                mDialogButton.setBackgroundResource(R.drawable.scanning_dialog_button);
            } else {
                mDialogButton.setEnabled(false);
                mDialogButton.setText(text);
                mDialogButton.setTextColor(COLOR_DISABLED);
                mDialogButton.setBackgroundResource(R.drawable.scanning_dialog_button_disabled);
            }
        }

        if (myGroup != null) {
            mHaoyouType = 2;
            mHaoyouCode = myGroup.group.groupCode;
            mIsSiji.setImageResource(R.drawable.scanning_dialog_haoyou_qiye);
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(mTouxiang, R.drawable.dispatch_logo, R.drawable.image_fail_no_kuang);
            BaseVolley.getImageLoader(getContext()).get(Rop.getSmallUrl(getContext(), myGroup.group.groupLogoURL), listener, DimenTool.dip2px(getContext(), 60), DimenTool.dip2px(getContext(), 60));
            mName.setText(myGroup.group.groupName);

            String text = getRelationText(myGroup.relation, myGroup.group.needconfirm);

            if (positiveBtnEnabled) {
                mDialogButton.setEnabled(true);
                mDialogButton.setText(text);
                mDialogButton.setTextColor(COLOR_ENABLED);
                mDialogButton.setBackgroundResource(R.drawable.scanning_dialog_button);
            } else {
                mDialogButton.setEnabled(false);
                mDialogButton.setText(text);
                mDialogButton.setTextColor(COLOR_DISABLED);
                mDialogButton.setBackgroundResource(R.drawable.scanning_dialog_button_disabled);
            }
        }

        // Every click with a group set starts DriverOprateDDService with type 1 and the group's
        // code, and the result comes back through driverOprateDDEvent.
        mDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicks do nothing unless a group was set, so a dialog showing only a driver
                // never starts the service.
                if (myGroup == null)
                    return;
                // oprate stays 0 for any relation outside the listed set and 12, e.g. relation 2
                // still sends oprateType 0.
                int oprate = 0;
                if (myGroup.relation == 1
                        || myGroup.relation == 3
                        || myGroup.relation == 21
                        || myGroup.relation == 22
                        || myGroup.relation == -1
                        || myGroup.relation == Constant.Companion.getOUT_UNKNOW()) {
                    if (myGroup.group == null || myGroup.group.needconfirm) {
                        oprate = Constant.Companion.getAPPLY();
                    } else {
                        oprate = Constant.Companion.getAPPLY();
                    }

                } else if (myGroup.relation == 12) {//同意
                    oprate = Constant.Companion.getAGREE();
                }
                Intent intent = new Intent(mContext, DriverOprateDDService.class);
                intent.putExtra("type", 1);
                intent.putExtra("oprateType", oprate);
                intent.putExtra("groupCode", myGroup.group.groupCode);
                intent.putExtra("companyMember", myGroup.group.companyMember);
                mContext.startService(intent);
            }
        });

        dismiss();
    }

    /**
     * Like the other setters, this shapes the views only if called before onCreate; a later call
     * changes just the state the bus handlers read.
     */
    public void setDriver(DDDriver driver) {
        this.driver = driver;
    }

    public void setMyGroup(MyGroup myGroup) {
        this.myGroup = myGroup;
    }

    /**
     * A value of 2 selects the first branch in getRelationText, controlBtn and
     * driverOprateDDEvent; any other value takes the else branch.
     */
    public void setUserType(int userType) {
        this.mUserType = userType;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    /**
     * Opaque ARGB colours: white for the enabled button text, gray for the disabled one.
     */
    private final int COLOR_ENABLED = 0xFFFFFFFF;
    private final int COLOR_DISABLED = 0xFF959595;

    /**
     * Written by every return path of getRelationText and read by onCreate right after each call;
     * nothing else reads it.
     */
    boolean positiveBtnEnabled = false;

    // 根据关系返回按钮文字，并设置按钮是否可用
    private String getRelationText(int relation, boolean needConfirm) {
        if (mUserType == 2) {
            if (mHaoyouType == 2) {
                if (relation == 30) {
                    positiveBtnEnabled = false;
                    return "邀请中";
                } else if (relation == 31) {
                    positiveBtnEnabled = true;
                    return "接受";
                } else if (relation == 35
                        || relation == 36
                        || relation == 32
                        || relation == 33
                        || relation == Constant.Companion.getDD_UN_KNOWN()) {
                    if (needConfirm) {
                        positiveBtnEnabled = true;
                        return "邀请加入";
                    } else {
                        positiveBtnEnabled = true;
                        return "立即加入";
                    }
                } else if (relation == 34) {
                    positiveBtnEnabled = false;
                    return "已经是合作伙伴";
                } else {
                    positiveBtnEnabled = false;
                    return "确定";
                }
            } else {
                if (relation == 12) {
                    positiveBtnEnabled = false;
                    return "邀请中";
                } else if (relation == 11) {
                    positiveBtnEnabled = true;
                    return "接受";
                } else if (relation == 1
                        || relation == 3
                        || relation == 21
                        || relation == 22
                        || relation == -1
                        || relation == Constant.Companion.getOUT_UNKNOW()) {
                    if (needConfirm) {
                        positiveBtnEnabled = true;
                        return "邀请加入";
                    } else {
                        positiveBtnEnabled = true;
                        return "立即邀请";
                    }
                } else if (relation == 34) {
                    positiveBtnEnabled = false;
                    return "已经是好友";
                } else {
                    positiveBtnEnabled = false;
                    return "已经是好友";
                }
            }
        } else {
            // For user types other than 2 the codes read from this side: 12 gives an enabled "接受"
            // and 11 a disabled "申请中".
            if (relation == 12) {
                positiveBtnEnabled = true;
                return "接受";
            } else if (relation == 11) {//申请中
                positiveBtnEnabled = false;
                return "申请中";
            } else if (relation == 1
                    || relation == 3
                    || relation == 21
                    || relation == 22
                    || relation == -1
                    || relation == Constant.Companion.getOUT_UNKNOW()) {
                if (needConfirm) {
                    positiveBtnEnabled = true;
                    return "申请加入";
                } else {
                    positiveBtnEnabled = true;
                    return "立即邀请";
                }
            } else if (relation == 2) {
                positiveBtnEnabled = false;
                return "已经是好友";
            } else {
                positiveBtnEnabled = false;
                return "确定";
            }
        }


    }

    public interface OnOneBtnClickLisenner {
        public void OnBtnClick(DialogInterface dialog);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration here and removal in onStop keep the bus subscription limited to the time
        // the dialog is started.
        getBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getBus().unregister(this);
    }


    /**
     * onStart and onStop both go through this, so they register and unregister on the same
     * BusProvider instance.
     */
    public Bus getBus() {
        return BusProvider.getInstance();
    }

    /**
     * Ignores failed results. On success the new relation is stored in the driver, or in the group
     * when no driver is set, before controlBtn redraws the button; with no driver set, later
     * clicks therefore build oprate from the updated myGroup.relation.
     */
    @Subscribe
    public void driverOprateDDEvent(DriverOprateDDService.DriverOprateDDEvent event) {
        if (mUserType == 2) {
            if (event.isSuceess) {
                int targetRelaton = event.relation;
                if (driver != null) {
                    driver.rel = targetRelaton;
                } else if (myGroup != null) {
                    myGroup.relation = targetRelaton;
                }

                controlBtn(targetRelaton);
            }
        } else {
            if (event.isSuceess) {
                Intent intent = new Intent();
                int targetRelaton = event.relation;
                // For user types other than 2 the event is dropped when no group is set, even if a
                // driver is.
                if (myGroup == null)
                    return;
                if (driver != null) {
                    driver.rel = targetRelaton;
                } else if (myGroup != null) {
                    myGroup.relation = targetRelaton;
                }

                controlBtn(targetRelaton);
            }
        }

    }

    /**
     * Maps a relation to a label and enabled state like getRelationText but applies it straight to
     * the button, and a code it does not list leaves the button as it was. Each branch returns
     * early when the contact it needs is null. Example: a user type other than 2, with a group and
     * relation 12, gives an enabled "接受".
     */
    public void controlBtn(int targetRelaton) {
        if (mUserType == 2) {
            if (mHaoyouType == 2) {
                if (myGroup == null)
                    return;
                if (targetRelaton == 30) {//邀请中
                    setDialogButton(false, "邀请中");
                } else if (targetRelaton == 31) {
                    setDialogButton(true, "接受");
                } else if (targetRelaton == 34) {
                    setDialogButton(false, "已经是合作伙伴");
                } else if
                        (targetRelaton == 35
                        || targetRelaton == 36
                        || targetRelaton == 32
                        || targetRelaton == 33
                        || targetRelaton == Constant.Companion.getDD_UN_KNOWN()
                        ) {
                    // The confirmation flag is read from the stored group rather than passed in,
                    // so myGroup.group must be non-null here.
                    if (myGroup.group.needconfirm) {
                        setDialogButton(true, "邀请加入");
                    } else {
                        setDialogButton(true, "立即加入");
                    }
                }
            } else {
                if (driver == null)
                    return;
                if (targetRelaton == 2) {
                    setDialogButton(false, "已经是好友");
                } else if (targetRelaton == 12) {
                    setDialogButton(false, "邀请中");
                } else if (targetRelaton == 11
                        ) {
                    setDialogButton(true, "同意");
                } else if (targetRelaton == 1
                        || targetRelaton == 3
                        || targetRelaton == 21
                        || targetRelaton == 22
                        || targetRelaton == -1
                        || targetRelaton == Constant.Companion.getOUT_UNKNOW()
                        ) {
                    if (driver.user.needConfirm) {
                        setDialogButton(true, "邀请加入");
                    } else {
                        setDialogButton(true, "立即邀请");
                    }
                }
            }

        } else {
            if (myGroup == null)
                return;
            if (targetRelaton == 2) {
                setDialogButton(false, "已经是好友");
            } else if (targetRelaton == 12) {
                setDialogButton(true, "接受");
            } else if (targetRelaton == 11
                    ) {
                setDialogButton(false, "申请中");
            } else if (targetRelaton == 1
                    || targetRelaton == 3
                    || targetRelaton == 21
                    || targetRelaton == 22
                    || targetRelaton == -1
                    || targetRelaton == Constant.Companion.getOUT_UNKNOW()) {
                if (myGroup.group.needconfirm) {
                    setDialogButton(true, "邀请加入");
                } else {
                    setDialogButton(true, "立即加入");
                }
            }
        }
    }

    /**
     * Sets text colour, background, enabled flag and label together, so the button's look always
     * follows the enabled flag.
     */
    private void setDialogButton(boolean enabled, String btnhint) {

        if (enabled) {
            mDialogButton.setTextColor(COLOR_ENABLED);
            mDialogButton.setBackgroundResource(R.drawable.scanning_dialog_button);
        } else {
            mDialogButton.setTextColor(COLOR_DISABLED);
            mDialogButton.setBackgroundResource(R.drawable.scanning_dialog_button_disabled);
        }

        mDialogButton.setEnabled(enabled);
        mDialogButton.setText(btnhint);
    }


    /**
     * Reacts only to a change between the current user, matched by userCode, and the shown
     * contact, matched by mHaoyouCode, then redraws the button from the event's relation. A null
     * userCode never matches, since String.equals(null) is false.
     */
    @Subscribe
    public void recieveNewDirver(NewGroupProgressor.NewContactsEvent event) {
        if (event.contacts.myCode.equals(userCode) && mHaoyouCode.equals(event.contacts.targetCode)) {
            controlBtn(event.contacts.relation);
        }
    }

}
