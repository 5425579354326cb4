/*
 * Binds the views of the contract layout to the inherited fields of ZhuanBankContractFrg and sends
 * taps on the agree button to agree(). During onCreate the fragment registers itself as a
 * view-change listener. Once the view exists, onViewCreated fires onViewChanged, which looks up
 * each view through internalFindViewById, attaches the click listener and then calls afterView.
 * onDestroyView drops every view reference so a later view can be bound again. Instances come from
 * builder(), which passes along the argument bundle.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ZhuanBankContractFrg_
  extends ZhuanBankContractFrg
  implements BeanHolder, HasViews, OnViewChangedListener
{
  /**
   * Root view returned by onCreateView; it is null before that call and after onDestroyView, so
   * view lookups at those times return null.
   */
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  public static ZhuanBankContractFrg_.FragmentBuilder_ builder()
  {
    return new ZhuanBankContractFrg_.FragmentBuilder_();
  }

  public <T extends View> T internalFindViewById(int id)
  {
    if (this.contentView_ == null)
      return null;
    return (T) this.contentView_.findViewById(id);
  }

  public void onCreate(Bundle bundle)
  {
    // The static notifier is swapped for this instance's notifier so that init_ registers the
    // listener with it; the earlier notifier is restored after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(bundle);
    super.onCreate(bundle);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
  {
    this.contentView_ = super.onCreateView(inflater, container, bundle);
    // The contract layout is inflated only when the superclass supplies no view; attachToRoot
    // false uses the container only for layout parameters and leaves attaching to the fragment
    // framework.
    if (this.contentView_ == null)
      this.contentView_ = inflater.inflate(R.layout.frg_zhuanzhang_contract, container, false);
    return this.contentView_;
  }

  public void onDestroyView()
  {
    super.onDestroyView();
    this.contentView_ = null;
    this.agreeButton = null;
    this.checkCb = null;
    this.viewPager = null;
    this.contractPageText = null;
    this.leftBtnImg = null;
    this.rightBtnImg = null;
    this.pagerTabLayout = null;
  }

  public void onViewCreated(View view, Bundle bundle)
  {
    super.onViewCreated(view, bundle);
    // Runs onViewChanged on this fragment, so views are bound only after the superclass has
    // handled the new view.
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  public <T> T getBean(Class<T> beanClass)
  {
    return (T) this.beans_.get(beanClass);
  }

  public <T> void putBean(Class<T> beanClass, T bean)
  {
    this.beans_.put(beanClass, bean);
  }

  public void onViewChanged(HasViews hasViews)
  {
    this.leftBtnImg = ((ImageView)hasViews.internalFindViewById(R.id.leftBtn));
    this.rightBtnImg = ((ImageView)hasViews.internalFindViewById(R.id.rightBtn));
    this.pagerTabLayout = hasViews.internalFindViewById(R.id.pagerTab);
    this.agreeButton = hasViews.internalFindViewById(R.id.tv_agree);
    this.checkCb = ((CheckBox)hasViews.internalFindViewById(R.id.cb_check));
    this.viewPager = ((ViewPager)hasViews.internalFindViewById(R.id.pager));
    this.contractPageText = ((TextView)hasViews.internalFindViewById(R.id.contractPage));
    // The button may be missing from the layout, so the listener is attached only when the lookup
    // found it.
    if (this.agreeButton != null)
      this.agreeButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          ZhuanBankContractFrg_.this.agree();
        }
      });
    // Called last so that afterView sees every field already bound.
    afterView();
  }

  private void init_(Bundle bundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ZhuanBankContractFrg>
  {
    public ZhuanBankContractFrg build()
    {
      ZhuanBankContractFrg_ fragment = new ZhuanBankContractFrg_();
      fragment.setArguments(this.args);
      return fragment;
    }
  }
}
