/*
 * Shows a centred TextView whose background is a loading image and runs a loaded animation on it.
 * The animation restarts on setParent and on setVisibility(VISIBLE), and is cleared on GONE.
 * defaultImage and defaultAnimation hold the current resources, so later restarts use whatever the
 * setters stored.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

public class ProgressView extends LinearLayout {
    public ProgressView(Context context){
        this(context,null);
    }
    public ProgressView(Context context,int defStyle){
        this(context,null);
    }
    public ProgressView(Context context,AttributeSet attrs){
        super(context,attrs);
        this.context = context;
        textView = new TextView(context);
        textView.setBackgroundResource(defaultImage);
        // The field initialisers have already run by the time this body executes, so defaultImage
        // and defaultAnimation hold their resource ids here.
        textView.startAnimation(AnimationUtils.loadAnimation(context, defaultAnimation));
        this.setGravity(Gravity.CENTER);
        this.addView(textView);
    }
    Context context;
    TextView textView;
    int defaultImage = R.drawable.photoview_image_loading;
    int defaultAnimation = R.anim.photoview_progress_bar_si_ji_bao;
    /**
     * Applies params, or MATCH_PARENT in both directions when params is null, restarts the
     * animation and adds this view to parent. The view must not already have a parent, or addView
     * throws.
     */
    public void setParent(ViewGroup parent,ViewGroup.LayoutParams params){
        if (params!=null){
            this.setLayoutParams(params);
        }else {
            this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        textView.startAnimation(AnimationUtils.loadAnimation(context, defaultAnimation));
        parent.addView(this);
    }

    @Override
    public void setVisibility(int visibility) {
        // INVISIBLE matches neither branch, so the animation is left in its current state.
        if(visibility==GONE){
            textView.clearAnimation();
        } else if(visibility==VISIBLE){
            textView.startAnimation(AnimationUtils.loadAnimation(context, defaultAnimation));
        }
        super.setVisibility(visibility);
    }

    public void setProgressImage(int resId){
        this.defaultImage = resId;
        textView.setBackgroundResource(resId);
    }

    /**
     * Only stores the id; the running animation is unchanged until the next setParent or
     * setVisibility(VISIBLE).
     */
    public void setAnimation(int animation){
        this.defaultAnimation = animation;
    }
}
