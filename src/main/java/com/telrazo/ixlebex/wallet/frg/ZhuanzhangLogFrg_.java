/*
 * Attaches the transfer-log layout to ZhuanzhangLogFrg. The pull-to-refresh list, two bottom
 * layouts, the delete button and the cover text are bound into inherited fields, and the delete
 * and add buttons are wired to del() and add(). The sequence matches the sibling fragments: the
 * listener is registered in onCreate, views are bound in onViewChanged when onViewCreated fires
 * it, afterView follows, and onDestroyView clears the fields. It also declares titleBtn as an Otto
 * bus subscriber that forwards to the superclass.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ZhuanzhangLogFrg_
  extends ZhuanzhangLogFrg
  implements BeanHolder, HasViews, OnViewChangedListener
{
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  public static FragmentBuilder_ builder()
  {
    return new FragmentBuilder_();
  }

  public <T extends View> T internalFindViewById(int id)
  {
    if (this.contentView_ == null)
      return null;
    // The found view is cast to whatever type the caller assigns it to; for example, R.id.list
    // comes back as a PullToRefreshListView in onViewChanged.
    return (T) this.contentView_.findViewById(id);
  }

  public void onCreate(Bundle bundle)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(bundle);
    super.onCreate(bundle);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
  {
    this.contentView_ = super.onCreateView(inflater, container, bundle);
    if (this.contentView_ == null)
      this.contentView_ = inflater.inflate(R.layout.frg_zhuangzhang_log, container, false);
    return this.contentView_;
  }

  public void onDestroyView()
  {
    super.onDestroyView();
    this.contentView_ = null;
    this.coverText = null;
    this.listView = null;
    this.buttomLayout2 = null;
    this.buttomLayout = null;
    // Every field bound in onViewChanged is reset, so after a view is recreated the fields stay
    // null until binding runs again.
    this.deleteBtn = null;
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
    this.listView = ((PullToRefreshListView)hasViews.internalFindViewById(R.id.list));
    this.buttomLayout = ((RelativeLayout)hasViews.internalFindViewById(R.id.buttomLayout));
    this.deleteBtn = ((TextView)hasViews.internalFindViewById(R.id.deleteBtn));
    this.coverText = ((TextView)hasViews.internalFindViewById(R.id.coverText));
    this.buttomLayout2 = ((RelativeLayout)hasViews.internalFindViewById(R.id.buttomLayout2));
    // The add button is not stored in a field because only its click handler needs it.
    View addView = hasViews.internalFindViewById(R.id.addBtn);
    if (this.deleteBtn != null)
      this.deleteBtn.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          ZhuanzhangLogFrg_.this.del();
        }
      });
    if (addView != null)
      addView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          ZhuanzhangLogFrg_.this.add();
        }
      });
    afterView();
  }

  private void init_(Bundle bundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ZhuanzhangLogFrg>
  {
    public ZhuanzhangLogFrg build()
    {
      ZhuanzhangLogFrg_ fragment = new ZhuanzhangLogFrg_();
      fragment.setArguments(this.args);
      return fragment;
    }
  }

    @Override
    @com.squareup.otto.Subscribe
    public void titleBtn(com.telrazo.ixlebex.base.frg.TitleFragment.TitleButton btton) {
        ZhuanzhangLogFrg_.super.titleBtn(btton);
    }
}
