/*
 * Extends MeV4Frg, the profile screen fragment, and connects its fields and handlers to the
 * frg_me_v4 layout. onCreate makes this instance's OnViewChangedNotifier current while init_
 * registers the fragment, then restores the previous notifier. onViewCreated fires it, so
 * onViewChanged binds about twenty view fields and attaches click handlers that forward to MeV4Frg
 * methods, then calls afterView. onDestroyView nulls the same fields so a destroyed view is not
 * retained. getBean and putBean keep per-class objects in a plain map, and FragmentBuilder_
 * creates instances carrying the builder's arguments.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.makeramen.RoundedImageView;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.view.ReboundScrollView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeV4Frg_
    extends MeV4Frg
    implements BeanHolder, HasViews, OnViewChangedListener
{


    /**
     * Collects the listeners registered in init_; it is fired from onViewCreated, after
     * contentView_ exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is what init_ registers into, so the swap has to bracket
        // init_; restoring previousNotifier afterwards keeps unrelated registrations from reaching
        // this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null when no view exists, which is why every field bound in onViewChanged can end
        // up null; the cast is unchecked and only fails at the assignment site.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // frg_me_v4 is inflated only when the superclass supplies no view; attachToRoot is false
        // because the fragment manager adds the view to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_me_v4, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every field bound in onViewChanged is cleared here, so a field added there needs a
        // matching line here, or the old view tree stays reachable after the view is destroyed.
        contentView_ = null;
        nameTextView = null;
        portraitImageView = null;
        dayText = null;
        ivAuth = null;
        moneyText = null;
        oilaccMoney = null;
        carNumberText = null;
        userLevelText = null;
        userIntegralText = null;
        lineView = null;
        certifyText = null;
        scrollView = null;
        titleLayout = null;
        titleNameTv = null;
        frameLayout = null;
        contentLayout = null;
        transprantView = null;
        titleRv = null;
        qxdHintTv = null;
        bottomLv = null;
        ccbUpdateIv = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // By now onCreateView has stored contentView_, so the lookups in onViewChanged search the
        // freshly created hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MeV4Frg_.FragmentBuilder_ builder() {
        return new MeV4Frg_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Returns null for a class never stored with putBean; the cast is unchecked and relies on
        // putBean's typed signature.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null if the id is not in the inflated layout; the casts assume
        // the layout declares these exact widget types.
        nameTextView = ((TextView) hasViews.internalFindViewById(R.id.nameText));
        portraitImageView = ((RoundedImageView) hasViews.internalFindViewById(R.id.portrait));
        dayText = ((TextView) hasViews.internalFindViewById(R.id.day));
        ivAuth = ((ImageView) hasViews.internalFindViewById(R.id.authImage));
        moneyText = ((TextView) hasViews.internalFindViewById(R.id.cashText));
        oilaccMoney = ((TextView) hasViews.internalFindViewById(R.id.oilText));
        carNumberText = ((TextView) hasViews.internalFindViewById(R.id.carNumber));
        userLevelText = ((TextView) hasViews.internalFindViewById(R.id.userLevel));
        userIntegralText = ((TextView) hasViews.internalFindViewById(R.id.userIntegral));
        // Stored as a plain View, with no cast, so any widget type with this id is accepted.
        lineView = hasViews.internalFindViewById(R.id.line);
        certifyText = ((TextView) hasViews.internalFindViewById(R.id.certifyText));
        // This id is read from the R class of the com.ralmetra package rather than this app's R,
        // so the view must carry that package's id.
        scrollView = ((ReboundScrollView) hasViews.internalFindViewById(com.ralmetra.R.id.scrollView));
        titleLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.title_layout));
        titleNameTv = ((TextView) hasViews.internalFindViewById(R.id.title_name_tv));
        frameLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.frame_layout));
        contentLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.content_layout));
        transprantView = hasViews.internalFindViewById(R.id.transprantView);
        titleRv = ((RelativeLayout) hasViews.internalFindViewById(R.id.titleRv));
        qxdHintTv = ((TextView) hasViews.internalFindViewById(R.id.qxdHintTv));
        bottomLv = ((ConstraintLayout) hasViews.internalFindViewById(R.id.bottomLv));
        ccbUpdateIv = ((ImageView) hasViews.internalFindViewById(R.id.ccbUpdateIv));
        // These views only receive click handlers and are not kept in fields, so onDestroyView has
        // nothing to clear for them.
        View view_myInfoLayout = hasViews.internalFindViewById(R.id.myInfoLayout);
        View view_moreLayout = hasViews.internalFindViewById(R.id.moreLayout);
        View view_stationLayout = hasViews.internalFindViewById(R.id.stationLayout);
        View view_helpLayout = hasViews.internalFindViewById(R.id.helpLayout);
        View view_lv_safe = hasViews.internalFindViewById(R.id.lv_safe);
        View view_kfLayout = hasViews.internalFindViewById(R.id.kfLayout);
        View view_myWalletLayout = hasViews.internalFindViewById(R.id.myWalletLayout);
        View view_oilWalletLayout = hasViews.internalFindViewById(R.id.oilWalletLayout);
        View view_bindLayout = hasViews.internalFindViewById(R.id.bindLayout);
        View view_lv_car = hasViews.internalFindViewById(R.id.lv_car);
        // Each handler is attached only when its view was found, so a layout without one of these
        // ids skips that handler instead of throwing.
        if (certifyText!= null) {
            certifyText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeV4Frg_.this.certify();
                }

            });
        }
        if (portraitImageView!= null) {
            portraitImageView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Unlike the other handlers, portrait receives the clicked view itself.
                    MeV4Frg_.this.portrait(view);
                }

            });
        }
        if (view_lv_car!= null) {
            view_lv_car.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeV4Frg_.this.myCarGroup();
                }

            });
        }
        if (view_myInfoLayout!= null) {
            view_myInfoLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeV4Frg_.this.myInfo();
                }

            });
        }
        if (view_moreLayout!= null) {
            view_moreLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeV4Frg_.this.more();
                }

            });
        }
        if (view_stationLayout!= null) {
            view_stationLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeV4Frg_.this.station();
                }

            });
        }
        if (view_helpLayout!= null) {
            view_helpLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeV4Frg_.this.help();
                }

            });
        }
        if (view_lv_safe!= null) {
            view_lv_safe.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The view with id lv_safe forwards to save().
                    MeV4Frg_.this.save();
                }

            });
        }
        if (view_kfLayout!= null) {
            view_kfLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeV4Frg_.this.kefu();
                }

            });
        }
        if (view_myWalletLayout!= null) {
            view_myWalletLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeV4Frg_.this.myWallet();
                }

            });
        }
        // userIntegralText is both a bound field and a click target; its clicks go to jifenImage.
        if (userIntegralText!= null) {
            userIntegralText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeV4Frg_.this.jifenImage();
                }

            });
        }
        if (view_oilWalletLayout!= null) {
            view_oilWalletLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeV4Frg_.this.oilWallet();
                }

            });
        }
        if (view_bindLayout!= null) {
            view_bindLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeV4Frg_.this.agentPhone();
                }

            });
        }
        // bottomLv, ccbUpdateIv and qxdHintTv are bound fields, and here they also receive click
        // handlers.
        if (bottomLv!= null) {
            bottomLv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeV4Frg_.this.bottomRemindLv();
                }

            });
        }
        if (ccbUpdateIv!= null) {
            ccbUpdateIv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeV4Frg_.this.setCcbPwd();
                }

            });
        }
        if (qxdHintTv!= null) {
            qxdHintTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeV4Frg_.this.qxd();
                }

            });
        }
        // Runs only after all fields are bound and handlers attached, so afterView may use any of
        // them, allowing for nulls where an id was missing.
        afterView();
    }

    @SuppressWarnings("unused")
    public static class FragmentBuilder_
        extends FragmentBuilder<MeV4Frg_.FragmentBuilder_, MeV4Frg>
    {


        @Override
        public MeV4Frg build() {
            // Creates this subclass and not MeV4Frg directly, so the returned fragment gets the
            // lookup and binding above; the builder's args bundle becomes its arguments.
            MeV4Frg_ fragment_ = new MeV4Frg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
