package com.telrazo.ixlebex.item;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.DistanceUtil;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;

/**
 * Conversation list row. Get instances through builder, which returns the view-binding subclass.
 */
public class TalkListItem extends LinearLayout
{

    TextView nameText, infoText, distanceTV, timeTV, xianTV, beizhuTV;
    TextView countText;

    RoundedNetWorkImageView touXiangImage;
  
    ImageView authView;

    public TalkListItem(Context context)
    {
        super(context);
    }

    public static TalkListItem builder(Context context)
    {
        return TalkListItem_.build(context);
    }

    public void afterView()
    {
        touXiangImage.setOval(false);
    }

    /**
     * item must be non-null, because its fields are read from the first branch on. Every view is
     * reset on each call because rows are reused.
     */
    public void update(Talk item, Activity activity,boolean hideXian)
    {
        infoText.setVisibility(View.VISIBLE);
        touXiangImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        touXiangImage.setDefaultImageResId(R.drawable.driver_logo);
        touXiangImage.setErrorImageResId(R.drawable.image_fail);

        // Group avatars are oval at 50dp. Other avatars are square at 45dp.
        if (item.type == Talk.GROUP_TYPE)
        {
            touXiangImage.setOval(true);
            ViewGroup.LayoutParams pl= touXiangImage.getLayoutParams();
            pl.height= DimenTool.dip2px(getContext(), 50);
            pl.width=DimenTool.dip2px(getContext(), 50);
            touXiangImage.setLayoutParams(pl);

        }
        else
        {

            ViewGroup.LayoutParams pl= touXiangImage.getLayoutParams();
            pl.height= DimenTool.dip2px(getContext(), 45);
            pl.width=DimenTool.dip2px(getContext(), 45);
            touXiangImage.setLayoutParams(pl);

            touXiangImage.setOval(false);
        }
        // INVISIBLE keeps the view's space, so the row layout does not shift.
        if (hideXian){
            xianTV.setVisibility(View.INVISIBLE);
        }
        else
        {
            xianTV.setVisibility(View.VISIBLE);
        }
       
        if (item.istop)
        {
            setBackgroundResource(R.drawable.top_talk_selector);
        }
        else
        {
            setBackgroundResource(R.drawable.list_selector);
        }
      
        if (item.renzheng)
        {
            authView.setVisibility(View.VISIBLE);
            if (item.type == Talk.GROUP_TYPE)
            {
            	authView.setImageResource(R.drawable.group_auth);
            }
            else
            {
            	authView.setImageResource(R.drawable.driver_auth);
            }
        }
        else
        {
        	authView.setVisibility(View.GONE);
        }
        if (item != null)
        {
            if (item.distance != null)
            {
                distanceTV.setVisibility(View.VISIBLE);
                // distance must be a numeric string, or parseDouble throws NumberFormatException.
                double distance = Double.parseDouble(item.distance);
                distanceTV.setText(DistanceUtil.distanceGongLi(distance));
            }
            else
            {
                distanceTV.setVisibility(View.GONE);
                distanceTV.setText("0M");
            }

            timeTV.setText(TimeStamp.newInstanceHaomiao(item.lastMessageTime).toStringBySimple());
            if (item.count > 0)
            {
                countText.setVisibility(View.VISIBLE);
                countText.setText(item.count + "");
            }
            else
            {
                countText.setVisibility(View.GONE);
            }

            // The remark takes precedence, and targetName is the fallback. If both are empty,
            // targetName is set as it is.
            String name = item.remark;
            if (TextUtils.isEmpty(name))
            {
                name = item.targetName;
            }
            if (name != null && !name.equals(""))
            {
                nameText.setText(name);
            }
            else
            {
                nameText.setText(item.targetName);
            }
            if (item.lastMessage != null)
                infoText.setText(item.lastMessage);
            else
                infoText.setText("");
            String targeLogo = item.targetLogo;
            if (targeLogo != null && !targeLogo.equals(""))
            {
                
                touXiangImage.setImageUrl(Rop.getUrl(getContext(), targeLogo),BaseVolley.getImageLoader(getContext()));
                // Caps the decoded avatar at 90dp square.
                touXiangImage.setMaxImageSize(DimenTool.dip2px(getContext(), 90), DimenTool.dip2px(getContext(), 90));
            }
        }
    }

}
