/*
 * Extends AddEtcFrg with its layout and click wiring through the AndroidAnnotations notifier
 * mechanism. onCreate registers this fragment as a view-change listener, and onCreateView inflates
 * frg_add_etc when the parent returns no view. onViewCreated then fires onViewChanged, which binds
 * searchBtn to search. contentView_ is held only between onCreateView and onDestroyView, so view
 * lookups return null outside that window.
 */
package com.telrazo.ixlebex.me.frg;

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

public final class AddEtcFrg_
  extends AddEtcFrg
  implements BeanHolder, HasViews, OnViewChangedListener
{

  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This fragment's notifier is swapped in only around init_ so the listener registration lands
    // on it, then the previous notifier is restored.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    if (contentView_ == null) {
      return null;
    }
    return ((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // The layout is inflated here only when the base class supplied no view.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.frg_add_etc, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cleared so internalFindViewById returns null once the view is gone.
    contentView_ = null;
  }

  private void init_(final Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static AddEtcFrg_.FragmentBuilder_ builder() {
    return new AddEtcFrg_.FragmentBuilder_();
  }

  @Override
  public <T> T getBean(Class<T> key) {
    return ((T) beans_.get(key));
  }

  @Override
  public <T> void putBean(Class<T> key, T value) {
    beans_.put(key, value);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    View view = hasViews.internalFindViewById(R.id.searchBtn);
    // A layout without searchBtn simply gets no click handler.
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          AddEtcFrg_.this.search();
        }

      }
      );
    }
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<AddEtcFrg_.FragmentBuilder_, AddEtcFrg> {


    @Override
    public AddEtcFrg build() {
      AddEtcFrg_ fragment_ = new AddEtcFrg_();
      // Arguments collected by the builder are attached before the fragment is returned.
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
