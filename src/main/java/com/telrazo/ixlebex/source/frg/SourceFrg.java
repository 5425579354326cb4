/*
 * Hosts the goods-source screen. It sizes a spacer to the status bar, places a title fragment and
 * two list fragments in child containers, and switches between the lists when the title posts
 * events on the bus. After views are bound it chains two server calls: pwdIsWeek checks whether
 * the login password is weak, then, on success or error, calls isHoldingLicense, which may show a
 * dialog asking for document uploads. Activity results feed back into both, with code 100 setting
 * the weak-password banner and 110 repeating the license check. titleEvent relies on both list
 * fields having been set in afterView.
 */
package com.telrazo.ixlebex.source.frg;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.HomeRemindBean;
import com.telrazo.ixlebex.bean.WeakPwdBean;
import com.telrazo.ixlebex.dialog.HomeDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.CarDetailsActivity;
import com.telrazo.ixlebex.main.activity.RevisePwdActivity;
import com.telrazo.ixlebex.me.activity.MyInfoActivity;
import com.telrazo.ixlebex.me.activity.QualificationAct;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_source)
public class SourceFrg extends BaseFragment {
    /**
     * Set in afterView, either reused from the child manager by tag or newly built; titleEvent
     * shows and hides these exact instances.
     */
    GoodsListFrg sourceListFrg;
    RequestSourceViewPagerFrg viewPagerFrg;
    SourceManagerTitleFrg titleFrg;
    @ViewById
    View statusView;
    @ViewById
    TextView weekPwdTv;
    public static SourceFrg build() {
        return new SourceFrg_();
    }
    @AfterViews
    public void afterView(){
        //状态栏高度
        int finalHeight = DimenTool.getStatusBarHeight(getActivity());
        // Full width with the status bar's height, so the content below starts under the status
        // bar.
        LinearLayout.LayoutParams statusVG = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, finalHeight);
        statusView.setLayoutParams(statusVG);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The lookup by tag finds list fragments the child manager restored after recreation; on
        // first creation both are null.
        sourceListFrg = (GoodsListFrg) getChildFragmentManager().findFragmentByTag("sourceList");
        // The title is always built new and replaces whatever sits in R.id.title, so only the list
        // fragments survive recreation.
        titleFrg = SourceManagerTitleFrg.build();
        viewPagerFrg = (RequestSourceViewPagerFrg) getChildFragmentManager().findFragmentByTag("viewPager");
        transaction.replace(R.id.title,titleFrg);
        // Both list fragments share the R.id.sourceList container. The pager is hidden so the
        // goods list shows first. Later switches only show and hide, so neither fragment is
        // recreated, and restored fragments are reused.
        if (sourceListFrg == null || viewPagerFrg == null) {
            // If either tagged fragment is missing, both are built and added again.
            sourceListFrg = GoodsListFrg.build();
            viewPagerFrg = RequestSourceViewPagerFrg.build();
            transaction.add(R.id.sourceList,sourceListFrg,"sourceList");
            transaction.add(R.id.sourceList,viewPagerFrg,"viewPager");
            transaction.hide(viewPagerFrg);
        }
        // A single commit applies the title replace and any list adds together.
        transaction.commit();

