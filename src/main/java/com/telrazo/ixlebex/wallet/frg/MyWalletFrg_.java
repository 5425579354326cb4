/*
 * Wraps MyWalletFrg so the wallet screen gets its view, its view fields and its click handlers
 * before the superclass's afterView runs. onCreate briefly installs this fragment's own notifier
 * so init_ can register the fragment as a listener. onCreateView stores the root view.
 * onViewCreated then fires the notifier, which calls onViewChanged. That method looks up each view
 * through internalFindViewById, attaches listeners that forward to the superclass handlers, and
 * calls afterView last. onDestroyView clears the stored views again, and a static builder creates
 * instances that carry an argument bundle.
 */
package com.telrazo.ixlebex.wallet.frg;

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

public final class MyWalletFrg_
    extends MyWalletFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered while onCreate runs, and notifies them only from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registerOnViewChangedListener call in init_ targets whichever notifier is
        // current, so this one is swapped in first. The previous notifier is restored afterwards,
        // so registrations made later do not land in this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run or after onDestroyView has run, so
        // onViewChanged then finds no views and skips their listeners.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence; frg_my_wallet is inflated only when
        // that view is null, with attachToRoot false so the fragment machinery attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_my_wallet, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every reference to the destroyed view hierarchy, including the three view fields
        // of the superclass, so none outlives the view.
        contentView_ = null;
        jineText = null;
        tvMoneyFrozen = null;
        ivFrozenMoneyNote = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass hook, so onViewChanged, and through it afterView, see the root
        // view already stored by onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MyWalletFrg_.FragmentBuilder_ builder() {
        return new MyWalletFrg_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast of whatever was stored under the key; a key never passed to putBean
        // yields null, and putting the same key again replaces the earlier value.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null; the three fields are read by the
        // superclass, while the other eight views only get click listeners.
        jineText = ((TextView) hasViews.internalFindViewById(R.id.jine));
        tvMoneyFrozen = ((TextView) hasViews.internalFindViewById(R.id.tvMoneyFrozen));
        ivFrozenMoneyNote = ((ImageView) hasViews.internalFindViewById(R.id.ivFrozenMoneyNote));
        View view_zhuanzhang = hasViews.internalFindViewById(R.id.rlZhuanzhang);
        View view_tixian = hasViews.internalFindViewById(R.id.tixian);
        View view_yingshou_fee = hasViews.internalFindViewById(R.id.rlYingshouFee);
        View view_security = hasViews.internalFindViewById(R.id.security);
        View view_yue_row = hasViews.internalFindViewById(R.id.yueRow);
        View view_recharge = hasViews.internalFindViewById(R.id.recharge);
        View view_rlBankCard = hasViews.internalFindViewById(R.id.rlBankCard);
        View view_wangshangLayout = hasViews.internalFindViewById(R.id.wangshangLayout);
        // Each listener is attached only when its view was found, and it calls the superclass
        // handler through the outer instance, so a missing view silently loses its action.
        if (view_zhuanzhang!= null) {
            view_zhuanzhang.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyWalletFrg_.this.zhuanzhang();
                }

            }
            );
        }
        if (view_tixian!= null) {
            view_tixian.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyWalletFrg_.this.tixian();
                }

            }
            );
        }
        if (view_yingshou_fee!= null) {
            view_yingshou_fee.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyWalletFrg_.this.yingshouFee();
                }

            }
            );
        }
        if (view_security!= null) {
            view_security.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyWalletFrg_.this.security();
                }

            }
            );
        }
        // This image is both kept in a field for the superclass and made clickable to show the
        // frozen-money note.
        if (ivFrozenMoneyNote!= null) {
            ivFrozenMoneyNote.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyWalletFrg_.this.frozenMoneyNote();
                }

            }
            );
        }
        if (view_yue_row!= null) {
            view_yue_row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyWalletFrg_.this.yueRow();
                }

            }
            );
        }
        if (view_recharge!= null) {
            view_recharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyWalletFrg_.this.recharge();
                }
            });
        }
        if (view_rlBankCard!= null) {
            view_rlBankCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyWalletFrg_.this.toBankCard();
                }
            });
        }
        if (view_wangshangLayout !=null){
            view_wangshangLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyWalletFrg_.this.wangshang();
                }
            });
        }
        // Called last so the superclass can rely on all bound fields and listeners being in place.
        afterView();
    }

    /**
     * Builds instances of this subclass, not the plain superclass, so the view binding above takes
     * effect; the argument bundle collected by the inherited builder methods is attached in build.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<MyWalletFrg_.FragmentBuilder_, MyWalletFrg>
    {


        @Override
        public MyWalletFrg build() {
            MyWalletFrg_ fragment_ = new MyWalletFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
