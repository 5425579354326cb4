/*
 * Shows an image message sent by the user, with an avatar, a caption, a progress bar for status 1
 * and a failure icon for status 2. update prefers a usable local file, decoding it on the calling
 * thread and sizing the view from the bitmap. Otherwise it loads msg.url over the network through
 * ChatImageLoader. The long press, lookBigImage and sendAgain each post an event carrying the
 * current message to the bus.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.ui.NetworkImageView;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.CacluteWidthHeight;
import com.telrazo.ixlebex.utl.ChatImageLoader;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import me.grantland.widget.ChatImageView2;

public class TalkMeImageItem extends LinearLayout
{

    NetworkImageView logoimagView;

    ChatImageView2 imagView;

    TextView typeTextView;

    public Message message;

    ProgressBar progress;

    ImageView failimagView;

    /**
     * Network request from the last update, cancelled on the next one so a reused row is not
     * overwritten by a stale image.
     */
    ImageLoader.ImageContainer imageContainer;

    public TalkMeImageItem( Context context)
    {
        super(context);

    }

    public static TalkMeImageItem build(Context context)
    {
        return TalkMeImageItem_.build(context);
    }

    /**
     * Sets the avatar placeholder and error images and the long-press handler once fields are
     * bound; the handler reads message at press time.
     */
    void afterView()
    {
        logoimagView.setDefaultImageResId(R.drawable.driver_logo);
        logoimagView.setErrorImageResId(R.drawable.driver_logo);
        imagView.setOnLongClickListener(new OnLongClickListener()
        {

            @Override
            public boolean onLongClick(View view)
            {
                if (message != null)
                {
                    BusProvider.getInstance().post(new TalkImageItem.OprateDialogEvent(message));
                }
                // Returning true consumes the long press, so a click handler on the image
                // does not run on release.
                return true;
            }
        });
    }

    public void update(String str)
    {
    }

    public void update(Message msg, String logoUrl)
    {
        // Only null falls back to the local avatar; any other string, even an empty one, is
        // resolved with Rop.getUrl and requested.
        if (logoUrl != null)
        {
            logoimagView.setImageUrl(Rop.getUrl(getContext(), logoUrl),BaseVolley.getImageLoader(getContext()));
        }
        else
        {
            logoimagView.setImageResource(R.drawable.driver_logo);
        }
        message = msg;
        // Clears the previous row's bitmap and request before the new image loads.
        if (imageContainer != null)
        {
            imageContainer.cancelRequest();
            imageContainer = null;
        }
        imagView.setImageBitmap(null);
        // FIT_XY is the default; the local-file path switches to CENTER_CROP once it has sized the
        // view.
        imagView.setScaleType(ImageView.ScaleType.FIT_XY);
        typeTextView.setText(msg.content);
        if (msg.pathCanUse())
        {
            // The SD image loader is asked for the bitmap with width and height arguments of 0,
            // and the result is returned directly on this thread.
            Bitmap bitmap = BaseVolley.getSDImageLoader(getContext()).getBitmap(getContext(), msg.path, 0, 0);
            if (bitmap != null)
            {
                int bmwidth = bitmap.getWidth();

                int bmheight = bitmap.getHeight();
                // setWH receives the raw bitmap size before zero dimensions are replaced by this
                // row's own width or height.
                imagView.setWH(bmwidth, bmheight);
                if (bmwidth == 0)
                {
                    bmwidth = getWidth();
                }
                if (bmheight == 0)
                {
                    bmheight = getHeight();
                }
                // caluteWH takes the size and a 100dp value and returns a width and height, which
                // are written straight into the image's layout params.
                int[] wh = CacluteWidthHeight.caluteWH(bmwidth, bmheight, DimenTool.dip2px(getContext(), 100), getContext());

                imagView.getLayoutParams().width = wh[0];

                imagView.getLayoutParams().height = wh[1];
                imagView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imagView.setImageBitmap(bitmap);
            }
            else
            {
                imagView.setImageBitmap(null);
            }
        }
        else if (!TextUtils.isEmpty(msg.url))
        {
            imageContainer = BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(),  msg.url),
                    ChatImageLoader.getChatImageListener(imagView, 0, 0, getContext()),
                    DimenTool.getWidthPx(getContext()), DimenTool.getHeightPx(getContext()));


        }

        // The two status checks are independent: 1 shows only the spinner, 2 only the fail icon,
        // and any other value hides both.
        if (msg.status == 1)
        {
            progress.setVisibility(View.VISIBLE);
        }
        else
        {
            progress.setVisibility(View.GONE);
        }
        if (msg.status == 2)
        {
            failimagView.setVisibility(View.VISIBLE);
        }
        else
        {
            failimagView.setVisibility(View.GONE);
        }

    }

    /**
     * Posts even when message is null, unlike sendAgain, which checks it first.
     */
    public void lookBigImage()
    {
        BusProvider.getInstance().post(new TalkImageItem.LookBigImageEvent(message));
    }

    public void sendAgain()
    {
        if (message != null)
        {
            BusProvider.getInstance().post(new TalkImageItem.SendAgainEvent(message));
        }
    }
}
