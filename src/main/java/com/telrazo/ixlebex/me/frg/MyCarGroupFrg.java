/*
 * Shows two pages of car group lists in a ViewPager, with tab labels above them, a bottom popup of
 * fleet actions, a menu that slides down from the top, and a banner whose tip text is fetched from
 * the network. afterView builds the pager and wires the listeners, then picks the first page from
 * the host activity's "index" extra. Each page change runs through onPageSelected, which restyles
 * the labels through setSelect and sets which of the search icon, hintTv and ccbHintTv are
 * visible. Taps on labels and popup rows go to onClick, and most actions first check the user's
 * driver certification through showCertifyDialog. The handlers share state through
 * currentTabIndex, hasJoined (set by an Otto JoinedEvent) and ccbHint (cached by getCcbHint).
 */
package com.telrazo.ixlebex.me.frg;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.squareup.otto.Subscribe;
import com.telrazo.net.RopResultNew;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.CaptainCcbTipsBean;
import com.telrazo.ixlebex.dialog.CenterHintDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.me.activity.CarGroupCertifyHistoryActivity;
import com.telrazo.ixlebex.me.activity.CarGroupDataActivity;
import com.telrazo.ixlebex.me.activity.CarGroupManagerAct;
import com.telrazo.ixlebex.me.activity.CarGroupSearchDriverActivity;
import com.telrazo.ixlebex.me.activity.CarGroupSelectCarActivity;
import com.telrazo.ixlebex.me.activity.CarLeaderQrcodeAct;
import com.telrazo.ixlebex.me.activity.JoinCarGroupAct;
import com.telrazo.ixlebex.me.activity.MyInfoActivity;
import com.telrazo.ixlebex.me.activity.ReceiptAccountActivity;
import com.telrazo.ixlebex.me.activity.RepairCarListActivity;
import com.telrazo.ixlebex.me.activity.SjbToCcbAct2;
import com.telrazo.ixlebex.me.request.RemindRequest;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.request.ResponseThrowable;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.util.TextSpanUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EFragment(R.layout.frg_my_car_group)
public class MyCarGroupFrg extends BaseFragment implements OnClickListener {

    @ViewById(R.id.tv_my_car_group)
    TextView myCarGroupTv;

    @ViewById(R.id.tv_joined_car_group)
    TextView joinedTv;

    @ViewById(R.id.tv_manager)
    TextView managerTv;

    @ViewById(R.id.iv_back)
    ImageView backIv;

    @ViewById(R.id.iv_search)
    ImageView searchIv;

    @ViewById
    ImageView carGroupManagerIv;

    PopupWindow popupWindow;

    @ViewById
    ViewPager viewPager;

    MyViewPagerAdapter myViewPagerAdapter;

    @ViewById
    TextView hintTv;

    /**
     * Stays -1 until onPageSelected first runs; getCcbHint treats -1 like page 0, and setSelect
     * compares against it to skip restyling a page that is already selected.
     */
    int currentTabIndex = -1;

    /**
     * Set by showHint from JoinedEvent and read when switching to page 1 to decide whether hintTv
     * appears.
     */
    boolean hasJoined;

    @ViewById
    FrameLayout popLv;

    @ViewById
    LinearLayout menuLv, parentLv;

    @ViewById
    TextView ccbHintTv;

    /**
     * ccbHint holds the last non-empty tip from getCcbHint, so page 0 can show the banner at once
     * before the refresh returns; index is the host intent's "index" extra, where "1" opens on
     * page 1.
     */
    String ccbHint, index;

    /**
     * Filled by getItem() in the order the adapter creates pages. Pages restored from saved state
     * are not in it, so onActivityResult() asks the adapter for the current page instead.
     */
    List<MyCarGroupListFrg> frgList;

    /**
     * Height of menuLv, measured on the first popInAnim and reused by both slide animations; it is
     * 0 until the menu has been opened once.
     */
    int sxHeight;

    public static MyCarGroupFrg build() {
        return new MyCarGroupFrg_();
    }

