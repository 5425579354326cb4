/*
 * Subclass that builds an ItemCarGroupCertify from R.layout.item_car_group_certify, binds its
 * views by id and connects their taps to the parent's handler methods. Construction registers this
 * instance with its own OnViewChangedNotifier. Inflation then fires onViewChanged, which fills the
 * view fields, sets the click listeners and calls afterView last. The parent's build method goes
 * through here, so instances made in code have their views before setData is called.
 */
package com.telrazo.ixlebex.me.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemCarGroupCertify_
    extends ItemCarGroupCertify
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice when onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemCarGroupCertify_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate directly because a view created in code, not from XML, does not get
     * that call from the framework; without it no views would be bound.
     */
    public static ItemCarGroupCertify build(Context context) {
        ItemCarGroupCertify_ instance = new ItemCarGroupCertify_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflates into this view and notifies so onViewChanged runs once; super is still called
        // on every pass.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_car_group_certify, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Makes this instance's notifier current for a moment so the static register call attaches
     * this view to it, then restores whichever notifier was current before.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are filled from the inflated layout; an id missing from the layout leaves null,
        // which the checks below skip.
        imageView1 = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.iv_info1));
        deleteTv1 = ((ImageView) hasViews.internalFindViewById(R.id.iv_delete1));
        failTv1 = ((TextView) hasViews.internalFindViewById(R.id.tv_fail1));
        imageView2 = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.iv_info2));
        deleteTv2 = ((ImageView) hasViews.internalFindViewById(R.id.iv_delete2));
        failTv2 = ((TextView) hasViews.internalFindViewById(R.id.tv_fail2));
        imageView3 = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.iv_info3));
        // The third delete icon is stored in deleteTv and wired to delete3.
        deleteTv = ((ImageView) hasViews.internalFindViewById(R.id.iv_delete3));
        failTv3 = ((TextView) hasViews.internalFindViewById(R.id.tv_fail3));
        uploadIv = ((ImageView) hasViews.internalFindViewById(R.id.iv_upload));
        itemLv1 = ((RelativeLayout) hasViews.internalFindViewById(R.id.lv_item1));
        itemLv2 = ((RelativeLayout) hasViews.internalFindViewById(R.id.lv_item2));
        itemLv3 = ((RelativeLayout) hasViews.internalFindViewById(R.id.lv_item3));
        // Status texts retry a failed upload, delete icons report an entry for removal, images
        // open the viewer and the add icon asks the listener for a new picture.
        if (failTv1!= null)
        {
            failTv1 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ItemCarGroupCertify_ .this.fail1();
                }
            }
            );
        }
        if (failTv2!= null)
        {
            failTv2 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ItemCarGroupCertify_ .this.fail2();
                }
            }
            );
        }
        if (failTv3!= null)
        {
            failTv3 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ItemCarGroupCertify_ .this.fail3();
                }
            }
            );
        }
        if (deleteTv1 != null) {
            deleteTv1 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ItemCarGroupCertify_ .this.delete1();
                }
            }
            );
        }
        if (deleteTv2 != null) {
            deleteTv2 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ItemCarGroupCertify_ .this.delete2();
                }
            }
            );
        }
        if (deleteTv != null) {
            deleteTv .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ItemCarGroupCertify_ .this.delete3();
                }
            }
            );
        }
        if (imageView1 != null) {
            imageView1 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ItemCarGroupCertify_ .this.info1();
                }
            }
            );
        }
        if (imageView2 != null) {
            imageView2 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ItemCarGroupCertify_ .this.info2();
                }
            }
            );
        }
        if (imageView3 != null) {
            imageView3 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ItemCarGroupCertify_ .this.info3();
                }
            }
            );
        }
        if (uploadIv!= null) {
            uploadIv .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ItemCarGroupCertify_ .this.upload();
                }
            }
            );
        }
        // Runs last because afterView reads the fields bound above to size the slots and fill the
        // slot lists.
        afterView();
    }

}
