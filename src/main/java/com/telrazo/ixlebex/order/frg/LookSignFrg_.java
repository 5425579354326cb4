/*
 * Extends LookSignFrg with the view lookup, click wiring and bean storage that its annotated
 * members rely on. In onCreate the instance registers itself with its own OnViewChangedNotifier.
 * onCreateView keeps the content view that internalFindViewById searches. onViewCreated then fires
 * that notifier, which calls onViewChanged to bind the view fields, attach click listeners and
 * finally run afterView. onDestroyView clears each bound field, and FragmentBuilder_ creates
 * instances that carry an argument bundle.
 */
package com.telrazo.ixlebex.order.frg;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.pop.PublishThemePop;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LookSignFrg_
    extends LookSignFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier whose only listener is this fragment, because onCreate installs it as
     * the static current notifier just while init_ registers.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class, at most one per class: a second putBean with the same class replaces
     * the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Root view from onCreateView; it is null before that call and again after onDestroyView, so
     * lookups in those windows return null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's so that the registration in init_
        // lands here. The previous one is restored right after, so later registrations by other
        // objects do not reach this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches only the stored content view, so a missing id, or any call while no view
        // exists, yields null.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // A view returned by the superclass wins; the fragment's own layout is inflated only when
        // that returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.frg_look_sign, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing runs after super, so the superclass still sees the fields during its teardown.
        // Nulling them keeps the fragment from holding the old view tree while it outlives its
        // view, for example on the back stack.
        super.onDestroyView();
        contentView_ = null;
        addressText = null;
        timeText = null;
        imageLayout = null;
        imageView = null;
        deleteImage = null;
        hintLayout = null;
        signHintText = null;
        photoLayout = null;
        driverInfoText = null;
        abnormalPhotoLayout = null;
        abnormalImage = null;
        reciverInfoText = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens after super.onViewCreated, so the superclass's onViewCreated still sees
        // the view fields unbound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LookSignFrg_ .FragmentBuilder_ builder() {
        return new LookSignFrg_ .FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when nothing was put under that exact Class key; a subclass key does not
        // match.
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id binds null, and a view of another type at that id throws ClassCastException
        // at this cast.
        addressText = ((TextView) hasViews.internalFindViewById(R.id.address));
        timeText = ((TextView) hasViews.internalFindViewById(R.id.time));
        imageLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.imageLayout));
        imageView = ((ImageView) hasViews.internalFindViewById(R.id.image));
        deleteImage = ((ImageView) hasViews.internalFindViewById(R.id.delete));
        hintLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.hintLayout));
        signHintText = ((TextView) hasViews.internalFindViewById(R.id.signHintText));
        photoLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.photoLayout));
        driverInfoText = ((TextView) hasViews.internalFindViewById(R.id.driverInfoText));
        abnormalPhotoLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.abnormalPhotoLayout));
        abnormalImage = ((ImageView) hasViews.internalFindViewById(R.id.abnormalImage));
        reciverInfoText = ((TextView) hasViews.internalFindViewById(R.id.reciverInfoText));
        // The address row gets no field of its own, only a click handler.
        View view_addressLayout = hasViews.internalFindViewById(R.id.addressLayout);
        // Each listener is attached only when its view was found, so a layout without that id
        // simply has no click there.
        if (view_addressLayout!= null) {
            view_addressLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LookSignFrg_ .this.address();
                }

            }
            );
        }
        if (abnormalPhotoLayout!= null) {
            abnormalPhotoLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LookSignFrg_ .this.abnormalPhotoLayout();
                }

            }
            );
        }
        if (photoLayout!= null) {
            photoLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LookSignFrg_ .this.photo(view);
                }

            }
            );
        }
        if (deleteImage!= null) {
            deleteImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LookSignFrg_ .this.deleteImage();
                }

            }
            );
        }
        // afterView runs last, so it finds every field above bound and every listener attached.
        afterView();
    }

    // Otto finds @Subscribe methods on the registered class only, so the generated class declares them again.
    @Subscribe
    @Override
    public void popEvent(PublishThemePop.PopOprateEvent event) {
        super.popEvent(event);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LookSignFrg_ .FragmentBuilder_, LookSignFrg>
    {


        @Override
        public LookSignFrg build() {
            // The builder creates the subclass so that the wiring above applies, but returns it
            // typed as LookSignFrg.
            LookSignFrg_ fragment_ = new LookSignFrg_();
            // args is the bundle the builder has accumulated; it must be set before the fragment
            // is added to a fragment manager.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