    @AfterViews
    public void afterView() {
        // Runs after view injection, so every @ViewById field is set here.
        index = getActivity().getIntent().getStringExtra("index");
        // Must exist before setAdapter, because the adapter's getItem appends to it as soon as
        // pages are created.
        frgList = new ArrayList<>();
        myViewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(myViewPagerAdapter);
        // onPageSelected calls setSelect before updating currentTabIndex, so setSelect still sees
        // the previous page and its early return only fires for a repeat selection.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                setSelect(pos);
                currentTabIndex = pos;
                // On page 0 the cached hint is shown or hidden at once, then getCcbHint fetches a
                // fresh copy; hintTv belongs only to page 1.
                if (currentTabIndex == 0) {
                    searchIv.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(ccbHint))
                        ccbHintTv.setVisibility(View.GONE);
                    else
                        ccbHintTv.setVisibility(View.VISIBLE);
                    getCcbHint();
                    if (hintTv.getVisibility() == View.VISIBLE)
                        hintTv.setVisibility(View.GONE);
                } else if (currentTabIndex == 1) {
                    searchIv.setVisibility(View.GONE);
                    ccbHintTv.setVisibility(View.GONE);
                    // Page 1 shows hintTv only after a JoinedEvent reported a joined group;
                    // otherwise hintTv is left as it is.
                    if (hasJoined)
                        hintTv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Sets up the labels as if page 0 is selected; the span covers characters 0 to 6, which is
        // the whole six-character label.
        SpannableString span = new SpannableString("我管理的车辆");
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        myCarGroupTv.setText(span);
        SpannableString span2 = new SpannableString("我加入的车队");
        span2.setSpan(new StyleSpan(Typeface.NORMAL), 0, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        joinedTv.setText(span2);

        myCarGroupTv.setOnClickListener(this);
        joinedTv.setOnClickListener(this);
        backIv.setOnClickListener(this);
        managerTv.setOnClickListener(this);
        searchIv.setOnClickListener(this);
        // Opening on page 1 hides search and skips the tip request; any other or missing index
        // starts on page 0 and fetches the tip.
        if (!TextUtils.isEmpty(index) && index.equals("1")) {
            viewPager.setCurrentItem(1, true);
            searchIv.setVisibility(View.GONE);
        } else
            getCcbHint();

        // Makes sure the search icon is visible whenever the pager ends up on page 0.
        if (viewPager.getCurrentItem() == 0)
            searchIv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK reloads the visible page; the cast holds because
        // getItem only builds MyCarGroupListFrg pages.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK)
            ((MyCarGroupListFrg) myViewPagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem())).refresh();
    }