        // 先检查账号密码强弱
        pwdIsWeek();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /*
     * 弱密码提醒
     * */
    public void pwdIsWeek(){
        // The "method" entry selects the server action; commonParams wraps these with the shared
        // request fields.
        final HashMap params = new HashMap<>();
        params.put("method", "account.week.password.tips");
        // On error it shows the message if there is one and still calls isHoldingLicense, so the
        // license check runs whether or not this call fails.
        RequestUtil.Companion.getInstance().request(RequestUtil.Companion.getInstance().commonParams(params, getBaseActivity()), getBaseActivity(), throwable -> {
            if (throwable!=null){
                toastInfo(throwable.getErrMsg());
            }
            isHoldingLicense();
            return null;
        }, s -> {
            // When the fragment is no longer attached, it stops here and the license check is
            // skipped as well.
            if (getActivity()==null) {
                return null;
            }
            WeakPwdBean weakPwdBean=new Gson().fromJson(s,WeakPwdBean.class);
            // The dialog appears only when the call succeeded and the flag is true; in every other
            // case nothing is shown, and the license check below still runs.
            if (weakPwdBean.isSuccess()){
                if (weakPwdBean.getWeekPasswordFlag()){
                    TwoBtnDialog twoBtnDialog = new TwoBtnDialog(getActivity());
                    twoBtnDialog.setTitle("安全提示");
                    twoBtnDialog.setMessage("您的登录密码较弱，存在账号被盗、资金丢失的风险，请及时修改登录密码。");
                    twoBtnDialog.setPositiveBtn("修改密码", dialog ->
                             startActivityForResult(RevisePwdActivity.intentBuilder(getActivity()), 100));
                    // Declining shows weekPwdTv, which opens the same password screen later
                    // through weekPwd.
                    twoBtnDialog.setNegativeBtn("暂不处理", dialog -> weekPwdTv.setVisibility(View.VISIBLE));
                    twoBtnDialog.show();
                }
            }
            // Runs right after show() returns, without waiting for a choice, so the license dialog
            // can open while the password dialog is still up.
            isHoldingLicense();
            return null;
        }, false, "sjbAccount/router", false);

    }
    public void isHoldingLicense(){
        final HashMap params = new HashMap<>();
        params.put("method", "driver.query.index.info");
        params.put("ralmeTraVersion", "1");
        // Errors from this call are dropped without a message.
        RequestUtil.Companion.getInstance().request(RequestUtil.Companion.getInstance().commonParams(params, getBaseActivity()), getBaseActivity(), throwable -> {
            return null;
        }, s -> {
            if (getActivity()==null) {
                return null;
            }
            HomeRemindBean bean = new Gson().fromJson(s, HomeRemindBean.class);
            if (bean.isSuccess()) {
                HashMap<String, Object> hashMap2 = new HashMap<>();
                // The two certificate flags are inverted, so each entry reads true when something
                // is missing; for example, a qualification flag of false is logged as "true".
                hashMap2.put("idCard", "" + bean.getIdCardNeedTips());
                hashMap2.put("qua", "" + !bean.getQualificationCertificateFlag());
                hashMap2.put("road", "" + !bean.getRoadLicenceFlag());
                staticsEvent("货源弹框", new Gson().toJson(hashMap2), "100400038.0", "pv", "plt_user_behavior");
                // A dialog appears when at least one of the three conditions holds; setVisible
                // then shows only the rows for those conditions, in the same order.
                if (bean.getIdCardNeedTips() || !bean.getQualificationCertificateFlag() || !bean.getRoadLicenceFlag()) {
                    HomeDialog dialog = new HomeDialog(getActivity());
                    dialog.setVisible(bean.getIdCardNeedTips() ? View.VISIBLE : View.GONE, bean.getQualificationCertificateFlag() ? View.GONE : View.VISIBLE, bean.getRoadLicenceFlag() ? View.GONE : View.VISIBLE);
                    dialog.setIdCardHintText(bean.getIdCardTips());
                    if (!TextUtils.isEmpty(bean.getQualificationCertificateStatusDesc())) {
                        dialog.setCyHintText(bean.getQualificationCertificateStatusDesc());
                    }
                    if (!TextUtils.isEmpty(bean.getRoadLicenceStatusDesc())) {
                        dialog.setDlHintText(bean.getRoadLicenceStatusDesc());
                    }
                    dialog.setBtnVisible(1, 1, "");
                    dialog.setListener(new HomeDialog.OnBtnClickListener() {
                        @Override
                        public void btn1(DialogInterface dialog) {
                            // Each button logs its event, opens the matching screen with code 110
                            // so that returning re-runs isHoldingLicense, and then dismisses the
                            // dialog.
                            staticsEvent("身份证去上传", "", "100400038.1", "cl", "plt_user_behavior");
                            Intent intent = MyInfoActivity.intentBuilder(getActivity());
                            startActivityForResult(intent, 110);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void btn2(DialogInterface dialog) {
                            staticsEvent("从业资格证去上传", "", "100400038.3", "cl", "plt_user_behavior");
                            Intent intent = new Intent(getActivity(), QualificationAct.class);
                            startActivityForResult(intent, 110);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void btn3(DialogInterface dialog) {
                            staticsEvent("道路许可证去上传", "", "100400038.5", "cl", "plt_user_behavior");
                            Intent intent = CarDetailsActivity.intentBuilder(getActivity());
                            // The plate number from the response is passed as "carNumber" to the
                            // vehicle details screen.
                            intent.putExtra("carNumber", bean.getPlateNumber());
                            startActivityForResult(intent, 110);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }


                    });
                    dialog.show();
                }
            } else {
                // On failure, an invalid session leads to a toast and then login; otherwise a
                // toast appears only when the response asks for one.
                if (bean.isValidateSession()){
                    toastInfo("账号异常，请重新登录");
                    getBaseActivity().toLogin();
                }else{
                    if (bean.needToast()){
                        toastInfo(bean.getErrorMsg());
                    }
                }
            }
            return null;
        }, false, "sjbAll/router", false);
    }
    /*
     * 弱密码按钮
     * */
    @Click(R.id.weekPwdTv)
    public void weekPwd(){
        // Uses the same code 100 as the dialog's positive button, so onActivityResult handles both
        // in one branch.
        startActivityForResult(RevisePwdActivity.intentBuilder(getActivity()),100);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 hides the banner on RESULT_OK and shows it for any other result, such as
        // backing out of the password screen.
        if (requestCode==100){
            if (resultCode==Activity.RESULT_OK){
                weekPwdTv.setVisibility(View.GONE);
            }else{
                weekPwdTv.setVisibility(View.VISIBLE);
            }
        }else if (requestCode==110){
            // Code 110 repeats the license check, so the dialog reflects new uploads or stays
            // closed once nothing is missing.
            isHoldingLicense();
        }
    }

    /*
     * 标题栏的点击监听
     * */
    @Subscribe
    public void titleEvent(SourceManagerTitleFrg.SourceManagerTitleEvent event){
        // Types come from SourceManagerTitleFrg: 2 from sendSourceList and 3 from
        // customSourceList; 1 only shows a toast, and other values are ignored.
        switch (event.type){
            case 1:
                toastInfo("消息");
                break;
            case 2:
                MobclickAgent.onEventValue(getActivity(),"0102",null,1);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                // Uses show and hide rather than replace, so neither list is recreated and each
                // keeps its state.
                transaction.show(sourceListFrg);
                transaction.hide(viewPagerFrg);
                transaction.commit();
                break;
            case 3:
                FragmentTransaction transaction2 = getChildFragmentManager().beginTransaction();
                transaction2.hide(sourceListFrg);
                transaction2.show(viewPagerFrg);
                transaction2.commit();
                break;

        }
    }
}
