/*
 * Fills a group's header card: its name, logo, star rating and certification badge. The GroupModel
 * comes from the "result" argument in afterView, or from a later writeData call. Tapping the logo
 * opens PhotoViewActivity with the logo as one remote image. Tapping the rating posts a
 * GoToComment event on the bus for whatever subscriber handles it. imageUrl is shared state:
 * writeData sets it only when a logo URL exists, and lookBigImage uses it to decide whether there
 * is anything to show.
 */
package com.telrazo.ixlebex.group.frg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.GroupModel;
import com.telrazo.ixlebex.item.CustomizeRatingView;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.pop.GroupDetailMenuPop;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;

@EFragment(R.layout.frg_group_detail_introduction)
public class GroupDetailIntroductionFrg extends BaseFragment {
    @ViewById
    ImageView authImage;
    GroupModel groupModel;
    @ViewById
    TextView groupNameText;
    String imageUrl;
    @ViewById
    ImageView logoImage;
    @ViewById
    CustomizeRatingView ratingView;

    public static GroupDetailIntroductionFrg build() {
        return new GroupDetailIntroductionFrg_();
    }

    /**
     * The key here is "result", not "company": afterView below reads the same key.
     */
    public static GroupDetailIntroductionFrg build(GroupModel groupModel) {
        GroupDetailIntroductionFrg groupDetailIntroductionFrg = new GroupDetailIntroductionFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("result", groupModel);
        groupDetailIntroductionFrg.setArguments(bundle);
        return groupDetailIntroductionFrg;
    }

    @AfterViews
    public void afterView() {
        if (getArguments() != null) {
            this.groupModel = (GroupModel) getArguments().getParcelable("result");
        }
        if (this.groupModel != null) {
            writeData(this.groupModel);
        }
    }

    public void writeData(GroupModel groupModel) {
        // A null model leaves every view and the stored model as they were.
        if (groupModel == null) {
            return;
        }
        this.groupModel = groupModel;
        String companyName = groupModel.companyName;
        // A null or empty name falls back to a fixed default label.
        if (companyName == null || companyName.equals("")) {
            this.groupNameText.setText("物流公司");
        } else {
            this.groupNameText.setText(companyName);
        }
        String logoUrl = groupModel.companyLogoURL;
        // With no logo, the default drawable is shown and imageUrl is not set. A logo tap then
        // returns early unless an earlier call stored a URL.
        if (logoUrl == null || logoUrl.equals("")) {
            this.logoImage.setImageResource(R.drawable.dispatch_logo);
        } else {
            this.imageUrl = logoUrl;
            // The same default drawable is used while loading and on error, so a failed load looks
            // the same as no logo.
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(this.logoImage, R.drawable.dispatch_logo, R.drawable.dispatch_logo);
            // The stored path is resolved through Rop.getUrl, then decoded at a 60dp square size
            // converted to pixels for this screen.
            BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), logoUrl), listener, DimenTool.dip2px(getActivity(), 60.0f), DimenTool.dip2px(getActivity(), 60.0f));
        }
        this.ratingView.setVisibility(View.VISIBLE);
        // Each star is 18dp square with 8dp between stars, and setIndex receives the model's
        // grade.
        this.ratingView.setDefalutWidthAndHeight(DimenTool.dip2px(getActivity(), 18.0f), DimenTool.dip2px(getActivity(), 18.0f));
        this.ratingView.setHorizontalDimen(DimenTool.dip2px(getContext(), 8.0f));
        this.ratingView.setIndex(groupModel.grade);
        // The badge is shown or hidden on every call, so a reused fragment does not keep a stale
        // badge.
        if (groupModel.certified) {
            this.authImage.setVisibility(View.VISIBLE);
        } else {
            this.authImage.setVisibility(View.GONE);
        }
    }

    @Click(R.id.logoImage)
    public void lookBigImage() {
        // No logo URL has been stored yet, so there is nothing to enlarge.
        if (this.imageUrl == null) {
            return;
        }
        ArrayList<ImageBean> imageBeen = new ArrayList<>();
        ImageBean imageBean = new ImageBean();
        imageBean.isLocal = false;
        // The raw logo path is passed as given, without the Rop.getUrl resolution used for the
        // thumbnail.
        imageBean.url = this.imageUrl;
        imageBeen.add(imageBean);
        Intent intent = PhotoViewActivity.intentBuilder(getActivity());
        intent.putParcelableArrayListExtra("imageBean", imageBeen);
        startActivity(intent);
    }

    @Click(R.id.ratingView)
    public void lookComment() {
        // Which screen opens depends on the subscriber to GoToComment.
        getBus().post(new GroupDetailMenuPop.GoToComment());
    }
}