    /**
     * Builds the popup once and keeps it for later calls; each of its eight rows routes into
     * onClick. Every show dims the window to 0.5 alpha, and the dismiss listener restores it to 1.
     */
    public void showManagerPop() {
        if (popupWindow == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View view = layoutInflater.inflate(R.layout.view_car_group_manager_pop, null);
            view.findViewById(R.id.tv_add).setOnClickListener(this);
            view.findViewById(R.id.tv_remind).setOnClickListener(this);
            view.findViewById(R.id.tv_look).setOnClickListener(this);
            view.findViewById(R.id.tv_upload).setOnClickListener(this);
            view.findViewById(R.id.tv_account).setOnClickListener(this);
            view.findViewById(R.id.tv_cancel).setOnClickListener(this);
            view.findViewById(R.id.tv_qrcode).setOnClickListener(this);
            view.findViewById(R.id.tv_car_group_data).setOnClickListener(this);
            popupWindow = new PopupWindow(view);
            // Full width and content height, so the panel spans the screen along the bottom edge.
            popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            // A background drawable is set so that touches outside the popup dismiss it.
            popupWindow.setBackgroundDrawable(dw);
            backgroundAlpha(0.5f);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.setAnimationStyle(R.style.pop_translate_top_buttom);
        } else
            backgroundAlpha(0.5f);
        // Anchored to this fragment's root view at the bottom, with no offset.
        popupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Closes the slide menu first. A user with info who is not certified gets the certification
     * prompt; with no user info at all, the join screen opens directly.
     */
    @Click(R.id.tv_join)
    public void intoCarGroup() {
        dismissPop();
        if (getUserInfo() != null) {
            if (!getUserInfo().driverIsPass)
                showCertifyDialog();
            else
                startActivity(new Intent(getActivity(), JoinCarGroupAct.class));
        } else
            startActivity(new Intent(getActivity(), JoinCarGroupAct.class));
    }

    /**
     * Same certification gate as intoCarGroup, leading to the captain QR code screen.
     */
    @Click(R.id.tv_qrcode)
    public void qrcode() {
        dismissPop();
        if (getUserInfo() != null) {
            if (!getUserInfo().driverIsPass)
                showCertifyDialog();
            else
                startActivity(new Intent(getActivity(), CarLeaderQrcodeAct.class));
        } else
            startActivity(new Intent(getActivity(), CarLeaderQrcodeAct.class));
    }

    /**
     * Same certification gate, leading to the car selection screen.
     */
    @Click(R.id.tv_add)
    public void addCar() {
        dismissPop();
        if (getUserInfo() != null) {
            if (!getUserInfo().driverIsPass)
                showCertifyDialog();
            else
                startActivity(CarGroupSelectCarActivity.intentBuilder(getActivity()));
        } else
            startActivity(CarGroupSelectCarActivity.intentBuilder(getActivity()));
    }

    /**
     * Opens group management with no certification check and without closing the menu.
     */
    @Click(R.id.add_tv)
    public void carGroupManager() {
        startActivity(new Intent(getActivity(), CarGroupManagerAct.class));
    }

    /**
     * Toggles the top menu: a hidden menu is made visible before it slides in, and a visible one
     * slides out and is hidden when that animation ends.
     */
    @Click(R.id.menu_iv)
    public void menu() {
        if (popLv.getVisibility() == View.GONE) {
            popLv.setVisibility(View.VISIBLE);
            popInAnim();
        } else
            popOutAnim();
    }

    @Click(R.id.pop_lv)
    public void pop() {
        dismissPop();
    }

    /**
     * Receives JoinedEvent through the Otto bus. A true flag shows the hint only while page 1 is
     * current, and a false flag hides it on either page.
     */
    @Subscribe
    public void showHint(MyCarGroupListFrg.JoinedEvent joinedEvent) {
        if (joinedEvent.showHint) {
            hasJoined = true;
            if (currentTabIndex == 1)
                hintTv.setVisibility(View.VISIBLE);
        } else {
            hasJoined = false;
            hintTv.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing unless the menu is visible; the soft keyboard is closed before the menu slides
     * away.
     */
    public void dismissPop() {
        if (popLv.getVisibility() == View.VISIBLE) {
            if (softKeyIsOpen())
                closeSoftKey();
            popOutAnim();
        }
    }

    public void popInAnim() {
        // measure(0, 0) passes UNSPECIFIED for both sizes, which gives the menu's natural height;
        // for example, 240 px makes the menu slide from translationY -240 to 0 over 300 ms.
        if (sxHeight == 0) {
            menuLv.measure(0, 0);
            sxHeight = menuLv.getMeasuredHeight();
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(menuLv, "translationY", -sxHeight, 0);
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    /**
     * Reverses popInAnim from 0 to -sxHeight, and hides popLv only once the slide finishes, so the
     * menu stays visible while it moves.
     */
    public void popOutAnim() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(menuLv, "translationY", 0, -sxHeight);
        objectAnimator.setDuration(300);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // popLv is checked for null because the callback fires when the animation ends,
                // possibly after the views are gone.
                if (popLv != null)
                    popLv.setVisibility(View.GONE);
            }
        });
        objectAnimator.start();
    }

    @Override
    public void onClick(View v) {
        // Any tap dismisses the popup first, so choosing a row both closes the panel and runs its
        // action.
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
        switch (v.getId()) {
            case R.id.tv_car_group_data:
                startActivity(CarGroupDataActivity.intentBuilder(getActivity()));
                break;
            case R.id.tv_qrcode:
                // The QR code, add, remind and upload actions check certification: a user with
                // info who is not certified gets the prompt instead, while no user info lets the
                // action run.
                if (getUserInfo() != null) {
                    if (!getUserInfo().driverIsPass)
                        showCertifyDialog();
                    else
                        startActivity(new Intent(getActivity(), CarLeaderQrcodeAct.class));
                } else
                    startActivity(new Intent(getActivity(), CarLeaderQrcodeAct.class));
                break;
            case R.id.tv_manager:
                showManagerPop();
                break;
            case R.id.tv_add:
                if (getUserInfo() != null) {
                    if (!getUserInfo().driverIsPass)
                        showCertifyDialog();
                    else
                        startActivity(CarGroupSelectCarActivity.intentBuilder(getActivity()));
                } else
                    startActivity(CarGroupSelectCarActivity.intentBuilder(getActivity()));
                break;
            case R.id.tv_remind:
                if (getUserInfo() != null) {
                    if (!getUserInfo().driverIsPass)
                        showCertifyDialog();
                    else
                        remind();
                } else
                    remind();
                break;
            case R.id.tv_look:
                startActivity(CarGroupCertifyHistoryActivity.intentBuilder(getActivity()));
                break;
            case R.id.tv_upload:
                if (getUserInfo() != null) {
                    if (!getUserInfo().driverIsPass)
                        showCertifyDialog();
                    else
                        startActivity(RepairCarListActivity.intentBuilder(getActivity()));
                } else
                    startActivity(RepairCarListActivity.intentBuilder(getActivity()));
                break;
            case R.id.tv_account:
                startActivity(ReceiptAccountActivity.intentBuilder(getActivity()));
                break;
            // Label taps only move the pager; the restyling and visibility changes happen in
            // onPageSelected.
            case R.id.tv_my_car_group:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.tv_joined_car_group:
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.iv_search:
                startActivity(CarGroupSearchDriverActivity.intentBuilder(getActivity()));
                break;
            case R.id.iv_back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * Creates each page through MyCarGroupListFrg.build(position), so page 0 is the managed
     * vehicles list and page 1 the joined groups list.
     */
    public class MyViewPagerAdapter extends FragmentStatePagerAdapter {

        public MyViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            MyCarGroupListFrg myCarGroupListFrg = MyCarGroupListFrg.build(position);
            frgList.add(myCarGroupListFrg);
            return myCarGroupListFrg;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the positions 0 and 1 checked throughout this class.
            return 2;
        }
    }

    /**
     * Confirming opens the personal info screen to finish certification; the cancel listener has
     * no body.
     */
    public void showCertifyDialog() {
        TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
        dialog.setTitle("提示");
        dialog.setMessage("您的身份认证未通过，请去设置身份认证");
        dialog.setPositiveBtn("去认证", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                Intent intent = MyInfoActivity.intentBuilder(getActivity());
                startActivity(intent);
            }
        });
        dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {

            }
        });
        dialog.show();
    }

    /**
     * Selected label gets #333333 and bold, the other gets #aaaaaa and normal, and the two sizes
     * animate 15 to 17 sp and 17 to 15 sp.
     */
    public void setSelect(int pos) {
        if (pos == currentTabIndex) {
            return;
        }
        if (pos == 0) {
            myCarGroupTv.setTextColor(Color.parseColor("#333333"));
            myCarGroupTv.setTypeface(Typeface.DEFAULT_BOLD);

            joinedTv.setTextColor(Color.parseColor("#aaaaaa"));
            joinedTv.setTypeface(Typeface.DEFAULT);

            SpannableString span = new SpannableString("我管理的车辆");
            span.setSpan(new StyleSpan(Typeface.BOLD), 0, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            myCarGroupTv.setText(span);
            SpannableString span2 = new SpannableString("我加入的车队");
            span2.setSpan(new StyleSpan(Typeface.NORMAL), 0, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            joinedTv.setText(span2);

            textSizeAnimation(15, 17, myCarGroupTv);
            textSizeAnimation(17, 15, joinedTv);
        } else {
            joinedTv.setTypeface(Typeface.DEFAULT_BOLD);
            myCarGroupTv.setTypeface(Typeface.DEFAULT);

            joinedTv.setTextColor(Color.parseColor("#333333"));
            myCarGroupTv.setTextColor(Color.parseColor("#aaaaaa"));

            SpannableString span2 = new SpannableString("我加入的车队");
            span2.setSpan(new StyleSpan(Typeface.BOLD), 0, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            joinedTv.setText(span2);
            SpannableString span = new SpannableString("我管理的车辆");
            span.setSpan(new StyleSpan(Typeface.NORMAL), 0, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            myCarGroupTv.setText(span);

            textSizeAnimation(15, 17, joinedTv);
            textSizeAnimation(17, 15, myCarGroupTv);
        }
    }

    /**
     * The int animator from 0 to 5 only drives the frames. The evaluator ignores those values and
     * sets the text size from the fraction; for example, fraction 0.5 from 15 to 17 gives 16 sp.
     * TextView.setTextSize(float) uses sp, and the whole change runs over 100 ms.
     */
    public void textSizeAnimation(final float startSize, final float endSize, final TextView textView) {
        ValueAnimator textSizeAnimator = ValueAnimator.ofInt(0, 5);
        textSizeAnimator.setEvaluator(new TypeEvaluator<Integer>() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                float textSize = startSize + fraction * (endSize - startSize);
                textView.setTextSize(textSize);
                return endValue;
            }
        });
        textSizeAnimator.setDuration(100);
        textSizeAnimator.start();
    }

    /**
     * Shows a loading dialog and sends RemindRequest. On success, a successful status opens a
     * confirmation dialog, a session status refreshes the session through SessionHelper with the
     * same request, and other statuses toast the error only when needToast allows.
     */
    public void remind() {
        frgShowLoadingDialog("请稍后...");
        RemindRequest remindRequest = new RemindRequest(getActivity());
        remindRequest.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String response, final Request<String> request) {
                // isNull guards against the fragment no longer being usable when the response
                // arrives; the return comes before the loading dialog is dismissed.
                if (isNull())
                    return;
                frgDismissLoadingDialog();
                try {
                    RopStatusResult ropStatusResult = new Gson().fromJson(response, RopStatusResult.class);
                    if (ropStatusResult.isSuccess()) {
                        CenterHintDialog dialog = new CenterHintDialog(getActivity());
                        dialog.setMessage("提醒发送成功");
                        dialog.show();
                    } else if (ropStatusResult.isValidateSession())
                        SessionHelper.init(getActivity()).updateSession(request);
                    else if (ropStatusResult.needToast())
                        ToastUtils.show(ropStatusResult.getErrorMsg());

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.show("提醒失败！");
                }
            }

            @Override
            public void onFail(VolleyError error) {
                if (isNull())
                    return;
                frgDismissLoadingDialog();
                // Network failures show VolleyErrorHelper's message for the error.
                ToastUtils.show(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        });
        remindRequest.fetchDataByNetwork();
    }

    /**
     * Fetches the captain tip from driver-service/captain/tip/get; the error callback does
     * nothing. A non-empty tip is cached in ccbHint even when page 1 is showing, but it is
     * displayed only on page 0 or before any page selection (-1).
     */
    public void getCcbHint() {
        RequestUtil.Companion.getInstance("http://api.fleetapp.example/")
                .request2(null,
                        (ResponseThrowable throwable) -> {
                            return null;
                        },
                        s -> {
                            // Drops the response if the fragment or banner view is gone.
                            if (isNull() || ccbHintTv == null)
                                return null;
                            RopResultNew<CaptainCcbTipsBean> rrn = new Gson().fromJson(s, new TypeToken<RopResultNew<CaptainCcbTipsBean>>() {
                            }.getType());
                            if (rrn.isSuccess()) {
                                // An empty or missing tip hides the banner and leaves the earlier
                                // ccbHint unchanged.
                                if (rrn.getData() != null && !TextUtils.isEmpty(rrn.getData().getFinanceAccountTip())) {
                                    ccbHint = rrn.getData().getFinanceAccountTip();
                                    if (!TextUtils.isEmpty(ccbHint) && (currentTabIndex == 0 || currentTabIndex == -1)) {
                                        ccbHintTv.setVisibility(View.VISIBLE);
                                        // Ellipsizes the tip so the colored suffix stays visible;
                                        // tapping the suffix opens SjbToCcbAct2 with a title and
                                        // the agreement sceneId.
                                        TextSpanUtil.Companion.setEllipsizeStr(ccbHintTv, ccbHint, "\t\t立即授权>>", Color.parseColor("#3399ff"), () -> {
                                            Intent intent = new Intent(getActivity(), SjbToCcbAct2.class);
                                            intent.putExtra("title", "免密提现");
                                            intent.putExtra("sceneId", SjbToCcbAct2.Companion.getAgreement());
                                            startActivity(intent);
                                        });
                                        return null;
                                    }
                                }
                                ccbHintTv.setVisibility(View.GONE);
                            } else {
                                // On a failed result, isValid() being true sends the user to login
                                // through the base activity; otherwise the server message is
                                // toasted.
                                if (rrn.isValid())
                                    getBaseActivity().toLogin();
                                else
                                    toastInfo(rrn.getMessage());
                            }
                            return null;
                        }, "driver-service/captain/tip/get");
    }
}
