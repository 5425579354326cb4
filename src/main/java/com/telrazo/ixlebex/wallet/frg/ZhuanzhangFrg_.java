/*
 * Binds the bank transfer screen's view fields and click handlers onto the fragment it extends. It
 * also uses the layout frg_bank_zhuanzhang when the parent fragment creates no view of its own. In
 * onCreate, this object registers itself as a listener on its own notifier. In onViewCreated, that
 * notifier calls onViewChanged, which looks up every field by id and attaches click listeners.
 * afterView runs only after all of that is done. onDestroyView drops every view reference, so the
 * next view creation binds a fresh set. A small map also stores one object per class.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public final class ZhuanzhangFrg_
    extends ZhuanzhangFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    /**
     * Callers get this subclass rather than the plain parent, so the view binding and click wiring
     * above take effect.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's own view wins. The layout is only inflated when the parent returns null,
        // and attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_bank_zhuanzhang, container, false);
        }
        return contentView_;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which is why onViewChanged
        // checks each looked-up view for null before using it.
        return ((contentView_ == null)?null:((T)contentView_.findViewById(id)));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super means contentView_ is already set, so every internalFindViewById
        // call made by onViewChanged can find its view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view and every bound field keeps the fragment from holding a destroyed view
        // tree while it sits in the back stack. The next onViewCreated binds them again.
        contentView_ = null;
        etName = null;
        etCardNum = null;
        ivBankLogo = null;
        tvBankName = null;
        moneyText = null;
        etIDNo = null;
        etJine = null;
        tvConfirm = null;
        coverView = null;
        feeTv =null;
        feeDetailTv=null;
        feeDetailTv2=null;
        nameHeadTv=null;
        carNoHeadTv=null;
        bankHeadTv=null;
        idCardNoHeadTv=null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the current notifier, so the registration done in init_ lands on
        // this fragment's own notifier. The previous notifier is restored afterwards so other
        // objects are unaffected. init_ must run while the swap is in place.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Holds at most one object per class key. putBean replaces any earlier entry, and getBean
     * returns null for a class never stored.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T)beans_.get(clazz));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is missing from the inflated layout. The parent code
        // must tolerate null fields.
        etName = ((EditText) hasViews.internalFindViewById(R.id.etName));
        etCardNum = ((EditText) hasViews.internalFindViewById(R.id.etCardNum));
        ivBankLogo = ((ImageView) hasViews.internalFindViewById(R.id.ivBankLogo));
        tvBankName = ((TextView) hasViews.internalFindViewById(R.id.tvBankName));
        moneyText = ((TextView) hasViews.internalFindViewById(R.id.money));
        etIDNo = ((EditText) hasViews.internalFindViewById(R.id.etIDNo));
        etJine = ((EditText) hasViews.internalFindViewById(R.id.etJine));
        // tvConfirm and coverView take the generic return type directly, so their declared field
        // types decide the cast.
        tvConfirm = hasViews.internalFindViewById(R.id.tvConfirm);
        coverView = hasViews.internalFindViewById(R.id.cover_view);
        feeTv = ((TextView) hasViews.internalFindViewById(R.id.feeTv));
        feeDetailTv=((TextView) hasViews.internalFindViewById(R.id.feeDetailTv));
        feeDetailTv2=((TextView) hasViews.internalFindViewById(R.id.feeDetailTv2));
        nameHeadTv = ((TextView) hasViews.internalFindViewById(R.id.nameHead));
        carNoHeadTv = ((TextView) hasViews.internalFindViewById(R.id.carNoHead));
        bankHeadTv = ((TextView) hasViews.internalFindViewById(R.id.bankHead));
        idCardNoHeadTv = ((TextView) hasViews.internalFindViewById(R.id.idCardNo));

        // These three views only need click listeners and are not kept as fields.
        View _view_allText = hasViews.internalFindViewById(R.id.allText);
        View _view_ivName = hasViews.internalFindViewById(R.id.ivName);
        View _view_psImage = hasViews.internalFindViewById(R.id.ps_image);
        {
            if (_view_allText!= null) {
                _view_allText.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ZhuanzhangFrg_.this.all();
                    }

                });
            }
        }
        {
            if (_view_ivName!= null) {
                _view_ivName.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ZhuanzhangFrg_.this.chooseName();
                    }

                });
            }
        }
        {
            // tvBankName is both a bound field and a click target. Its listener is only attached
            // when the lookup above found it.
            if (tvBankName!= null) {
                tvBankName.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ZhuanzhangFrg_.this.bankName();
                    }

                });
            }
        }
        {
            if (_view_psImage!= null) {
                _view_psImage.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ZhuanzhangFrg_.this.psImage();
                    }

                });
            }
        }
        {
            if (tvConfirm!= null) {
                tvConfirm.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ZhuanzhangFrg_.this.confirm();
                    }

                });
            }
        }
        // Runs last, after all fields and listeners are set, so afterView can rely on them.
        afterView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ZhuanzhangFrg>
    {


        @Override
        public ZhuanzhangFrg build() {
            ZhuanzhangFrg_ fragment_ = new ZhuanzhangFrg_();
            // The arguments collected by the builder are attached before the fragment is handed
            // out, so they are readable once it is created.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
