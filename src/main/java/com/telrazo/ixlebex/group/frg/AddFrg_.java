/*
 * Subclass that supplies AddFrg's view binding and lifecycle hooks. onCreate registers the
 * instance as a view-change listener on its own notifier, and onCreateView inflates frg_edit_add
 * when the superclass returns no view. onViewCreated then fires the notifier, so onViewChanged
 * looks up each widget in the inflated view and calls afterView. onDestroyView drops the view and
 * widget references, so afterView runs again with fresh views whenever the view is recreated.
 */
package com.telrazo.ixlebex.group.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class AddFrg_
    extends AddFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registration in init_ attaches to it, then
        // restores the previous one after super.onCreate so later registrations elsewhere don't
        // land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, when no content view is held.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates frg_edit_add only if the superclass supplied no view; attachToRoot is false
        // because the fragment manager adds the view to the container itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_edit_add, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment does not keep the destroyed view tree while it lives on without
        // a view; onViewChanged reassigns them for the next view.
        contentView_ = null;
        imageView = null;
        takePhotoView = null;
        locationView = null;
        danjuIMG = null;
        danjuLLView = null;
        danjuTextView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, with contentView_ already set by onCreateView, so the
        // lookups in onViewChanged can find the widgets.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddFrg_.FragmentBuilder_ builder() {
        return new AddFrg_.FragmentBuilder_();
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Returns null for a class never stored through putBean; the unchecked cast relies on
        // putBean having stored a matching type.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the layout yields null here, and afterView then meets that null when
        // attaching click listeners.
        imageView = ((ImageView) hasViews.internalFindViewById(R.id.image));
        takePhotoView = ((ImageView) hasViews.internalFindViewById(R.id.takephoto));
        locationView = ((ImageView) hasViews.internalFindViewById(R.id.location));
        danjuIMG = ((ImageView) hasViews.internalFindViewById(R.id.danjuIMG));
        danjuLLView = hasViews.internalFindViewById(R.id.danjuLL);
        danjuTextView = ((TextView) hasViews.internalFindViewById(R.id.danjuText));
        afterView();
    }

    // Otto finds @Subscribe methods on the registered class only, so this class declares them again.
    @com.squareup.otto.Subscribe
    @Override
    public void danJu(com.telrazo.ixlebex.pop.DanJuPop.PopOprateEvent event) {
        super.danJu(event);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AddFrg_.FragmentBuilder_, AddFrg>
    {


        @Override
        public AddFrg build() {
            AddFrg_ fragment_ = new AddFrg_();
            // args is the bundle inherited from FragmentBuilder; unlike AddFrg.build, this path
            // puts no "targetCode" unless the caller added it.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
