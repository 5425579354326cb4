/*
 * Generated subclass that binds AddBankCardFrg's view fields, wires its clicks and then calls
 * afterView. onCreate registers this fragment with its own change notifier. onCreateView supplies
 * the frg_add_bankcard layout, and onViewCreated fires the notifier, which runs onViewChanged.
 * Views are looked up through the stored content view, and onDestroyView clears them again.
 * FragmentBuilder_ creates instances with arguments attached.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddBankCardFrg_
    extends AddBankCardFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that the registration in init_ targets it, then
        // restores the previous notifier after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates frg_add_bankcard only when the parent supplies no view; the result is kept for
        // internalFindViewById.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_add_bankcard, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        etCardNo = null;
        tvName = null;
        tvId = null;
        tvBankList = null;
        etPhone = null;
        tvNext = null;
        coverView = null;
        tvLabel1 = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, the step that fills the view fields and then calls afterView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddBankCardFrg_ .FragmentBuilder_ builder() {
        return new AddBankCardFrg_ .FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        etCardNo = hasViews.internalFindViewById(R.id.etCardNo);
        tvName = hasViews.internalFindViewById(R.id.tvName);
        tvId = hasViews.internalFindViewById(R.id.tvId);
        tvBankList = hasViews.internalFindViewById(R.id.tvBankList);
        etPhone = hasViews.internalFindViewById(R.id.etPhone);
        tvNext = hasViews.internalFindViewById(R.id.tvNext);
        coverView = hasViews.internalFindViewById(R.id.cover_view);
        tvLabel1 = hasViews.internalFindViewById(R.id.tvLabel1);
        View view_ivCardHolderNote = hasViews.internalFindViewById(R.id.ivCardHolderNote);
        View view_scanCard = hasViews.internalFindViewById(R.id.scanCard);

        if (view_ivCardHolderNote!= null) {
            view_ivCardHolderNote.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddBankCardFrg_.this.tip();
                }

            }
            );
        }
        if (view_scanCard!= null) {
            view_scanCard.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddBankCardFrg_.this.scanBankCard();
                }

            }
            );
        }

        if (tvNext != null) {
            tvNext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddBankCardFrg_.this.requestData();
                }

            });
        }

        if (tvBankList != null) {
            tvBankList.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddBankCardFrg_.this.toBankList();
                }

            });
        }
        afterView();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AddBankCardFrg>
    {


        @Override
        public AddBankCardFrg build() {
            AddBankCardFrg_ fragment_ = new AddBankCardFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
