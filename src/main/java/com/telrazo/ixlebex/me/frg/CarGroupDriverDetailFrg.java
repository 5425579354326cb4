/*
 * A screen that shows one driver in a car group, loaded from the server, and lets the user act on
 * that driver. The bean passed in through the arguments only supplies the id and state for the
 * detail query; the server's copy then replaces it and is laid out by setData. setData also builds
 * a three-column image grid, folding anything past nine images behind an expand tile. The other
 * actions are sending a join reminder, deleting the driver, opening agreement pages and opening
 * the order list. Each action reads the shared driverBean field, so each does nothing until a bean
 * is present.
 */
package com.telrazo.ixlebex.me.frg;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hjq.toast.ToastUtils;
import com.squareup.otto.Subscribe;
import com.telrazo.net.Rop;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dialog.CenterHintDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.main.activity.WebActivity;
import com.telrazo.ixlebex.me.activity.CarLeaderDriverOrderActivity;
import com.telrazo.ixlebex.me.activity.MyInfoActivity;
import com.telrazo.ixlebex.me.bean.DriverBean;
import com.telrazo.ixlebex.me.request.DeleteDriverRequest;
import com.telrazo.ixlebex.me.request.QueryDriverDetailRequest;
import com.telrazo.ixlebex.me.request.RemindRequest;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apmem.tools.layouts.FlowLayout;

@EFragment(resName = "fr_car_group_driver_detail")
public class CarGroupDriverDetailFrg extends BaseFragment {
    @ViewById(resName = "car_number_tv")
    TextView carNumberTv;
    @ViewById(resName = "name_tv")
    TextView nameTv;
    @ViewById(resName = "phone_tv")
    TextView phoneTv;
    @ViewById(resName = "recycler_head_tv")
    TextView recyclerHeadTv;
    @ViewById(resName = "flow_layout")
    FlowLayout flowLayout;
    @ViewById(resName = "flow_layout2")
    FlowLayout flowLayout2;
    @ViewById(resName = "agreement_tv1")
    TextView agreementLv1;
    @ViewById(resName = "agreement_tv2")
    TextView agreementLv2;
    @ViewById(resName = "selector_bottom_tv")
    TextView bottomTv;
    @ViewById(resName = "agreementLv")
    RelativeLayout agreementLv;
    @ViewById(resName = "status_tv")
    TextView statusTv;
    @ViewById(resName = "order_tv")
    TextView orderTv;
    @ViewById(resName = "view")
    View lineView;
    @ViewById(resName = "center_ll")
    LinearLayout centerLv;
    @ViewById(resName = "root_sv")
    ScrollView parentSv;

    /**
     * Built lazily from every business image on the first tap of any tile, then reused for later
     * taps so the viewer always gets the full list.
     */
    List<ImageBean> imageBeans;
    /**
     * Starts as the argument bean and is replaced by the server's dto after a successful query;
     * every click handler reads whichever one is current.
     */
    DriverBean driverBean;
    /**
     * Created on the first delete press and reused afterwards, so its listeners always act on the
     * current driverBean.
     */
    TwoBtnDialog twoBtnDialog;

    /**
     * Threshold for folding: above this count, only the first eight images show plainly and the
     * ninth slot becomes the expand tile.
     */
    int defaultShowImageCount = 9;
    /**
     * Square tile size in pixels, set in setData before any tile is built; addImageItem also uses
     * it as the decode size.
     */
    int itemWidth;
    /**
     * Overlay and image of the expand tile, kept as fields so the collapse tile in flowLayout2 can
     * restore the overlay and disable the image again.
     */
    TextView openTv;
    SimpleDraweeView openSimpleDraweeView;
    boolean isFold;

