/*
 * Subclass of LiuYanBanFrg that supplies the fragment's layout, binds its controls and click
 * handlers, and moves four data methods onto background threads. In onCreate it registers itself
 * with its own OnViewChangedNotifier. When onViewCreated runs, that notifier calls onViewChanged,
 * which looks up each control through internalFindViewById, attaches listeners and finally calls
 * afterView. onDestroyView clears the view references again, so the bound fields are only usable
 * between view creation and view destruction. Instances come from builder(), whose build() hands
 * the collected argument bundle to a new fragment.
 */
package com.telrazo.ixlebex.around.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LiuYanBanFrg_
    extends LiuYanBanFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root of the inflated hierarchy. It is null before onCreateView and after onDestroyView, so
     * every lookup in internalFindViewById returns null in those windows.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by their exact class. A putBean for a class already present replaces the earlier
     * bean, and getBean returns null for a class never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle bundle) {
        // The static current notifier is swapped for this fragment's own, so the registration made
        // in init_ lands on onViewChangedNotifier_. The previous notifier is restored afterwards
        // so other components keep theirs. init_ has to run between the two swaps.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the base class wins, and the layout is inflated only when that is
        // null. attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_liu_yan_ban, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The fragment object can outlive its view, for example while on the back stack. Each
        // bound control is therefore set to null so the destroyed hierarchy is not kept alive.
        super.onDestroyView();
        contentView_ = null;
        listView = null;
        hintText = null;
        hintLayout = null;
        loadImage = null;
        addressText = null;
        emptyLayout = null;
        lineText = null;
        arrowImage = null;
        loadLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after the base call means onViewChanged, and afterView through it, only run
        // once contentView_ is set and lookups can succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast: whatever was stored under the class comes back typed as that class, with
        // no runtime check here.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast throws ClassCastException if the layout gives that id a different view type.
        // An id absent from the layout leaves the field null instead.
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.list));
        hintText = ((TextView) hasViews.internalFindViewById(R.id.hint));
        hintLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.hintLayout));
        loadImage = ((ImageView) hasViews.internalFindViewById(R.id.loadImage));
        addressText = ((TextView) hasViews.internalFindViewById(R.id.address));
        emptyLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.emptyView));
        lineText = ((TextView) hasViews.internalFindViewById(R.id.line));
        arrowImage = ((ImageView) hasViews.internalFindViewById(R.id.sortArrow));
        loadLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.loadLayout));
        // These two views are needed only for their listeners, so they stay local rather than
        // becoming fields.
        View view_cancel = hasViews.internalFindViewById(R.id.cancel);
        View view_sortImage = hasViews.internalFindViewById(R.id.sortImage);
        // A listener is attached only when the view exists in the layout. sort receives the
        // clicked view itself.
        if (hintLayout!= null) {
            hintLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LiuYanBanFrg_.this.hint();
                }

            }
            );
        }
        if (view_cancel!= null) {
            view_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LiuYanBanFrg_.this.cancel();
                }

            }
            );
        }
        if (view_sortImage!= null) {
            view_sortImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LiuYanBanFrg_.this.sort(view);
                }

            }
            );
        }
        // Called last, so afterView can rely on every field and listener above already being in
        // place.
        afterView();
    }

    @Override
    public void readDataBase() {
        // The base method runs on a BackgroundExecutor thread with zero delay, so this call
        // returns at once and the work runs off the main thread. Any Throwable is passed to the
        // default uncaught handler so a failure still reaches the process-wide handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LiuYanBanFrg_.super.readDataBase();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void checkFailLiuYan() {
        // Same background hand-off and error routing as readDataBase, applied to the base
        // checkFailLiuYan.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LiuYanBanFrg_.super.checkFailLiuYan();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void initCounnt() {
        // Package-private like the base method; it also runs the base body on a background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LiuYanBanFrg_.super.initCounnt();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void changeMessageStatus() {
        // The base changeMessageStatus runs asynchronously, so callers cannot assume it has
        // finished when this returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LiuYanBanFrg_.super.changeMessageStatus();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, LiuYanBanFrg>
    {


        @Override
        public LiuYanBanFrg build() {
            // Builds the subclass so the wiring above applies, while callers see the base type.
            // args is the bundle the builder collected.
            LiuYanBanFrg_ fragment_ = new LiuYanBanFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
