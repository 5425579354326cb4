/*
 * Subclass of CarLeaderCertifyEditFrg that handles view binding, click wiring and background
 * threading for AndroidAnnotations. onCreate registers this fragment with its own notifier, and
 * onCreateView keeps the inflated root. onViewCreated then fires the notifier, so onViewChanged
 * looks up every view field, attaches the click handlers and calls afterView. onDestroyView clears
 * the root and every bound field, and builder() creates instances with their arguments attached.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CarLeaderCertifyEditFrg_
  extends CarLeaderCertifyEditFrg
  implements BeanHolder, HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_= new HashMap<>();
  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this fragment's notifier so that the listener registered in init_ goes to it, then
    // restores the previous notifier after super.onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null when the view has not been created or was already destroyed, so lookups yield
    // null fields instead of throwing.
    return (contentView_ == null)?null:((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // Inflates frg_car_leader_certify2 only when the superclass supplies no view.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.frg_car_leader_certify2, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops the references to the destroyed view hierarchy, so lookups return null until the view
    // is created again.
    contentView_ = null;
    this.nameText = null;
    this.idCardText = null;
    this.touxiangImage = null;
    this.buttomLayout = null;
    this.stateContentText = null;
    this.hintLayout = null;
    this.idCardFrontLayout = null;
    this.idCardBackLayout = null;
    this.nextText = null;
    this.coverView = null;
    this.nameHeadText = null;
    this.idCardHeadText = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T getBean(Class<T>beanClass) {
    return ((T) beans_.get(beanClass));
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_  .put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    nameText = (EditText) hasViews.internalFindViewById(R.id.nameEdit);
    idCardText = (EditText) hasViews.internalFindViewById(R.id.idCardEdit);
    touxiangImage = (RoundedImageView) hasViews.internalFindViewById(R.id.touxiangImage);
    buttomLayout = (FrameLayout) hasViews.internalFindViewById(R.id.buttomLayout);
    stateContentText = (TextView) hasViews.internalFindViewById(R.id.stateContent);
    hintLayout = (LinearLayout) hasViews.internalFindViewById(R.id.hintLayout);
    idCardFrontLayout = (FrameLayout) hasViews.internalFindViewById(R.id.idCardFrontLayout);
    idCardBackLayout = (FrameLayout) hasViews.internalFindViewById(R.id.idCardBackLayout);
    nextText = (TextView) hasViews.internalFindViewById(R.id.next);
    coverView = hasViews.internalFindViewById(R.id.cover_view);
    nameHeadText = (TextView) hasViews.internalFindViewById(R.id.name);
    idCardHeadText = (TextView) hasViews.internalFindViewById(R.id.idCard);
    // Click handlers are attached only to views that the layout contains.
    if (nextText!= null) {
      nextText.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(android.view.View view) {
          CarLeaderCertifyEditFrg_.this.next();
        }

      });
    }
    if (touxiangImage!= null) {
      touxiangImage.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(android.view.View view) {
          CarLeaderCertifyEditFrg_.this.touxiang(view);
        }

      });
    }
    // Runs last, so afterView sees every field bound and both listeners set.
    afterView();
  }

  @Override
  public void uploadFile(final String filePath, final int type, final int showState) {
    // Runs the superclass upload on BackgroundExecutor's thread, so this method returns before the
    // upload ends. Any Throwable is passed to the default uncaught exception handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          CarLeaderCertifyEditFrg_.super.uploadFile(filePath, type, showState);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    });
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, CarLeaderCertifyEditFrg> {


    @Override
    public CarLeaderCertifyEditFrg build() {
      CarLeaderCertifyEditFrg_ fragment_ = new CarLeaderCertifyEditFrg_();
      // args holds the arguments collected by the FragmentBuilder base.
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
