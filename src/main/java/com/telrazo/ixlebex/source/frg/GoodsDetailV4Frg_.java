/*
 * Extends GoodsDetailV4Frg to bind its views, attach its click handlers, keep a per-instance bean
 * map and re-declare its bus handlers. onCreate briefly installs this fragment's own notifier, so
 * that init_ registers the fragment as the view-change listener. onCreateView supplies the root
 * view, falling back to frg_goods_detail_v4. onViewCreated then fires onViewChanged, which looks
 * up each view field, attaches the listeners and finally calls afterView. onDestroyView clears the
 * fields that onViewChanged filled, except the two agreement views, which are never stored.
 * FragmentBuilder_ creates instances with their arguments.
 */
package com.telrazo.ixlebex.source.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.makeramen.RoundedNetWorkImageView;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.event.UpdateOrderHistoryEvent;
import com.telrazo.ixlebex.pop.SharePop;
import com.telrazo.ixlebex.pop.SourcePop;
import com.telrazo.ixlebex.sevice.CheckPayTokenService;
import com.telrazo.ixlebex.sevice.GetWalletService;
import com.telrazo.ixlebex.sevice.getGoodsDetailService;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.apmem.tools.layouts.FlowLayout;

public final class GoodsDetailV4Frg_ extends GoodsDetailV4Frg implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Root view from onCreateView. It is null before creation and after onDestroyView, and at
     * those times internalFindViewById returns null.
     */
    private View contentView_;
    /**
     * Notifier owned by this instance; onCreate registers the fragment on it and onViewCreated
     * fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * A plain HashMap keyed by class: putting a second bean for the same class replaces the first,
     * and getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    /**
     * Android needs a public no-argument constructor to re-create a fragment, for example after a
     * configuration change.
     */
    public GoodsDetailV4Frg_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current one and returns the one it
        // replaced. init_ must run while ours is current so that registration lands on
        // onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        // super.onCreate also runs while ours is current, so any listener the base class registers
        // here joins the same notifier.
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back leaves any enclosing component's notifier as it was
        // before this call.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Searches only inside contentView_. The generic return is an unchecked cast, so asking for
     * the wrong view type fails with ClassCastException at the caller's cast.
     */
    public <T extends View> T internalFindViewById(int id) {
        return this.contentView_ == null ? null : this.contentView_.findViewById(id);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view wins when it returns one; only a null result causes the fixed layout
        // to be inflated, with attachToRoot false because the fragment manager attaches the view
        // itself.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if(this.contentView_ == null) {
            this.contentView_ = inflater.inflate(R.layout.frg_goods_detail_v4, container, false);
        }

        return this.contentView_;
    }

    public void onDestroyView() {
        // super runs first so that the base class still sees its views while it tears down. Any
        // view field added to onViewChanged must also be cleared in this list.
        super.onDestroyView();
        this.contentView_ = null;
        this.buttomLayout = null;
        this.channelText = null;
        this.srcNameTV = null;
        this.desNameTV = null;
        this.beizhuTV = null;
        this.qiangDanText = null;
        this.parentLayout = null;
        this.closeIMG = null;
        this.addressFrg = null;
        this.stockFreightNodeFrame = null;
        this.hintText = null;
        this.chengYunNameText = null;
        this.chengYunNameLayout = null;
        this.agreementLayout = null;
        this.agentAgreementLv = null;
        this.daiAgreementLv = null;
        this.taskImage = null;
        this.authText = null;
        this.btmText = null;
        this.agreementCheckImage = null;
        this.agreementCheckImage2 = null;
        this.agreementCheckImage3 = null;
        this.agentAgreementText = null;
        this.marginAgreement = null;
        this.goodsCountText = null;
        this.timeLimitText = null;
        this.dispatchNumberText = null;
        this.cmyImage = null;
        this.cmyNameText = null;
        this.cmyLayout = null;
        this.callCmyImage = null;
        this.goodsInfoText = null;
        this.agentLayout = null;
        this.agentNameText = null;
        this.memoText = null;
        this.authImage = null;
        this.arrivalTimeText = null;
        this.cancelReserveText = null;
        this.arrivalTimeLayout = null;
        this.agentFeeLayout = null;
        this.agentFeeText = null;
        this.scrollView = null;
        this.carLeaderTv = null;
        this.carLeaderLv = null;
        this.losePriceLv = null;
        this.losePriceTv = null;
        this.helpIv = null;
        this.goodsTypeLv = null;
        this.goodsTypeText = null;
        this.callText = null;
        this.agreementTv = null;
        this.warnLv = null;
        this.taskTimeTv = null;
        this.yuyueTv = null;
        this.sampleTv = null;
        this.sealTv = null;
        this.sampleAndSealLv = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, and onCreate has just made that
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // super.onViewCreated runs before the notification, so the base class's onViewCreated runs
        // before the view fields are bound; on first creation they are still null there.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a new builder; each build() call on it makes a separate fragment.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast from the map. It returns null when nothing was put for beanClass, and a
        // bean stored under a mismatched class fails only at the caller's use.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id. Several ids differ from the field
        // names, for example qiangDanText comes from R.id.qiangDan and scrollView from
        // R.id.scroll.
        this.buttomLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.buttomLayout));
        this.channelText = ((TextView)hasViews.internalFindViewById(R.id.channelText));
        this.srcNameTV = ((TextView)hasViews.internalFindViewById(R.id.srcNameTV));
        this.desNameTV = ((TextView)hasViews.internalFindViewById(R.id.desNameTV));
        this.beizhuTV = ((TextView)hasViews.internalFindViewById(R.id.beizhuTV));
        this.qiangDanText = ((TextView)hasViews.internalFindViewById(R.id.qiangDan));
        this.parentLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.parentLayout));
        this.closeIMG = ((ImageView)hasViews.internalFindViewById(R.id.closeIMG));
        this.addressFrg = ((FrameLayout)hasViews.internalFindViewById(R.id.address_frg));
        this.stockFreightNodeFrame = ((FrameLayout)hasViews.internalFindViewById(R.id.stock_freight_node));
        this.hintText = ((TextView)hasViews.internalFindViewById(R.id.hintText));
        this.chengYunNameText = ((TextView)hasViews.internalFindViewById(R.id.chengYunName));
        this.chengYunNameLayout = ((RelativeLayout)hasViews.internalFindViewById(R.id.chengYunLayout));
        this.agreementLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.agreementLayout));
        this.agentAgreementLv = ((FlowLayout)hasViews.internalFindViewById(R.id.lv_agent_agreement));
        this.daiAgreementLv = ((FlowLayout)hasViews.internalFindViewById(R.id.lv_dai_agreement));
        this.taskImage = ((TextView)hasViews.internalFindViewById(R.id.taskImage));
        this.authText = ((TextView)hasViews.internalFindViewById(R.id.authText));
        this.btmText = ((TextView)hasViews.internalFindViewById(R.id.btmText));
        this.agreementCheckImage = ((ImageView)hasViews.internalFindViewById(R.id.agreementCheckImage));
        this.agreementCheckImage2 = ((ImageView)hasViews.internalFindViewById(R.id.agreementCheckImage2));
        this.agreementCheckImage3 = ((ImageView)hasViews.internalFindViewById(R.id.agreementCheckImage3));
        this.agentAgreementText = ((TextView)hasViews.internalFindViewById(R.id.agentAgreement));
        this.marginAgreement = ((TextView)hasViews.internalFindViewById(R.id.marginAgreement));
        this.goodsCountText = ((TextView)hasViews.internalFindViewById(R.id.goodsCountText));
        this.timeLimitText = ((TextView)hasViews.internalFindViewById(R.id.timeLimitText));
        this.dispatchNumberText = ((TextView)hasViews.internalFindViewById(R.id.dispatchNumberText));
        this.cmyImage = ((RoundedNetWorkImageView)hasViews.internalFindViewById(R.id.cmyImage));
        this.cmyNameText = ((TextView)hasViews.internalFindViewById(R.id.cmyNameText));
        this.cmyLayout = ((RelativeLayout)hasViews.internalFindViewById(R.id.cmyLayout));
        this.callCmyImage = ((ImageView)hasViews.internalFindViewById(R.id.callCmyImage));
        this.goodsInfoText = ((TextView)hasViews.internalFindViewById(R.id.goodsInfoText));
        this.agentLayout = ((RelativeLayout)hasViews.internalFindViewById(R.id.agentLayout));
        this.agentNameText = ((TextView)hasViews.internalFindViewById(R.id.agentName));
        this.memoText = ((TextView)hasViews.internalFindViewById(R.id.memoText));
        this.authImage = ((ImageView)hasViews.internalFindViewById(R.id.ivAuth));
        this.arrivalTimeText = ((TextView)hasViews.internalFindViewById(R.id.arrivalTimeText));
        this.cancelReserveText = ((TextView)hasViews.internalFindViewById(R.id.cancelReserveText));
        this.arrivalTimeLayout = ((RelativeLayout)hasViews.internalFindViewById(R.id.arrivalTimeLayout));
        this.agentFeeLayout = ((RelativeLayout)hasViews.internalFindViewById(R.id.agentFeeLayout));
        this.agentFeeText = ((TextView)hasViews.internalFindViewById(R.id.agentFeeText));
        this.scrollView = ((ScrollView)hasViews.internalFindViewById(R.id.scroll));
        this.carLeaderTv = ((TextView)hasViews.internalFindViewById(R.id.tv_car_leader));
        this.carLeaderLv = ((LinearLayout)hasViews.internalFindViewById(R.id.lv_car_leader));
        this.losePriceLv = ((LinearLayout)hasViews.internalFindViewById(R.id.losePriceLv));
        this.losePriceTv = ((TextView)hasViews.internalFindViewById(R.id.losePriceTv));
        this.helpIv = ((ImageView)hasViews.internalFindViewById(R.id.losePriceHelp));
        this.goodsTypeLv = ((LinearLayout)hasViews.internalFindViewById(R.id.goodsTypeLv));
        this.goodsTypeText = ((TextView)hasViews.internalFindViewById(R.id.goodsTypeText));
        this.callText = ((TextView)hasViews.internalFindViewById(R.id.callText));
        this.agreementTv = ((TextView)hasViews.internalFindViewById(R.id.agreementTv));
        this.warnLv = ((FrameLayout)hasViews.internalFindViewById(R.id.warnLv));
        this.taskTimeTv = ((TextView)hasViews.internalFindViewById(R.id.taskTimeTv));
        this.yuyueTv = ((TextView)hasViews.internalFindViewById(R.id.yuyueTv));
        this.sampleTv = ((TextView)hasViews.internalFindViewById(R.id.sampleTv));
        this.sealTv = ((TextView)hasViews.internalFindViewById(R.id.sealTv));
        this.sampleAndSealLv = ((LinearLayout)hasViews.internalFindViewById(R.id.sampleAndSealLv));
        // These two views are kept only as locals, just long enough to attach their click
        // listeners.
        View view_agreement = hasViews.internalFindViewById(R.id.agreement);
        View view_daiagreement = hasViews.internalFindViewById(R.id.daiAgreement);
        // Each listener is attached only when its view was found, so a layout missing an id leaves
        // that action without a handler instead of throwing.
        if(this.callText != null) {
            this.callText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // GoodsDetailV4Frg_.this is the enclosing fragment, so the click runs the
                    // fragment's call() and not a method of the listener.
                    GoodsDetailV4Frg_.this.call();
                }
            });
        }

        if(this.callCmyImage != null) {
            this.callCmyImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The company phone image goes to dianhua(), a separate handler from
                    // callText's call().
                    GoodsDetailV4Frg_.this.dianhua();
                }
            });
        }

        if(this.carLeaderTv != null) {
            this.carLeaderTv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    GoodsDetailV4Frg_.this.carLeader();
                }
            });
        }

        if(this.helpIv != null) {
            this.helpIv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    GoodsDetailV4Frg_.this.help();
                }
            });
        }

        // The click is set on the whole row layout, not just on its name text.
        if(this.chengYunNameLayout != null) {
            this.chengYunNameLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    GoodsDetailV4Frg_.this.chengyun();
                }
            });
        }

        if(this.qiangDanText != null) {
            this.qiangDanText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    GoodsDetailV4Frg_.this.qiangDan();
                }
            });
        }

        if(view_agreement != null) {
            view_agreement.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    GoodsDetailV4Frg_.this.agreement();
                }
            });
        }

        if(this.agentAgreementText != null) {
            this.agentAgreementText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    GoodsDetailV4Frg_.this.agentAgreement();
                }
            });
        }

        if(this.marginAgreement != null) {
            this.marginAgreement.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    GoodsDetailV4Frg_.this.marginAgreement();
                }
            });
        }

        if(view_daiagreement != null) {
            view_daiagreement.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    GoodsDetailV4Frg_.this.daiAgreement();
                }
            });
        }

        // Each of the three check images has its own handler, so their checked states are handled
        // separately.
        if(this.agreementCheckImage != null) {
            this.agreementCheckImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    GoodsDetailV4Frg_.this.agreementCheck();
                }
            });
        }

        if(this.agreementCheckImage2 != null) {
            this.agreementCheckImage2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    GoodsDetailV4Frg_.this.agreementCheck2();
                }
            });
        }

        if(this.agreementCheckImage3 != null) {
            this.agreementCheckImage3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    GoodsDetailV4Frg_.this.agreementCheck3();
                }
            });
        }

        if(this.cancelReserveText != null) {
            this.cancelReserveText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    GoodsDetailV4Frg_.this.cancelReserve();
                }
            });
        }

        // afterView runs last, after every field is bound and every listener is set. It runs each
        // time a view is created, not once per fragment instance.
        this.afterView();
    }

    // Otto finds @Subscribe methods on the registered class only, so each one is declared here again.
    @Override
    @Subscribe
    public void complaintEvent(SourcePop.ComplaintEvent event) {
        // Otto dispatches by the parameter type of a @Subscribe method, so each re-declaration
        // must keep the parent's event type exactly.
        super.complaintEvent(event);
    }

    @Override
    @Subscribe
    public void shareWXevent(SharePop.ShareWXEvent event) {
        super.shareWXevent(event);
    }

    @Override
    @Subscribe
    public void shareQQevent(SharePop.ShareQQEvent event) {
        super.shareQQevent(event);
    }

    @Override
    @Subscribe
    public void updateGoodsInfoDetail(getGoodsDetailService.RefreshGoodsDetailEvent event) {
        // The body only delegates, so the parent's handler logic stays the single implementation.
        super.updateGoodsInfoDetail(event);
    }

    @Override
    @Subscribe
    public void goodsTimeOverEvent(UpdateOrderHistoryEvent event) {
        super.goodsTimeOverEvent(event);
    }

    @Override
    @Subscribe
    public void send(TitleFragment.TitleButton event) {
        super.send(event);
    }

    @Override
    @Subscribe
    public void popDismissEvent(GoodsDetailV4Frg.PopDismissEvent event) {
        // The event type is the parent's nested PopDismissEvent, so posting that class reaches
        // this handler.
        super.popDismissEvent(event);
    }

    @Override
    @Subscribe
    public void reciceWallet(GetWalletService.WalletEvent event) {
        super.reciceWallet(event);
    }

    @Override
    @Subscribe
    public void checkTokenEvent(CheckPayTokenService.CheckTokenEvent event) {
        super.checkTokenEvent(event);
    }

    /**
     * Arguments collected through the FragmentBuilder base end up in args, and build hands them to
     * the new fragment.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, GoodsDetailV4Frg> {
        public FragmentBuilder_() {
        }

        public GoodsDetailV4Frg build() {
            GoodsDetailV4Frg_ fragment_ = new GoodsDetailV4Frg_();
            // setArguments is called on a fragment that has not yet been attached, and each build
            // call returns a new instance.
            fragment_.setArguments(this.args);
            return fragment_;
        }
    }
}
