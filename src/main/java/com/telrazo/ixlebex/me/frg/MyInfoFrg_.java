/*
 * Builds the "my info" screen on top of MyInfoFrg by binding its view fields and click handlers
 * through the AndroidAnnotations notifier mechanism. During onCreate, the fragment registers
 * itself as a listener on its own notifier. onCreateView keeps the superclass view or inflates
 * frg_my_info. onViewCreated then fires the notifier, which runs onViewChanged: it looks up each
 * view, attaches click listeners that call the superclass actions, and finally calls afterView.
 * onDestroyView drops every bound reference, and the nested builder creates instances carrying
 * arguments.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.item.CustomizeRatingView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyInfoFrg_ extends MyInfoFrg implements BeanHolder, HasViews, OnViewChangedListener {

    private View contentView_;
    /**
     * Per-instance notifier. It collects the listener registered in init_ and fires it once from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean storage keyed by class. getBean returns null for an absent key, and putBean overwrites
     * any existing value for the same key.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so the registration in init_ lands on
        // onViewChangedNotifier_. Restoring the previous notifier afterwards keeps later
        // registrations elsewhere from reaching this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView. In those cases every lookup in
        // onViewChanged yields null, and the null checks there skip attaching listeners.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence; frg_my_info is inflated only when it
        // returns null. attachToRoot is false because the framework adds the returned view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_my_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view and all bound fields so the destroyed hierarchy is not held while the
        // fragment instance survives. They are bound again on the next onViewCreated.
        contentView_ = null;
        userNickEdit = null;
        tvMobile = null;
        ratingView = null;
        authText = null;
        authLayout = null;
        rengzhengArrowView = null;
        myCarLayout = null;
        carLine = null;
        carCountText = null;
        userLevelText = null;
        userIntegralText = null;
        daiLayout = null;
        qualificationStateTv = null;
        qualificationLv = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged through the registration made in onCreate. contentView_ is already
        // set by onCreateView at this point, so the id lookups resolve against the inflated
        // layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        userNickEdit = ((TextView) hasViews.internalFindViewById(R.id.userNick));
        tvMobile = ((TextView) hasViews.internalFindViewById(R.id.tvMobile));
        ratingView = ((CustomizeRatingView) hasViews.internalFindViewById(R.id.ratingView));
        authText = ((TextView) hasViews.internalFindViewById(R.id.auth));
        authLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.authLayout));
        // Kept as a plain View with no cast, unlike the other bound fields.
        rengzhengArrowView = hasViews.internalFindViewById(R.id.rengzhengArrow);
        myCarLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.myCarLayout));
        carLine = ((TextView) hasViews.internalFindViewById(R.id.carLine));
        carCountText = ((TextView) hasViews.internalFindViewById(R.id.carCount));
        userLevelText = ((TextView) hasViews.internalFindViewById(R.id.userLevel));
        userIntegralText = ((TextView) hasViews.internalFindViewById(R.id.userIntegralText));
        daiLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.lv_dai));
        qualificationStateTv = ((TextView) hasViews.internalFindViewById(R.id.qualificationStateTv));
        qualificationLv = ((RelativeLayout) hasViews.internalFindViewById(R.id.qualificationLv));
        // These three views are needed only to receive click handlers, so they stay local rather
        // than becoming fields.
        View view_zxingCodeLyaout = hasViews.internalFindViewById(R.id.zxingCodeLyaout);
        View view_rlMobile = hasViews.internalFindViewById(R.id.rlMobile);
        View view_starLayout = hasViews.internalFindViewById(R.id.starLayout);
        
        // Each listener is attached only if its id exists in the layout; a missing view silently
        // leaves that action unreachable.
        if (daiLayout!= null) {
            daiLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dai();
                }
            });
        }
        if (view_zxingCodeLyaout!= null) {
            view_zxingCodeLyaout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    zxing();
                }
            });
        }
        if (view_rlMobile!= null) {
            view_rlMobile.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    changeMobile();
                }
            });
        }
        if (authLayout!= null) {
            authLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    auth();
                }
            });
        }
        if (view_starLayout!= null) {
            view_starLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    lookComment();
                }
            });
        }
        if (userNickEdit!= null) {
            userNickEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    userNick();
                }
            });
        }
        if (myCarLayout!= null) {
            myCarLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    carLayout();
                }
            });
        }
        // Called last, so afterView can rely on every field being bound and every click listener
        // being set.
        afterView();
    }

    /**
     * Builder that accumulates fragment arguments through the FragmentBuilder base class and
     * creates the concrete subclass.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<com.telrazo.ixlebex.me.frg.MyInfoFrg_.FragmentBuilder_, com.telrazo.ixlebex.me.frg.MyInfoFrg >
    {


        @Override
        public com.telrazo.ixlebex.me.frg.MyInfoFrg build() {
            MyInfoFrg_ fragment_ = new MyInfoFrg_();
            // Arguments are attached before the instance is returned, ahead of the fragment being
            // added, which Android requires for setArguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
