/*
 * Binds the frg_my_car_group layout to the fields and click handlers of MyCarGroupFrg. During
 * onCreate the fragment puts its own notifier in place so that init_ can register the fragment as
 * a listener, and then puts the previous notifier back. onCreateView supplies the root view.
 * onViewCreated fires the notifier, which calls onViewChanged to look up every view by id, attach
 * the click handlers and finally call afterView. onDestroyView drops all view references, and the
 * nested builder creates instances that carry an arguments bundle.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyCarGroupFrg_
    extends MyCarGroupFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered in init_ and fires them from onViewCreated, once contentView_
     * exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance store keyed by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static current notifier makes the registration in init_ land in this
        // fragment's notifier; restoring it afterwards keeps objects created later from
        // registering here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null before onCreateView or after onDestroyView, so any lookup in onViewChanged
        // then yields null fields.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence; the fallback inflates with attachToRoot
        // false because the fragment manager adds the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_my_car_group, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every view reference once the view is gone, so a fragment kept on the back stack
        // holds no old views; onViewChanged assigns them again when a new view is created.
        contentView_ = null;
        myCarGroupTv = null;
        joinedTv = null;
        viewPager = null;
        backIv = null;
        managerTv = null;
        searchIv = null;
        carGroupManagerIv = null;
        popLv = null;
        menuLv = null;
        parentLv = null;
        ccbHintTv = null;
        hintTv = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass so that onViewChanged sees the finished view tree through
        // internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MyCarGroupFrg_.FragmentBuilder_ builder() {
        return new MyCarGroupFrg_.FragmentBuilder_();
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the field's widget type; an id absent from the layout leaves that
        // field null.
        myCarGroupTv = ((TextView) hasViews.internalFindViewById(R.id.tv_my_car_group));
        joinedTv = ((TextView) hasViews.internalFindViewById(R.id.tv_joined_car_group));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.vp));
        backIv = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        managerTv = ((TextView) hasViews.internalFindViewById(R.id.tv_manager));
        searchIv = ((ImageView) hasViews.internalFindViewById(R.id.iv_search));
        carGroupManagerIv = ((ImageView) hasViews.internalFindViewById(R.id.carGroupManagerIv));
        popLv = ((FrameLayout) hasViews.internalFindViewById(R.id.lv_pop));
        menuLv = ((LinearLayout) hasViews.internalFindViewById(R.id.menuLv));
        parentLv = ((LinearLayout) hasViews.internalFindViewById(R.id.parentLv));
        ccbHintTv = ((TextView) hasViews.internalFindViewById(R.id.ccbHintTv));
        hintTv = ((TextView) hasViews.internalFindViewById(R.id.tv_hint));
        // Views needed only for click handling stay local instead of being kept as fields.
        View view_intoCarGroupTv = hasViews.internalFindViewById(R.id.intoCarGroupTv);
        View view_carGroupQrcodeTv = hasViews.internalFindViewById(R.id.carGroupQrcodeTv);
        View view_addCarTv = hasViews.internalFindViewById(R.id.addCarTv);
        View view_menuIv = hasViews.internalFindViewById(R.id.menuIv);
        // Each handler is attached only when its view exists, so a layout without that id simply
        // has no such click action.
        if (view_intoCarGroupTv!= null) {
            view_intoCarGroupTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyCarGroupFrg_.this.intoCarGroup();
                }

            }
            );
        }
        if (view_carGroupQrcodeTv!= null) {
            view_carGroupQrcodeTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyCarGroupFrg_.this.qrcode();
                }

            }
            );
        }
        if (view_addCarTv!= null) {
            view_addCarTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyCarGroupFrg_.this.addCar();
                }

            }
            );
        }
        if (carGroupManagerIv!= null) {
            carGroupManagerIv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyCarGroupFrg_.this.carGroupManager();
                }

            }
            );
        }
        if (view_menuIv!= null) {
            view_menuIv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyCarGroupFrg_.this.menu();
                }

            }
            );
        }
        if (popLv!= null) {
            popLv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyCarGroupFrg_.this.pop();
                }

            }
            );
        }
        // afterView runs last, once all fields and listeners are set, so it can rely on them.
        afterView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MyCarGroupFrg_.FragmentBuilder_, MyCarGroupFrg>
    {


        @Override
        public MyCarGroupFrg build() {
            // The subclass is what gets built, so the view binding above applies, and the
            // builder's args bundle becomes the fragment's arguments.
            MyCarGroupFrg_ fragment_ = new MyCarGroupFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