    /**
     * The bean travels as a Parcelable under the key "driverBean", which afterView reads back.
     */
    public static CarGroupDriverDetailFrg build(DriverBean driverBean) {
        CarGroupDriverDetailFrg fragment = new CarGroupDriverDetailFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("driverBean", driverBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs once the injected views exist, so the spacing and the query below can touch them
     * safely.
     */
    @AfterViews
    public void afterView() {
        flowLayout.setVerticalSpacing(DimenTool.dip2px(getActivity(), 5));
        flowLayout.setHorizontalSpacing(DimenTool.dip2px(getActivity(), 5));

        flowLayout2.setVerticalSpacing(DimenTool.dip2px(getActivity(), 5));
        flowLayout2.setHorizontalSpacing(DimenTool.dip2px(getActivity(), 5));

        // Needs arguments set by build(); a missing bean leaves driverBean null and queryDetail
        // then returns without loading anything.
        driverBean = getArguments().getParcelable("driverBean");
        queryDetail();
    }

    @Click(resName = "order_tv")
    public void order() {
        if (driverBean == null) {
            return;
        }

        // The order screen gets the driver code and plate number as its extras.
        Intent intent = CarLeaderDriverOrderActivity.intentBuilder(getActivity());
        intent.putExtra("driverCode", driverBean.getDriverCode());
        intent.putExtra("plateNumber", driverBean.getPlateNumber());
        startActivity(intent);
    }

    /**
     * Shows or hides each section from the bean's fields, then lays out the image grid; it may run
     * again after a refresh.
     */
    public void setData(DriverBean driverBean) {
        if (driverBean == null) {
            return;
        }
        if (TextUtils.isEmpty(driverBean.getPlateNumber())) {
            carNumberTv.setVisibility(View.GONE);
        } else {
            carNumberTv.setVisibility(View.VISIBLE);
            carNumberTv.setText(driverBean.getPlateNumber());
            // A plate that contains 临 gets its own background; any other non-empty plate gets the
            // standard one.
            if (driverBean.getPlateNumber().contains("临")) {
                carNumberTv.setBackgroundResource(R.drawable.lin_car_number_bg);
            } else {
                carNumberTv.setBackgroundResource(R.drawable.car_number_bg);
            }
        }

        if (TextUtils.isEmpty(driverBean.getDriverName())) {
            nameTv.setVisibility(View.GONE);
        } else {
            nameTv.setVisibility(View.VISIBLE);
            nameTv.setText(driverBean.getDriverName());
        }

        if (TextUtils.isEmpty(driverBean.getDriverMobile())) {
            phoneTv.setVisibility(View.GONE);
        } else {
            phoneTv.setVisibility(View.VISIBLE);
            phoneTv.setText(driverBean.getDriverMobile());
        }

        // The agreement container is shown when either link exists and hidden further down only
        // when both are absent.
        if (TextUtils.isEmpty(driverBean.getEntrustContractUrl())) {
            agreementLv1.setVisibility(View.GONE);
        } else {
            agreementLv1.setVisibility(View.VISIBLE);
            agreementLv.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(driverBean.getVehicleSheetUrl())) {
            agreementLv2.setVisibility(View.GONE);
        } else {
            agreementLv2.setVisibility(View.VISIBLE);
            agreementLv.setVisibility(View.VISIBLE);
        }

        // The divider appears only when both agreement links are present. For example, a contract
        // URL with no sheet URL keeps the container visible but hides the divider.
        if (agreementLv1.getVisibility() == View.GONE || agreementLv2.getVisibility() == View.GONE) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }

        if (agreementLv1.getVisibility() == View.GONE && agreementLv2.getVisibility() == View.GONE) {
            agreementLv.setVisibility(View.GONE);
        }

        // Only an unagreed driver gets the reminder button, and only a joined driver gets the
        // order entry. Any other state hides the status, reminder and order views.
        if (driverBean.getState() == DriverBean.DRIVER_UNAGREE) {
            statusTv.setVisibility(View.VISIBLE);
            statusTv.setText("待司机同意");
            statusTv.setTextColor(Color.parseColor("#ff9900"));
            bottomTv.setVisibility(View.VISIBLE);
            bottomTv.setText("提醒加入");
            orderTv.setVisibility(View.GONE);
        } else if (driverBean.getState() == DriverBean.HAS_JOINED) {
            statusTv.setVisibility(View.VISIBLE);
            statusTv.setText("已加入");
            statusTv.setTextColor(Color.parseColor("#869dc9"));
            orderTv.setVisibility(View.VISIBLE);
            bottomTv.setVisibility(View.GONE);
        } else {
            statusTv.setVisibility(View.GONE);
            bottomTv.setVisibility(View.GONE);
            orderTv.setVisibility(View.GONE);
        }

        Rect rect = new Rect();
        parentSv.getWindowVisibleDisplayFrame(rect);
        // With no images, the grid is hidden and the centre block is given a fixed height instead:
        // the scroll view's current height minus 210dp.
        if (driverBean.getBizImages() == null || driverBean.getBizImages().size() == 0) {
            flowLayout.setVisibility(View.GONE);
            recyclerHeadTv.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    parentSv.getHeight() - DimenTool.dip2px(getActivity(), 210));
            centerLv.setLayoutParams(layoutParams);
            return;
        }
        flowLayout.setVisibility(View.VISIBLE);
        recyclerHeadTv.setVisibility(View.VISIBLE);
        // With images, the same height becomes only a minimum, so the grid can make the block
        // taller.
        centerLv.setMinimumHeight(parentSv.getHeight() - DimenTool.dip2px(getActivity(), 210));
        // Clearing first keeps a repeated setData from adding a second set of tiles.
        flowLayout.removeAllViews();
        // Three tiles per row after 42dp of padding and spacing. For example, a 1080px-wide screen
        // at density 3 gives (1080 - 126) / 3 = 318px per tile.
        itemWidth = (DimenTool.getWidthPx(getActivity()) - DimenTool.dip2px(getActivity(), 42)) / 3;
        // With 12 images, indices 0-7 become plain tiles, index 8 becomes the expand tile, and
        // indices 9-11 wait for openImageLv. Exactly nine images take the else branch and show all
        // nine with no fold.
        if (driverBean.getBizImages().size() > defaultShowImageCount) {
            // Show the first images and cover the last visible slot with an "expand" overlay
            FlowLayout.LayoutParams layoutParams;
            isFold = true;
            for (int i = 0; i < defaultShowImageCount - 1; i++) {
                layoutParams = new FlowLayout.LayoutParams(itemWidth, itemWidth);
                SimpleDraweeView simpleDraweeView = addImageItem(i, layoutParams);
                flowLayout.addView(simpleDraweeView);
            }
            flowLayout.addView(addFoldLayout(defaultShowImageCount - 1));
        } else {
            FlowLayout.LayoutParams layoutParams;
            for (int i = 0; i < driverBean.getBizImages().size(); i++) {
                layoutParams = new FlowLayout.LayoutParams(itemWidth, itemWidth);
                SimpleDraweeView simpleDraweeView = addImageItem(i, layoutParams);
                flowLayout.addView(simpleDraweeView);
            }
        }
    }

