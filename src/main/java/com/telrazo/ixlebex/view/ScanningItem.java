/*
 * Binds one entry, either a driver or a group, into an inflated row of avatar, name, relation
 * badge and type icon. setDriverAndGroup loads the avatar through the Volley image loader at 60
 * dp, or uses a fixed drawable when no logo URL is set. It fills the name and shows the badge for
 * relation values 2 or 34. It keeps the passed objects, so update can recompute the badge after
 * their relation field changes.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.makeramen.RoundedImageView;
import com.telrazo.dd.bean.DDDriver;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

public class ScanningItem extends RelativeLayout {

    private RoundedImageView mTouxiang;
    private ImageView mIsHaoyou;
    private TextView mName;
    private ImageView mIsSiji;

    public ScanningItem(Context context) {
        // Inflates no layout and leaves the child view fields null; the binding methods need the
        // two-argument constructor.
        super(context);
    }

    public ScanningItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the layout is added under this RelativeLayout and this view is
        // returned, so the lookups search its children.
        View v = LayoutInflater.from(context).inflate(R.layout.scanning_item,this,true);
        mTouxiang = (RoundedImageView) v.findViewById(R.id.scanning_item_haoyou_touxiang);
        mIsHaoyou = (ImageView) v.findViewById(R.id.scanning_item_shifou_haoyou);
        mName = (TextView) v.findViewById(R.id.scanning_item_haoyou_name);
        mIsSiji = (ImageView) v.findViewById(R.id.scanning_item_is_siji);
    }

    DDDriver driver;
    MyGroup myGroup;
    public void setDriverAndGroup(DDDriver driver,MyGroup myGroup){
        // A null argument leaves the previously stored object and the views unchanged.
        if (driver!=null){
            this.driver = driver;
            if (!TextUtils.isEmpty(driver.user.userLogo)){
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(mTouxiang,
                                R.drawable.dispatch_logo, R.drawable.image_fail_no_kuang);
                // The listener shows dispatch_logo while loading and image_fail_no_kuang on error.
                // The request asks for the small variant of the logo URL, scaled to 60 dp square.
                BaseVolley.getImageLoader(getContext())
                        .get(Rop.getSmallUrl(getContext(), driver.user.userLogo), listener, DimenTool.dip2px(getContext(), 60),DimenTool.dip2px(getContext(), 60));
            }else {
                mTouxiang.setImageResource(R.drawable.driver_logo);
            }
            // An empty name leaves whatever text the row already shows.
            if (!TextUtils.isEmpty(driver.user.userName)){
                mName.setText(driver.user.userName);
            }
            if(driver.rel==2||driver.rel==34){
                mIsHaoyou.setVisibility(VISIBLE);
            }else {
                mIsHaoyou.setVisibility(GONE);
            }
        }
        // When both are given, the group is applied second, and its avatar, name and badge
        // overwrite the driver's.
        if (myGroup!=null){
            this.myGroup = myGroup;
            if (!TextUtils.isEmpty(myGroup.group.groupLogoURL)){
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(mTouxiang,
                                R.drawable.dispatch_logo, R.drawable.image_fail_no_kuang);
                BaseVolley.getImageLoader(getContext())
                        .get(Rop.getSmallUrl(getContext(), myGroup.group.groupLogoURL), listener, DimenTool.dip2px(getContext(), 60),DimenTool.dip2px(getContext(), 60));
            }else {
                mTouxiang.setImageResource(R.drawable.dispatch_logo);
            }
            if (!TextUtils.isEmpty(myGroup.group.groupName)){
                mName.setText(myGroup.group.groupName);
            }
            if(myGroup.relation==2||myGroup.relation==34){
                mIsHaoyou.setVisibility(VISIBLE);
            }else {
                mIsHaoyou.setVisibility(GONE);
            }
        }
    }
    public void update(){
        int relation;
        // A stored driver takes priority over a stored group here. With neither stored, the badge
        // is left as it is.
        if (driver!=null){
            relation = driver.rel;
        }else {
            if(myGroup == null){
                return;
            }else {
                relation = myGroup.relation;
            }
        }
        if(relation==2||relation==34){
            mIsHaoyou.setVisibility(VISIBLE);
        }else {
            mIsHaoyou.setVisibility(GONE);
        }
    }
    /**
     * Only swaps the type icon; the row's other views are untouched.
     */
    public void setIsSiji(boolean b){
        if (b){
            mIsSiji.setImageResource(R.drawable.scanning_item_haoyou_siji);
        }else {
            mIsSiji.setImageResource(R.drawable.scanning_item_haoyou_qiye);
        }
    }
}
