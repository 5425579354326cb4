/*
 * Binds QueryOilStationDetailAct to its layout. onCreate first runs init_, which loads the divider
 * and colors and requests no title bar, then the parent's onCreate, then sets the layout. Every
 * setContentView variant notifies onViewChanged, which looks up the views, attaches the back, buy,
 * map and phone click handlers and calls afterViews last. IntentBuilder_ builds the launch intent
 * that targets this class, with or without a fragment receiving the result.
 */
package com.telrazo.ixlebex.me.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QueryOilStationDetailAct_
    extends QueryOilStationDetailAct
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Receives the onViewChanged calls for this activity; it is installed as the current notifier
     * only while init_ and the parent's onCreate run.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class for getBean and putBean; getBean returns null for a class that was
     * never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored afterwards, so registrations made during this onCreate
        // stay with this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Content is set after the notifier swap and still reaches onViewChanged through this
        // instance's own notifier field.
        setContentView(R.layout.act_oil_station_newdetail);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type fails with ClassCastException where it is
        // assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        divider = ContextCompat.getDrawable(this, R.drawable.dark_divider_line);
        grayColor = ContextCompat.getColor(this, R.color.yunfei_danbao_color);
        blackColor = ContextCompat.getColor(this, R.color.normal_txt_color);
        // requestWindowFeature must run before any content is set, which is why init_ runs before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change binds all views again and runs afterViews again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static QueryOilStationDetailAct_.IntentBuilder_ intent(Context context) {
        return new QueryOilStationDetailAct_.IntentBuilder_(context);
    }

    public static QueryOilStationDetailAct_.IntentBuilder_ intent(Fragment supportFragment) {
        return new QueryOilStationDetailAct_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T extends Object> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T extends Object> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * A lookup returns null when the layout lacks the id, and click handlers are attached only to
     * views that were found. afterViews runs last because it uses the views bound here.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        rlOperateBar = hasViews.internalFindViewById(R.id.rl_operate_bar);
        tvTitleName = hasViews.internalFindViewById(R.id.tv_title_name);
        tvComName = hasViews.internalFindViewById(R.id.tv_com_name);
        tvDate = hasViews.internalFindViewById(R.id.tv_date);
        ivPhone = hasViews.internalFindViewById(R.id.iv_phone);
        tvAddress = hasViews.internalFindViewById(R.id.tv_address);
        ll_phone = hasViews.internalFindViewById(R.id.ll_phone);
        lv = hasViews.internalFindViewById(R.id.lv);
        tvBuyNow = hasViews.internalFindViewById(R.id.tv_buy_now);
        iv_site = hasViews.internalFindViewById(R.id.iv_site);
        scrollview = hasViews.internalFindViewById(R.id.scrollview);
        ll_back = hasViews.internalFindViewById(R.id.ll_back);
        statusView = hasViews.internalFindViewById(R.id.status_view);
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);
            View view_ll_local = hasViews.internalFindViewById(R.id.ll_local);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        QueryOilStationDetailAct_.this.back();
                    }

                }
                );
            }
            if (tvBuyNow!= null) {
                tvBuyNow.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        QueryOilStationDetailAct_.this.toBuy();
                    }

                }
                );
            }
            if (view_ll_local!= null) {
                view_ll_local.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        QueryOilStationDetailAct_.this.local();
                    }

                }
                );
            }
            if (ll_phone!= null) {
                ll_phone.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        QueryOilStationDetailAct_.this.phone();
                    }

                }
                );
            }
        }
        afterViews();
    }


    /**
     * Declares the subscription again on this class and hands the event to the parent's handler.
     */
    @Override
    @com.squareup.otto.Subscribe
    public void picterPathEvent(PicterPathEvent event) {
        QueryOilStationDetailAct_.super.picterPathEvent(event);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<QueryOilStationDetailAct_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; startForResult uses it to send the result to the
         * fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, QueryOilStationDetailAct_.class);
        }

        public IntentBuilder_(Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), QueryOilStationDetailAct_.class);
            fragmentSupport_ = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
