/*
 * Subclass of GoodsInfoFrg that inflates the layout, looks up every view field, attaches the click
 * handlers and then calls afterView. onCreate registers this object with its own
 * OnViewChangedNotifier. onViewCreated fires that notifier, which runs onViewChanged against the
 * root view saved in onCreateView. onDestroyView drops the root and every bound view. It also
 * holds a per-class bean map and a fluent builder that passes arguments.
 */
package com.telrazo.ixlebex.source.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodsInfoFrg_
    extends GoodsInfoFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier, so only this fragment's listener is triggered by its own
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Root view that internalFindViewById searches; null before onCreateView and after
     * onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Puts this fragment's notifier in place so that init_ registers with it, then puts the
        // previous one back so that other objects created later register with their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Without a root view every lookup returns null, and onViewChanged then skips the click
        // wiring through its null checks.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the parent class supplies no view, the fixed proof layout is inflated without
        // attaching it, because the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.act_receiving_order_proof, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears view references so the destroyed view hierarchy is not held; goodsResult,
        // proofArray and the dialog are kept.
        super.onDestroyView();
        contentView_ = null;
        xiadanText = null;
        shishouText = null;
        shifaText = null;
        pingzhengImage1 = null;
        pingzhengImage2 = null;
        zhuanghuoImage = null;
        xiehuoImage = null;
        pingzhengLayout2 = null;
        emptyTv1 = null;
        emptyTv2 = null;
        pzTv1 = null;
        pzTv2 = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged on this fragment, the listener registered in init_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Unlike GoodsInfoFrg.build, this builder can attach arguments before the fragment is created.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "SuspiciousMethodCalls"
    })
    public<T extends Object> T getBean(Class<T> clazz) {
        // Returns null for a class that was never stored with putBean.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T extends Object> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout lacks that id. The emptyTv1 and emptyTv2 fields
        // are bound to the emptyIv1 and emptyIv2 ids.
        xiadanText = ((TextView) hasViews.internalFindViewById(R.id.xiadanText));
        shishouText = ((TextView) hasViews.internalFindViewById(R.id.shishouText));
        shifaText = ((TextView) hasViews.internalFindViewById(R.id.shifaText));
        pingzhengImage1 = ((ImageView) hasViews.internalFindViewById(R.id.pingzhengImage1));
        pingzhengImage2 = ((ImageView) hasViews.internalFindViewById(R.id.pingzhengImage2));
        zhuanghuoImage = ((ImageView) hasViews.internalFindViewById(R.id.zhuanghuoImage));
        xiehuoImage = ((ImageView) hasViews.internalFindViewById(R.id.xiehuoImage));
        pingzhengLayout2 = ((FrameLayout) hasViews.internalFindViewById(R.id.pingzhengLayout2));
        emptyTv1 = ((ImageView) hasViews.internalFindViewById(R.id.emptyIv1));
        emptyTv2 = ((ImageView) hasViews.internalFindViewById(R.id.emptyIv2));
        pzTv1 = ((TextView) hasViews.internalFindViewById(R.id.pzTv1));
        pzTv2 = ((TextView) hasViews.internalFindViewById(R.id.pzTv2));
        // Each click listener is attached only when its view exists, so a missing view silently
        // drops that handler.
        View iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    back();
                }

            }
            );
        }
        if (pingzhengImage1!= null) {
            pingzhengImage1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    pingzhengImage1();
                }

            }
            );
        }
        if (pingzhengImage2 != null) {
            pingzhengImage2 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    pingzhengImage2();
                }

            }
            );
        }
        if (zhuanghuoImage!= null) {
            zhuanghuoImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    zhuanghuo();
                }

            }
            );
        }
        if (xiehuoImage!= null) {
            xiehuoImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    xiehuo();
                }

            }
            );
        }

        // afterView runs after every field is bound, so the response that its request later
        // delivers to setData finds the views in place.
        afterView();
    }

    /**
     * A fluent builder for the {@link com.telrazo.ixlebex.source.frg.GoodsInfoFrg} fragment.
     * 
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, GoodsInfoFrg>
    {


        /**
         * Copies the accumulated arguments onto a new GoodsInfoFrg_. The fragment itself reads the
         * order number from the activity intent, not from these arguments.
         */
        @Override
        public GoodsInfoFrg build() {
            GoodsInfoFrg_ fragment_ = new GoodsInfoFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
