/*
 * Subclasses a fragment to inflate its layout, bind its views into inherited fields and attach
 * click handlers. During onCreate a per-instance notifier is installed and this fragment registers
 * as its listener. Once the view exists, onViewCreated fires that notifier, and the callback finds
 * each view by id in the stored content view, wires clicks on the send text, back icon and title
 * to inherited methods, then calls afterView. onDestroyView clears the content view and every
 * bound field. Instances come from builder(), which passes the collected arguments.
 */
package com.telrazo.ixlebex.community;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CarFriendNewsFrg_
  extends CarFriendNewsFrg
  implements BeanHolder, HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;
  private final Map<Class<?> , Object> beans_ = new HashMap();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier installs this instance's notifier and returns the previous one, so the
    // registration in init_ lands on it; the old notifier is put back afterwards so other
    // instances are unaffected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  @SuppressWarnings({
    "unchecked"
  })
  public <T extends View> T internalFindViewById(int id) {
    // Yields null before onCreateView has stored a view and again after onDestroyView.
    return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view returned by the superclass takes precedence; only when it is null is
    // frg_car_friend_news inflated, without attaching it to the container.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.frg_car_friend_news, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    refreshLayout = null;
    recyclerView = null;
    footerView = null;
    titleLayout = null;
    titleTv = null;
    buttomLayout = null;
    replyEdit = null;
    sendTv = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Must run after super and after onCreateView stored the view, since the notification triggers
    // onViewChanged, which looks views up in contentView_.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static CarFriendNewsFrg_.FragmentBuilder_ builder() {
    return new CarFriendNewsFrg_.FragmentBuilder_();
  }

  @SuppressWarnings({
    "unchecked"
  })
  public <T> T getBean(Class<T> beanClass) {
    // Returns null for a class never put; putBean replaces any earlier bean of the same class.
    return ((T) beans_.get(beanClass));
  }

  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // An id absent from the layout gives null; the null checks below then skip that listener, but
    // afterView still runs.
    refreshLayout = ((SmartRefreshLayout) hasViews.internalFindViewById(R.id.c_refreshLayout));
    recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.c_recyclerView));
    footerView = ((ClassicsFooter) hasViews.internalFindViewById(R.id.v_footer));
    titleLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.lv_title));
    titleTv = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
    buttomLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.lv_buttom));
    replyEdit = ((EditText) hasViews.internalFindViewById(R.id.et_comment));
    sendTv = ((TextView) hasViews.internalFindViewById(R.id.tv_send));
    // The back icon is looked up only to attach its listener and is not kept in a field.
    View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
    if (sendTv!= null) {
      sendTv.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          CarFriendNewsFrg_.this.send();
        }

      }
      );
    }
    if (view_iv_back!= null) {
      view_iv_back.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          CarFriendNewsFrg_.this.back();
        }

      }
      );
    }
    if (titleTv!= null) {
      titleTv.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          CarFriendNewsFrg_.this.tilte();
        }

      }
      );
    }
    // Called last so it can rely on every field and listener set above.
    afterView();
  }

  public static class FragmentBuilder_
    extends FragmentBuilder<CarFriendNewsFrg_.FragmentBuilder_, CarFriendNewsFrg>
  {


    @Override
    public CarFriendNewsFrg build() {
      // Creates this subclass rather than the base class so the binding above applies; args holds
      // the arguments collected by the builder.
      CarFriendNewsFrg_ fragment_ = new CarFriendNewsFrg_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
