/*
 * Subclass that supplies layout inflation and view binding for DriverDetailFrg. onCreate registers
 * this object with its own notifier; onCreateView inflates frg_driver_detail when the parent
 * returns no view; onViewCreated then fires the notifier. onViewChanged looks up every view field,
 * wires the avatar and message-area clicks, and calls afterView last, which starts the first
 * request. onDestroyView clears the view fields so they do not point at views that are gone.
 */
package com.telrazo.ixlebex.around.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.item.CustomizeRatingView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DriverDetailFrg_ extends DriverDetailFrg
    implements BeanHolder, HasViews, OnViewChangedListener {
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Bean store behind getBean and putBean, keyed by class, so it holds one bean per type.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override public void onCreate(Bundle savedInstanceState) {
    // The static notifier is swapped for this instance's own while init runs, so the registration
    // goes to it; the previous one is then restored.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
        onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, so a lookup made then leaves the
    // field null.
    return contentView_ == null ? null : (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // Inflates without attaching, because the fragment manager adds the returned view to the
      // container.
      contentView_ = inflater.inflate(R.layout.frg_driver_detail, container, false);
    }
    return contentView_;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    liuyanLayout = null;
    liuYanCountLayout = null;
    touXiangImage = null;
    countText = null;
    contentText = null;
    otherInfoText = null;
    userSignText = null;
    carInfoText = null;
    nameText = null;
    zanText = null;
    imageLyaout = null;
    lineView = null;
    authImage = null;
    dayText = null;
    ratingView = null;
    hintText = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static DriverDetailFrg_.FragmentBuilder_ builder() {
    return new DriverDetailFrg_.FragmentBuilder_();
  }

  @SuppressWarnings("unchecked") @Override public <T> T getBean(Class<T> beanClass) {
    return (T) beans_.get(beanClass);
  }

  @Override public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override public void onViewChanged(HasViews hasViews) {
    liuyanLayout = hasViews.internalFindViewById(R.id.liuYanLayout);
    liuYanCountLayout = hasViews.internalFindViewById(R.id.liuYanCountLayout);
    touXiangImage = hasViews.internalFindViewById(R.id.image);
    countText = hasViews.internalFindViewById(R.id.count);
    // The content view's id comes from another package's R class.
    contentText = hasViews.internalFindViewById(com.ralmetra.R.id.content);
    otherInfoText = hasViews.internalFindViewById(R.id.timeAndDistance);
    userSignText = hasViews.internalFindViewById(R.id.sign);
    carInfoText = hasViews.internalFindViewById(R.id.car);
    nameText = hasViews.internalFindViewById(R.id.name);
    zanText = hasViews.internalFindViewById(R.id.zanCount);
    imageLyaout = hasViews.internalFindViewById(R.id.imageLayout);
    lineView = hasViews.internalFindViewById(R.id.line);
    authImage = hasViews.internalFindViewById(R.id.auth);
    dayText = hasViews.internalFindViewById(R.id.day);
    ratingView = (CustomizeRatingView) hasViews.internalFindViewById(R.id.ratingBar);
    hintText = hasViews.internalFindViewById(R.id.hintText);
    {
      // Listeners are set only when the view exists in this layout.
      View view = hasViews.internalFindViewById(R.id.image);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            DriverDetailFrg_.this.lookBigImage();
          }
        });
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.liuYanLayout);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            DriverDetailFrg_.this.gotoDriverLiuYan();
          }
        });
      }
    }
    // Called last, so every field is bound before afterView reads the extras and starts the
    // request.
    afterView();
  }

  public static class FragmentBuilder_ extends FragmentBuilder<DriverDetailFrg_.FragmentBuilder_, DriverDetailFrg> {

    @Override public DriverDetailFrg build() {
      DriverDetailFrg_ fragment_ = new DriverDetailFrg_();
      // Copies the arguments gathered by the builder onto the new fragment.
      fragment_.setArguments(args);
      return fragment_;
    }
  }

    // Otto finds @Subscribe methods on the registered class only, so this class declares them again.
    @com.squareup.otto.Subscribe
    @Override
    public void backEvent(com.telrazo.ixlebex.main.activity.DriverDetailActivity.BackEvent event) {
        // Delegates to the parent handler, which sets the result and finishes the activity.
        super.backEvent(event);
    }
}
