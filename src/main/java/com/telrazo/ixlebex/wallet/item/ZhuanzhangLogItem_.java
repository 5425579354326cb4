/*
 * Inflates R.layout.zhuanzhang_log_item into this row once, then binds the row's image, text,
 * checkbox and layout fields and calls afterView. The constructor registers the row with its own
 * OnViewChangedNotifier, so inflating fires onViewChanged. Rows created in code should come from
 * build, which starts that inflation at once.
 */
package com.telrazo.ixlebex.wallet.item;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ZhuanzhangLogItem_
  extends ZhuanzhangLogItem
  implements HasViews, OnViewChangedListener
{
  /**
   * Guards onFinishInflate so the layout is added only once, even if the method is reached both
   * from build and from the framework.
   */
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  
  public ZhuanzhangLogItem_(Context context)
  {
    super(context);
    init_();
  }
  
  /**
   * Without this onFinishInflate call the child views and bound fields of a code-created row would
   * stay null.
   */
  public static ZhuanzhangLogItem build(Context context)
  {
    ZhuanzhangLogItem_ item_ = new ZhuanzhangLogItem_(context);
    item_.onFinishInflate();
    return item_;
  }
  
  public void onFinishInflate()
  {
    if (!this.alreadyInflated_)
    {
      this.alreadyInflated_ = true;
      inflate(getContext(), R.layout.zhuanzhang_log_item, this);
      this.onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }
  
  private void init_()
  {
    // Swaps in this instance's notifier just long enough to register the listener on it, then
    // restores the previous notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  public <T extends View> T internalFindViewById(int id)
  {
    return findViewById(id);
  }
  
  /**
   * Called after inflation; afterView runs only after every field has been assigned.
   */
  public void onViewChanged(HasViews views)
  {
    this.ivBankLogo = ((ImageView)views.internalFindViewById(R.id.iv_mark));
    this.tvName = ((TextView)views.internalFindViewById(R.id.tv_name));
    this.tvBankNum = ((TextView)views.internalFindViewById(R.id.tv_bank_num));
    this.tvBank = ((TextView)views.internalFindViewById(R.id.tv_bank));
    this.cb_header = ((CheckBox)views.internalFindViewById(R.id.cb_header));
    this.rlCbHeader = ((RelativeLayout)views.internalFindViewById(R.id.rl_cb_header));
    this.llContent = ((LinearLayout)views.internalFindViewById(R.id.ll_content));
    afterView();
  }
}
