/*
 * Subclass that inflates the search layout, finds its views and wires their clicks before handing
 * over to afterView. onCreate registers this object with its own OnViewChangedNotifier. Once the
 * view exists, onViewCreated fires that notifier, which calls onViewChanged to assign the view
 * fields and attach listeners. onDestroyView clears those fields again, so they are valid only
 * while the view exists. A class-keyed map holds beans, and a nested builder creates instances
 * with arguments.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchOilStationFrg_
    extends SearchOilStationFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is swapped in only around init_ and the parent onCreate, so the
        // registration lands on it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view is created or after it is destroyed.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here only when the parent supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_search_oil_station, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        stationEdit = null;
        listView = null;
        headLayout = null;
        historyLayout = null;
        deleteImage = null;
        emptyLayout = null;
        statusView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged through the listener registered in onCreate.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SearchOilStationFrg_.FragmentBuilder_ builder() {
        return new SearchOilStationFrg_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T)  beans_ .get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_ .put(clazz, bean);
    }

    /**
     * Binds each view by id and attaches click listeners only to views found in the layout.
     * afterView runs last, once every field is set.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        stationEdit = ((EditText) hasViews.internalFindViewById(R.id.stationEdit));
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        headLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.head));
        historyLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.historyLayout));
        deleteImage = ((ImageView) hasViews.internalFindViewById(R.id.deleteImage));
        emptyLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.emptyLayout));
        statusView = hasViews.internalFindViewById(R.id.status_view);
        View view_cancelText = hasViews.internalFindViewById(R.id.cancelText);
        if (historyLayout!= null) {
            historyLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    historyLayout();
                }

            });
        }
        if (deleteImage!= null) {
            deleteImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    delete();
                }

            });
        }
        if (view_cancelText!= null) {
            view_cancelText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    cancel();
                }

            });
        }
        afterView();
    }


    @Override
    @com.squareup.otto.Subscribe
    public void historyEvent(com.telrazo.ixlebex.view.SearchOilHistoryView.HistoryEvent historyEvent) {
        // Declares the subscription again on this class and forwards to the parent handler.
        SearchOilStationFrg_.super.historyEvent(historyEvent);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SearchOilStationFrg_.FragmentBuilder_, SearchOilStationFrg>
    {


        @Override
        public SearchOilStationFrg build() {
            // Builds the subclass so that views get bound, and passes along the builder's
            // arguments.
            SearchOilStationFrg_ fragment_ = new SearchOilStationFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
