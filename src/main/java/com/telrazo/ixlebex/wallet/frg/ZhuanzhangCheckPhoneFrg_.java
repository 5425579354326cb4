/*
 * Connects the phone-check layout to ZhuanzhangCheckPhoneFrg. It fills the phone, resend,
 * countdown, operation and code-input fields, and wires taps on the clear and next views and the
 * resend layout to clear(), next() and sendAgain(). The listener is registered in onCreate.
 * Binding runs from onViewCreated through onViewChanged and ends with afterView. onDestroyView
 * nulls the same fields so nothing keeps the destroyed view tree. The builder creates this
 * subclass and passes on its argument bundle.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ZhuanzhangCheckPhoneFrg_
  extends ZhuanzhangCheckPhoneFrg
  implements BeanHolder, HasViews, OnViewChangedListener
{
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Beans keyed by their class: putBean overwrites an earlier bean of the same class, and getBean
   * returns null for a class that was never stored.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  public static FragmentBuilder_ builder()
  {
    return new FragmentBuilder_();
  }

  public <T extends View> T internalFindViewById(int id)
  {
    if (this.contentView_ == null)
      return null;
    // Unchecked cast: a wrong expected type surfaces as a ClassCastException at the caller's
    // assignment, not inside this method.
    return (T) this.contentView_.findViewById(id);
  }

  public void onCreate(Bundle bundle)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(bundle);
    super.onCreate(bundle);
    // Restoring the previous notifier limits the swap to this fragment's creation, so listeners
    // registered later go to whichever notifier was active before.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
  {
    this.contentView_ = super.onCreateView(inflater, container, bundle);
    if (this.contentView_ == null)
      this.contentView_ = inflater.inflate(R.layout.frg_zhuanzhang_check_phone, container, false);
    return this.contentView_;
  }

  public void onDestroyView()
  {
    super.onDestroyView();
    this.contentView_ = null;
    this.codeText = null;
    this.phoneText = null;
    this.oprateText = null;
    this.sendLayout = null;
    this.secondText = null;
  }

  public void onViewCreated(View view, Bundle bundle)
  {
    super.onViewCreated(view, bundle);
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
    this.phoneText = ((TextView)hasViews.internalFindViewById(R.id.phone));
    this.sendLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.sendAgain));
    this.secondText = ((TextView)hasViews.internalFindViewById(R.id.second));
    this.oprateText = ((TextView)hasViews.internalFindViewById(R.id.oprate));
    this.codeText = ((EditText)hasViews.internalFindViewById(R.id.inputCode));
    // The clear and next views are kept only as locals because nothing but their click listeners
    // uses them.
    View clearView = hasViews.internalFindViewById(R.id.clear);
    View nextView = hasViews.internalFindViewById(R.id.next);
    if (clearView != null)
      clearView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          ZhuanzhangCheckPhoneFrg_.this.clear();
        }
      });
    if (nextView != null)
      nextView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          ZhuanzhangCheckPhoneFrg_.this.next();
        }
      });
    // The resend layout is both stored in a field and made clickable, so the resend tap reaches
    // sendAgain() only when the layout exists.
    if (this.sendLayout != null)
      this.sendLayout.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          ZhuanzhangCheckPhoneFrg_.this.sendAgain();
        }
      });
    afterView();
  }

  private void init_(Bundle bundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ZhuanzhangCheckPhoneFrg>
  {
    public ZhuanzhangCheckPhoneFrg build()
    {
      ZhuanzhangCheckPhoneFrg_ fragment = new ZhuanzhangCheckPhoneFrg_();
      // args is the bundle the builder has collected; setting it here lets the fragment read it
      // through getArguments().
      fragment.setArguments(this.args);
      return fragment;
    }
  }
}
