/*
 * Shows a shared-location chat bubble. update parses the message content as JSON into a
 * MsgLocation and mirrors the bubble right or left depending on whether the message is the user's
 * own. It then loads the matching avatar and fetches a map image from msg.url. Tapping the bubble
 * opens the point in an activity chosen by an action string, and detail posts a details event to
 * the bus. Each update cancels the row's previous map request, since rows are reused.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.makeramen.RoundedImageView;
import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.MsgLocation;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

public class TalkLocationItem extends LinearLayout
{

    RoundedNetWorkImageView leftLogo,rightLogo;

    RoundedImageView locationImage;

    /**
     * Pending map image request from the last update, kept so the next update can cancel it.
     */
    private ImageLoader.ImageContainer mapRequest;

    TextView address;

    Message message;
    RelativeLayout contentLayout;

    public TalkLocationItem( Context context)
    {
        super(context);
    }

    public static TalkLocationItem build(Context context)
    {
        return TalkLocationItem_.build(context);
    }

    /**
     * Posts a TitleButton event with a fixed label; TalkLocationItem_ wires it to the left
     * avatar's click.
     */
    public void detail()
    {
        BusProvider.getInstance().post(new TitleFragment.TitleButton("详情"));
    }

    public void update(Message msg, boolean ismine, String logoUrl, UserInfo owner)
    {
        rightLogo.setErrorImageResId(R.drawable.image_fail);
        leftLogo.setDefaultImageResId(R.drawable.dispatch_logo);
        rightLogo.setDefaultImageResId(R.drawable.driver_logo);
        leftLogo.setErrorImageResId(R.drawable.image_fail);
        message = msg;
        // Null or empty content skips JSON parsing, layout and avatar setup, leaving what the
        // previous binding set; only the map image is still refreshed.
        if (msg.content != null && !msg.content.equals(""))
        {
            Gson gson = new Gson();

            MsgLocation loc = gson.fromJson(msg.content, MsgLocation.class);

            update(loc);

            // Own messages get bubble margins of 51dp on the left and 6dp beside the right avatar,
            // the right-hand background and the avatar on the right; others mirror these values.
            if (ismine)
            {
                RelativeLayout.LayoutParams pl=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                pl.setMargins(DimenTool.dip2px(getContext(), 51), 0, DimenTool.dip2px(getContext(), 6), 0);
                pl.addRule(RelativeLayout.LEFT_OF, R.id.rightLogo);
                contentLayout.setLayoutParams(pl);
                contentLayout.setBackgroundResource(R.drawable.chatbg_right);
                
                // The address strip is a fixed 30dp bar pinned to the bubble's bottom, set the
                // same way in both branches.
                RelativeLayout.LayoutParams pl1=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,DimenTool.dip2px(getContext(), 30));
                pl1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                pl1.setMargins(0, 0, 0, 0);
                address.setLayoutParams(pl1);

                rightLogo.setVisibility(View.VISIBLE);
                leftLogo.setVisibility(View.GONE);
                // A null or empty logo URL falls back to the local drawable instead of a network
                // request.
                if (logoUrl != null && !logoUrl.equals(""))
                {
                    rightLogo.setImageUrl(Rop.getUrl(getContext(), logoUrl),BaseVolley.getImageLoader(getContext()));
                }
                else
                {
                    rightLogo.setImageResource(R.drawable.driver_logo);
                }
            }
            else
            {
                RelativeLayout.LayoutParams pl=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                pl.setMargins(DimenTool.dip2px(getContext(), 6), 0, DimenTool.dip2px(getContext(), 51), 0);
                pl.addRule(RelativeLayout.RIGHT_OF, R.id.leftlogo);
                contentLayout.setLayoutParams(pl);
                contentLayout.setBackgroundResource(R.drawable.chatbg_left);
                RelativeLayout.LayoutParams pl1=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,DimenTool.dip2px(getContext(), 30));
                pl1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                pl1.setMargins(0, 0, 0, 0);
                address.setLayoutParams(pl1);
                rightLogo.setVisibility(View.GONE);
                leftLogo.setVisibility(View.VISIBLE);
                if (logoUrl != null && !logoUrl.equals(""))
                {

                    leftLogo.setImageUrl(Rop.getUrl(getContext(), logoUrl),BaseVolley.getImageLoader(getContext()));
                }
                else
                {
                    leftLogo.setImageResource(R.drawable.dispatch_logo);
                }
            }

        }
        // Cancelling first keeps a slow response for an earlier message from landing in this
        // reused row.
        if (mapRequest != null)
        {
            mapRequest.cancelRequest();
            mapRequest = null;
        }
        // Cleared so the old map does not show while the new one loads; with no URL the image
        // stays empty.
        locationImage.setImageDrawable(null);
        if (msg.url != null && !msg.url.equals(""))
        {
            // Resource ids of 0 mean no placeholder or error image, and the decoded bitmap is
            // bounded by the screen's pixel width and height.
            mapRequest = BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(),msg.url),
                    ImageLoader.getImageListener(locationImage, 0, 0),
                    DimenTool.getWidthPx(getContext()), DimenTool.getHeightPx(getContext()));
        }

    }

    /**
     * Sets the address text and a bubble click that starts an activity by action string, passing
     * latitude, longitude and address as the lat, lon and content extras.
     */
    public void update(final MsgLocation location)
    {
        address.setText(location.address);
        contentLayout.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent it = new Intent("com.telrazo.ixlebex.amap.DrawPoint");
                it.putExtra("lat", location.latitude);
                it.putExtra("lon", location.longitude);
                it.putExtra("content", location.address);
                getContext().startActivity(it);
            }
        });
    }
}
