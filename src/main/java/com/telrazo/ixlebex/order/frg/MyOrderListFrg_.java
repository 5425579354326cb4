/*
 * Extends MyOrderListFrg with view binding for its order list screen: the refresh layout with its
 * header and footer, the RecyclerView, the empty view, the time and count rows and the bottom bar.
 * onCreate registers the instance with a private OnViewChangedNotifier. onCreateView stores the
 * content view used for id lookups, and onViewCreated triggers onViewChanged, which binds fields,
 * attaches four click handlers and then calls afterView. onDestroyView nulls each bound field, and
 * FragmentBuilder_ returns configured instances.
 */
package com.telrazo.ixlebex.order.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyOrderListFrg_
    extends MyOrderListFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds this fragment as its sole listener, filled during the onCreate swap below and fired
     * from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed bean store; one entry per class, with later puts overwriting.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Non-null only between onCreateView and onDestroyView; internalFindViewById depends on it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance's notifier becomes the static current one just long enough for init_ to
        // register this fragment. The old notifier is put back so that unrelated registrations
        // afterwards go elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // A null content view, or an id not present in it, makes every lookup return null.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // The superclass may supply the view; frg_my_order_list is inflated only when it does not.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Not attached here; the fragment manager places the returned view into the container.
            contentView_ = inflater.inflate(R.layout.frg_my_order_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Runs after super so the superclass teardown can still use the views. Afterwards the
        // fragment keeps no reference to the discarded hierarchy, which matters when the fragment
        // instance survives without a view.
        super.onDestroyView();
        contentView_ = null;
        bottomLayout = null;
        deleteBtn = null;
        timeLayout = null;
        timeText = null;
        orderTimeLayout = null;
        orderTimeTv = null;
        emptyView = null;
        smartRefresh = null;
        headerView = null;
        footerView = null;
        recyclerView = null;
        orderCountTv = null;
        countTv = null;
        allIv = null;
        lineView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super.onViewCreated, so at that point in the superclass the fields below
        // are still unbound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment: set arguments on the returned builder, then call
     * build().
     */
    public static MyOrderListFrg_ .FragmentBuilder_ builder() {
        return new MyOrderListFrg_ .FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Yields null for a class that was never put; matching uses the exact Class object.
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The bottomLayout field is bound from id buttomLayout, so renaming either side must keep
        // this pairing.
        bottomLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.buttomLayout));
        deleteBtn = ((TextView) hasViews.internalFindViewById(R.id.deleteBtn));
        timeLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.timeLayout));
        timeText = ((TextView) hasViews.internalFindViewById(R.id.timeText));
        orderTimeLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.orderTimeLayout));
        orderTimeTv = ((TextView) hasViews.internalFindViewById(R.id.order_time_tv));
        emptyView = ((LinearLayout) hasViews.internalFindViewById(R.id.emptyView));
        // Casts throw ClassCastException if the layout places another view type at one of these
        // ids; missing ids give null.
        smartRefresh = ((SmartRefreshLayout) hasViews.internalFindViewById(R.id.smartRefresh));
        headerView = ((ClassicsHeader) hasViews.internalFindViewById(R.id.headerView));
        footerView = ((ClassicsFooter) hasViews.internalFindViewById(R.id.footerView));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        orderCountTv = ((TextView) hasViews.internalFindViewById(R.id.orderCountTv));
        countTv = ((TextView) hasViews.internalFindViewById(R.id.countTv));
        allIv = ((ImageView) hasViews.internalFindViewById(R.id.allIv));
        // No cast: lineView takes the plain View at id line.
        lineView = hasViews.internalFindViewById(R.id.line);
        // Each click handler is set only when its view exists, so a layout without that id loses
        // the click silently.
        if (orderTimeLayout!= null) {
            orderTimeLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyOrderListFrg_ .this.orderTime();
                }

            }
            );
        }
        if (timeLayout!= null) {
            timeLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyOrderListFrg_ .this.time();
                }

            }
            );
        }
        if (deleteBtn!= null) {
            deleteBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyOrderListFrg_ .this.delete();
                }

            }
            );
        }
        if (allIv!= null) {
            allIv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyOrderListFrg_ .this.selectAll();
                }

            }
            );
        }
        // Called after every field and listener is in place, so afterView can use them all.
        afterView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MyOrderListFrg_ .FragmentBuilder_, MyOrderListFrg>
    {


        @Override
        public MyOrderListFrg build() {
            // Creates the subclass so that the binding above happens, returned typed as
            // MyOrderListFrg.
            MyOrderListFrg_ fragment_ = new MyOrderListFrg_();
            // Copies in the bundle collected by the builder; this must happen before the fragment
            // is added.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
