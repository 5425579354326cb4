/*
 * Subclass of WayBillFilterFrg that binds the waybill filter screen's views and clicks through
 * AndroidAnnotations. onCreate makes this fragment's own OnViewChangedNotifier the current one
 * just long enough for init_ to register the fragment as a listener. onCreateView keeps or
 * inflates the root view, and onViewCreated fires the notifier, which runs onViewChanged.
 * onViewChanged looks up each view via internalFindViewById, attaches listeners that forward to
 * the superclass's agreement and time methods, and ends with afterView. onDestroyView drops the
 * root and every bound field, and instances come from builder(), which attaches the argument
 * bundle.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.frg.TitleFragment;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 *  运单筛选
 */
public final class WayBillFilterFrg_
    extends WayBillFilterFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this fragment; it collects the listener registered in init_ and is fired
     * once per onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Backing store for BeanHolder, one bean per class key; putBean with the same class replaces
     * the earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier that was current, so it can be restored
        // afterwards. Registration in init_ must happen while ours is current, which is why init_
        // runs between the swap and the restore. Restoring keeps later registrations elsewhere
        // from landing on this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView the root is null, so every lookup returns
        // null and the null checks in onViewChanged skip the listener setup.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        // Unchecked cast; a view of the wrong type only fails at the caller's assignment with a
        // ClassCastException.
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins; frg_way_bill_filter is inflated only when it
        // returns null, and with attachToRoot false because the fragment machinery adds the view
        // to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_way_bill_filter, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView so no destroyed views stay referenced; they are bound
        // again on the next onViewChanged.
        contentView_ = null;
        deliveryCompanyET = null;
        deleteBtnCompany = null;
        endPointET = null;
        deleteEndPoint = null;
        startPointET = null;
        deleteStartPoint = null;
        selectTimeTV = null;
        inTransitSelectorTV = null;
        completeSelectorTV = null;
        sureTv = null;
        coverView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing here, after the root exists, is what triggers onViewChanged and therefore the
        // field binding and afterView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked"
    })
    public <T> T getBean(Class<T> clazz) {
        // Returns null when no bean was stored for the class.
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // An id absent from the layout leaves its field null, and the matching listener below is
        // then skipped.
        deliveryCompanyET = ((EditText) hasViews.internalFindViewById(R.id.delivery_company_et));
        deleteBtnCompany = hasViews.internalFindViewById(R.id.delete_btn_company);
        endPointET = ((EditText) hasViews.internalFindViewById(R.id.end_point_et));
        deleteEndPoint = hasViews.internalFindViewById(R.id.delete_btn_company_end_point);
        startPointET = ((EditText) hasViews.internalFindViewById(R.id.start_point_et));
        deleteStartPoint = hasViews.internalFindViewById(R.id.delete_btn_start_point);
        selectTimeTV = ((TextView) hasViews.internalFindViewById(R.id.select_time));
        inTransitSelectorTV = ((TextView) hasViews.internalFindViewById(R.id.in_transit_selector));
        completeSelectorTV = ((TextView) hasViews.internalFindViewById(R.id.complete_selector));
        sureTv = ((TextView) hasViews.internalFindViewById(R.id.check_result));
        coverView = hasViews.internalFindViewById(R.id.view_cover);
        // lv_time is only needed for its click listener, so it is kept as a local and not stored
        // in a field.
        View lv_time = hasViews.internalFindViewById(R.id.lv_time);
        // The in-transit selector forwards to agreement1, the complete selector to agreement2, and
        // sureTv to agreement3.
        if (inTransitSelectorTV!= null) {
            View.OnClickListener listener1 = new View.OnClickListener(){


                @Override
                public void onClick(View view) {
                    agreement1();
                }

            }
            ;
            inTransitSelectorTV.setOnClickListener(listener1);
        }
        if (completeSelectorTV!= null) {
            View.OnClickListener listener2 = new View.OnClickListener(){


                @Override
                public void onClick(View view) {
                    agreement2();
                }

            }
            ;
            completeSelectorTV.setOnClickListener(listener2);
        }
        if (sureTv!= null) {
            View.OnClickListener listener3 = new View.OnClickListener(){


                @Override
                public void onClick(View view) {
                    agreement3();
                }

            }
            ;
            sureTv.setOnClickListener(listener3);
        }
        // The three delete buttons forward to agreement5, agreement6 and agreement7 in the order
        // company, end point, start point; lv_time forwards to time().
        if (deleteBtnCompany!= null) {
            View.OnClickListener listener5 = new View.OnClickListener(){


                @Override
                public void onClick(View view) {
                    agreement5();
                }

            }
            ;
            deleteBtnCompany.setOnClickListener(listener5);
        }
        if (deleteEndPoint!= null) {
            View.OnClickListener listener6 = new View.OnClickListener(){


                @Override
                public void onClick(View view) {
                    agreement6();
                }

            }
            ;
            deleteEndPoint.setOnClickListener(listener6);
        }
        if (deleteStartPoint!= null) {
            View.OnClickListener listener7 = new View.OnClickListener(){


                @Override
                public void onClick(View view) {
                    agreement7();
                }

            }
            ;
            deleteStartPoint.setOnClickListener(listener7);
        }
        if (lv_time!= null) {
            View.OnClickListener listener8 = new View.OnClickListener(){


                @Override
                public void onClick(View view) {
                    time();
                }

            }
            ;
            lv_time.setOnClickListener(listener8);
        }
        // Called last so the superclass sees all fields bound and all listeners attached.
        afterView();
    }

    // Otto finds subscribers on the registered object's own class only (as the AndroidAnnotations
    // Otto plugin writes it into generated classes).
    @Override
    @Subscribe
    public void titleEvent(TitleFragment.TitleButton titleButton) {
        super.titleEvent(titleButton);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, WayBillFilterFrg>
    {


        @Override
        public WayBillFilterFrg build() {
            // Builds this subclass rather than the plain superclass, so the binding in
            // onViewChanged takes place. The args bundle filled through the builder becomes the
            // fragment's arguments.
            WayBillFilterFrg_ fragment_ = new WayBillFilterFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