    /**
     * Stacks the image at this position under a text overlay in a RelativeLayout. Both children
     * share childParams, so the overlay covers the image exactly.
     */
    public RelativeLayout addFoldLayout(int position) {
        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(itemWidth, itemWidth);
        RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        openSimpleDraweeView = addImageItem(position, childParams);

        RelativeLayout foldLayout = new RelativeLayout(getActivity());
        // Disabled while covered, so a tap reaches the overlay instead of opening the viewer.
        openSimpleDraweeView.setEnabled(false);

        openTv = new TextView(getActivity());
        openTv.setGravity(Gravity.CENTER);
        openTv.setText("展开全部");
        openTv.setTextColor(Color.WHITE);
        openTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Semi-transparent black, so the image stays faintly visible behind the expand label.
        openTv.setBackgroundColor(Color.parseColor("#66000000"));
        openTv.setLayoutParams(childParams);

        foldLayout.addView(openSimpleDraweeView);
        foldLayout.addView(openTv);
        foldLayout.setLayoutParams(layoutParams);

        // Expanding hides the overlay, reveals the second grid and re-enables the image, so it
        // then opens the viewer like any other tile.
        openTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTv.setVisibility(View.GONE);
                openImageLv();
                openSimpleDraweeView.setEnabled(true);
            }
        });

        return foldLayout;
    }

    /**
     * Fills flowLayout2 with the images from index 9 onward plus a collapse tile. This happens
     * only while flowLayout2 is empty, so later expands just make the existing tiles visible
     * again.
     */
    public void openImageLv() {
        FlowLayout.LayoutParams layoutParams;

        flowLayout2.setVisibility(View.VISIBLE);

        if (flowLayout2.getChildCount() == 0) {
            // Starts at defaultShowImageCount, not at the expand tile's index, because index 8 is
            // already shown under the overlay.
            for (int i = defaultShowImageCount; i < driverBean.getBizImages().size(); i++) {
                layoutParams = new FlowLayout.LayoutParams(itemWidth, itemWidth);
                SimpleDraweeView simpleDraweeView = addImageItem(i, layoutParams);
                flowLayout2.addView(simpleDraweeView);
            }

            layoutParams = new FlowLayout.LayoutParams(itemWidth, itemWidth);
            TextView textView = new TextView(getActivity());
            textView.setGravity(Gravity.CENTER);
            textView.setText("收起");
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setBackgroundColor(Color.parseColor("#CED8E2"));
            textView.setLayoutParams(layoutParams);
            // Collapsing reverses the expand: it hides the second grid, shows the overlay again
            // and disables the covered image.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeImageLv();
                    openTv.setVisibility(View.VISIBLE);
                    openSimpleDraweeView.setEnabled(false);
                }
            });
            flowLayout2.addView(textView);
        }
    }

    /**
     * Hides the extra tiles without removing them, so a later openImageLv reuses them.
     */
    public void closeImageLv() {
        flowLayout2.setVisibility(View.GONE);
    }

    /**
     * Builds one grid tile for the image at this index. It uses a placeholder and failure image, a
     * 2px light-grey border, and the given layout params, so it can sit in either a FlowLayout or
     * a RelativeLayout.
     */
    public SimpleDraweeView addImageItem(int position, ViewGroup.LayoutParams layoutParams) {
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources())
                .setPlaceholderImage(R.drawable.pic_zb_loadding2)
                .setFailureImage(R.drawable.pic_zb_loadding2)
                .build();
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setBorder(0xFFE9E9E9, 2);
        hierarchy.setRoundingParams(roundingParams);
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(getActivity(), hierarchy);
        simpleDraweeView.setLayoutParams(layoutParams);
        // The index is stored as the tag and later passed to the viewer as the start index. The
        // autoboxed int comes back out through the Integer cast.
        simpleDraweeView.setTag(position);
        simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageBeans == null || imageBeans.size() == 0) {
                    imageBeans = new ArrayList<>();
                    // Every business image goes into the list, not only the visible ones, so the
                    // viewer can page through hidden images as well.
                    for (int i = 0; i < driverBean.getBizImages().size(); i++) {
                        ImageBean imageBean = new ImageBean();
                        imageBean.isLocal = false;
                        imageBean.url = driverBean.getBizImages().get(i);
                        imageBeans.add(imageBean);
                    }
                }
                Intent intent = PhotoViewActivity.intentBuilder(getActivity());
                intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) imageBeans);
                intent.putExtra("index", (Integer) simpleDraweeView.getTag());
                startActivity(intent);
            }
        });

        // A non-empty entry is passed through Rop.getUrl and loaded with resizing to the tile
        // size, so the decoded bitmap stays no larger than the tile.
        if (!TextUtils.isEmpty(driverBean.getBizImages().get(position))) {
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(Rop.getUrl(getActivity(), driverBean.getBizImages().get(position))))
                    .setResizeOptions(new ResizeOptions(itemWidth, itemWidth))
                    .build();
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(simpleDraweeView.getController())
                    .setControllerListener(new BaseControllerListener<ImageInfo>())
                    .build();
            simpleDraweeView.setController(draweeController);
        } else {
            // An empty entry falls back to a fixed resource URI instead of a network load.
            simpleDraweeView.setImageURI(Uri.parse("res://com.telrazo.ixlebex/2131232385"));
        }
        return simpleDraweeView;
    }

    /**
     * Otto event handler for title-bar buttons; only the button named 删除 is handled here, and it
     * shows the confirmation dialog.
     */
    @Subscribe
    public void titleEvent(TitleFragment.TitleButton button) {
        if (button.name.equals("删除")) {
            if (twoBtnDialog == null) {
                twoBtnDialog = new TwoBtnDialog(getActivity());
                twoBtnDialog.setTitle("确定删除");
                twoBtnDialog.setMessage("删除后将无法代收该车辆运费\n当前已确认代收运费的运单将不受影响");
                twoBtnDialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
                    @Override
                    public void OnBtnClick(DialogInterface dialog) {
                        // The driver's id and state are read at confirm time, so they come from
                        // the refreshed bean rather than the argument bean.
                        if (driverBean != null) {
                            delete(driverBean.getId(), driverBean.getState());
                        }
                    }
                });

                twoBtnDialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                    @Override
                    public void OnBtnClick(DialogInterface dialog) {

                    }
                });
            }
            twoBtnDialog.show();
        }
    }

    /**
     * Reminding needs identity verification. Unverified users get the certify dialog instead,
     * while missing user info lets the reminder go ahead.
     */
    @Click(resName = "selector_bottom_tv")
    public void bottomClick() {
        if (driverBean == null) {
            return;
        }

        if (getUserInfo() != null && !getUserInfo().driverIsPass) {
            showCertifyDialog();
        } else {
            remind(driverBean.getDriverCode(), driverBean.getVehicleId(), driverBean.getId());
        }
    }

    /**
     * A new dialog is built on each call; its positive button opens the profile screen.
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
     * Opens the contract link in the web screen with a fixed title; the tap only works when
     * setData has made this row visible.
     */
    @Click(resName = "agreement_tv1")
    public void agreementLv1() {
        if (driverBean == null) {
            return;
        }

        Intent intent = WebActivity.intentBuilder(getActivity());
        intent.putExtra("url", driverBean.getEntrustContractUrl());
        intent.putExtra("title", "自动转账委托协议");
        startActivity(intent);
    }

    /**
     * Same as the contract link, but for the vehicle sheet URL.
     */
    @Click(resName = "agreement_tv2")
    public void agreementLv2() {
        if (driverBean == null) {
            return;
        }

        Intent intent = WebActivity.intentBuilder(getActivity());
        intent.putExtra("url", driverBean.getVehicleSheetUrl());
        intent.putExtra("title", "车辆信息登记表");
        startActivity(intent);
    }

    /**
     * Sends a join reminder for this driver and vehicle. A loading dialog is shown first and
     * dismissed in both callbacks once the isNull() check passes.
     */
    public void remind(String driverCode, String vehicleId, String driverId) {
        frgShowLoadingDialog("请稍后", false);

        RemindRequest request = new RemindRequest(getActivity());
        request.setParam(driverCode, vehicleId, driverId);
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String responseString, Request<String> request) {
                // When isNull() is true the callback returns at once, before dismissing the dialog
                // or touching any views.
                if (isNull()) {
                    return;
                }

                frgDismissLoadingDialog();

                try {
                    Gson gson = new Gson();
                    RopStatusResult result = gson.fromJson(responseString, RopStatusResult.class);

                    // On success a hint confirms that the reminder was sent. On a business failure
                    // the server message is toasted only when the result asks for it.
                    if (result.isSuccess()) {
                        CenterHintDialog hintDialog = new CenterHintDialog(getActivity());
                        hintDialog.setMessage("提醒发送成功");
                        hintDialog.show();
                    } else {
                        if (result.needToast()) {
                            toastInfo(result.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.show("获取数据失败！");
                }
            }

            @Override
            public void onFail(VolleyError volleyError) {
                if (isNull()) {
                    return;
                }

                frgDismissLoadingDialog();
                ToastUtils.show(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        });
        request.fetchDataByNetwork();
    }

    /**
     * Deletes the driver by id and state. Unlike the other requests, this one also handles an
     * invalid session.
     */
    public void delete(String id, int driverState) {
        frgShowLoadingDialog("请稍后", false);

        DeleteDriverRequest request = new DeleteDriverRequest(getActivity());
        request.setParam(id, driverState);
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String responseString, Request<String> request) {
                if (isNull()) {
                    return;
                }

                frgDismissLoadingDialog();

                try {
                    Gson gson = new Gson();
                    RopStatusResult result = gson.fromJson(responseString, RopStatusResult.class);

                    if (result.isSuccess()) {
                        CenterHintDialog hintDialog = new CenterHintDialog(getActivity());
                        hintDialog.setMessage("已删除该司机");
                        // The activity is finished only after the hint is dismissed, and it
                        // returns RESULT_OK to whoever started it.
                        hintDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }
                        });
                        hintDialog.show();
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        if (result.needToast()) {
                            toastInfo(result.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.show("删除失败！");
                }
            }

            @Override
            public void onFail(VolleyError volleyError) {
                if (isNull()) {
                    return;
                }

                frgDismissLoadingDialog();
                ToastUtils.show(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        });
        request.fetchDataByNetwork();
    }

    /**
     * Fetches the full driver record using the id and state from the current bean, and returns
     * early when there is no bean.
     */
    public void queryDetail() {
        if (driverBean == null) {
            return;
        }

        frgShowLoadingDialog("请稍后", false);

        QueryDriverDetailRequest request = new QueryDriverDetailRequest(getActivity(), QueryDriverDetailRequest.DRIVER, driverBean.getId(), driverBean.getState());
        request.setListener(new BaseEngine.OnNetworkReqFinish() {

            @Override
            public void onSuccess(String responseString, Request<String> request) {
                if (isNull()) {
                    return;
                }

                frgDismissLoadingDialog();

                try {
                    Gson gson = new Gson();
                    DetailResult result = gson.fromJson(responseString, DetailResult.class);

                    if (result.isSuccess()) {
                        // The field is replaced before setData runs. If the server sends no dto,
                        // driverBean becomes null, setData returns early and every later click
                        // handler does nothing.
                        driverBean = result.dto;
                        setData(driverBean);
                    } else {
                        if (result.needToast()) {
                            toastInfo(result.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.show("获取数据失败！");
                }
            }

            @Override
            public void onFail(VolleyError volleyError) {
                if (isNull()) {
                    return;
                }

                frgDismissLoadingDialog();
                ToastUtils.show(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        });
        request.fetchDataByNetwork();
    }

    /**
     * Response wrapper whose dto field Gson fills from the JSON field of the same name, alongside
     * the inherited status fields.
     */
    public class DetailResult extends RopStatusResult {
        DriverBean dto;
    }
}
