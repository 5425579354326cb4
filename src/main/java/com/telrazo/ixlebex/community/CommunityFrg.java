package com.telrazo.ixlebex.community;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.utl.DimenTool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_community)
public class CommunityFrg extends BaseFragment {

    @ViewById
    View statusView;
    @ViewById
    TextView carNewsText;
    @ViewById
    TextView arroundText;
    @ViewById
    TextView whiteLineText;
    @ViewById
    TextView whiteLineText2;

    CarNewsFrg carNewsFrg;
    CarFriendSaidFrg carFriendSaidFrg;

    public static CommunityFrg build() {
        return new CommunityFrg_();
    }

    @AfterViews
    public void afterView() {
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.getStatusBarHeight(getActivity()));
        statusView.setLayoutParams(linearParams);

        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        carNewsFrg = (CarNewsFrg) manager.findFragmentByTag("carNewsFrg");
        carFriendSaidFrg = (CarFriendSaidFrg) manager.findFragmentByTag("carFriendSaidFrg");

        if (carNewsFrg == null) {
            carNewsFrg = CarNewsFrg.build();
            ft.add(R.id.carNewsLayout, carNewsFrg, "carNewsFrg");
        }
        if (carFriendSaidFrg == null) {
            carFriendSaidFrg = CarFriendSaidFrg.build();
            ft.add(R.id.carNewsLayout, carFriendSaidFrg, "carFriendSaidFrg");
            ft.hide(carFriendSaidFrg);
        }

        ft.commit();
    }

    @Click
    public void carNews() {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.show(carNewsFrg);
        transaction.hide(carFriendSaidFrg);
        transaction.commit();

        carNewsText.setTextColor(getResources().getColor(R.color.normal_txt_color));
        carNewsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        arroundText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        arroundText.setTextColor(getResources().getColor(R.color.secondary_txt_color));
        whiteLineText.setVisibility(View.VISIBLE);
        whiteLineText2.setVisibility(View.GONE);
    }

    @Click
    public void arround() {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.show(carFriendSaidFrg);
        transaction.hide(carNewsFrg);
        transaction.commit();

        arroundText.setTextColor(getResources().getColor(R.color.normal_txt_color));
        arroundText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        carNewsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        carNewsText.setTextColor(getResources().getColor(R.color.secondary_txt_color));
        whiteLineText.setVisibility(View.GONE);
        whiteLineText2.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void selectEvent(SelectArroundEvent event) {
        if (event.isArround) {
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.show(carFriendSaidFrg);
            transaction.hide(carNewsFrg);
            transaction.commit();
        } else {
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.show(carNewsFrg);
            transaction.hide(carFriendSaidFrg);
            transaction.commit();
        }
    }

    public static class SelectArroundEvent {
        public boolean isArround;

        public SelectArroundEvent(boolean isArround) {
            this.isArround = isArround;
        }
    }

}
