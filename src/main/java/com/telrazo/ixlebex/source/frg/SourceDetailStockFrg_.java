/*
 * Adds view binding and click wiring to SourceDetailStockFrg. During onCreate it swaps in its own
 * notifier so that init_ registers this fragment as a listener. onViewCreated then fires that
 * notifier, which calls onViewChanged with this fragment as the source of views. onViewChanged
 * looks up each text, image and layout field by id, wires the layout's click to bao() and then
 * calls afterView(). onDestroyView clears the stored root and every bound field, a bean map keeps
 * one object per class, and the builder attaches arguments to a new instance.
 */
package com.telrazo.ixlebex.source.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SourceDetailStockFrg_ extends SourceDetailStockFrg implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The earlier notifier is put back after super.onCreate, so only registrations made during
        // init_ and the parent's onCreate go to this fragment's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // contentView_ is null before onCreateView and again after onDestroyView, so lookups then
        // return null and the bound fields stay null.
        View _view = contentView_;
        if (_view == null) {
            return null;
        } else {
            return (T) _view.findViewById(id);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when it gives one; the layout is inflated only when it returns
        // null, with attachToRoot false because the container attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_source_detail_stock, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        srcNameTV = null;
        desNameTV = null;
        peisongTimeTV = null;
        sourceTypeTV = null;
        toneTV = null;
        cheXingTV = null;
        chechangTV = null;
        YunJiaTV = null;
        beizhuTV = null;
        closeIMG = null;
        baoLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, so binding and afterView run once for each newly
        // created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SourceDetailStockFrg_.FragmentBuilder_ builder() {
        return new SourceDetailStockFrg_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put; each class holds one bean, so a second put
        // for the same class replaces the first.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        srcNameTV = (TextView) hasViews.internalFindViewById(R.id.srcNameTV);
        desNameTV = (TextView) hasViews.internalFindViewById(R.id.desNameTV);
        peisongTimeTV = (TextView) hasViews.internalFindViewById(R.id.peisongTimeTV);
        sourceTypeTV = (TextView) hasViews.internalFindViewById(R.id.sourceTypeTV);
        toneTV = (TextView) hasViews.internalFindViewById(R.id.toneTV);
        cheXingTV = (TextView) hasViews.internalFindViewById(R.id.cheXingTV);
        chechangTV = (TextView) hasViews.internalFindViewById(R.id.chechangTV);
        YunJiaTV = (TextView) hasViews.internalFindViewById(R.id.YunJiaTV);
        beizhuTV = (TextView) hasViews.internalFindViewById(R.id.beizhuTV);
        closeIMG = (ImageView) hasViews.internalFindViewById(R.id.closeIMG);
        baoLayout = (LinearLayout) hasViews.internalFindViewById(R.id.baoLayout);
        // The click listener is set only when the layout was found, so a layout without that id
        // leaves bao() unreachable and causes no crash.
        if (baoLayout != null) {
            baoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SourceDetailStockFrg_.this.bao();
                }
            });
        }
        // Runs last so afterView can use every field bound above.
        afterView();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SourceDetailStockFrg> {

        @Override
        public SourceDetailStockFrg build() {
            // The fragment takes the builder's accumulated args as its arguments.
            SourceDetailStockFrg_ fragment_ = new SourceDetailStockFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
