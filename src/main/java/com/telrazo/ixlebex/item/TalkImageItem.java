/*
 * Renders an image message in the chat: sender logo, a progress bar, a text line and the picture
 * itself. update shows or hides the progress bar by message status, loads the logo, then cancels
 * any image load still pending from an earlier message before starting a new one. Taps and long
 * presses on the picture post LookBigImageEvent or OprateDialogEvent to the shared bus with the
 * message last passed to update. SendAgainEvent carries a message the same way.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.ui.NetworkImageView;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ChatImageLoader;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import me.grantland.widget.ChatImageView2;

public class TalkImageItem extends LinearLayout {

    ChatImageView2 imagView;

    NetworkImageView logoImagView;

    ProgressBar progress;

    TextView typeTextView;

    /**
     * The message from the last update; the long-press handler and lookBigImage read it at event
     * time.
     */
    Message message;

    /**
     * Handle of the pending picture load, kept so the next update can cancel it.
     */
    ImageLoader.ImageContainer imageContainer;

    public TalkImageItem(Context context) {
        super(context);
    }

    public static TalkImageItem build(Context context) {
        return TalkImageItem_.build(context);
    }

    /**
     * Runs once the views are bound; it sets the logo placeholders and makes a logo tap post the
     * 详情 title event.
     */
    void afterView() {
        logoImagView.setDefaultImageResId(R.drawable.driver_logo);
        logoImagView.setErrorImageResId(R.drawable.image_fail);
        logoImagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getInstance().post(new TitleFragment.TitleButton("详情"));
            }
        });

        // Returns false, so the press is not consumed until update installs a handler for a
        // message with a url.
        imagView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });


    }

    public void update(String logo) {

    }

    /**
     * 更新聊天图片
     *
     * @param logo
     * @param message
     */
    public void update(String logo, final Message message) {
        // Status 1 shows the progress bar; any other value hides it.
        if (message.status == 1) {
            progress.setVisibility(VISIBLE);
        } else {
            progress.setVisibility(GONE);
        }
        if (logo != null && !logo.equals("")) {
            logoImagView.setImageUrl(Rop.getUrl(getContext(), logo), BaseVolley.getImageLoader(getContext()));
        } else {
            logoImagView.setImageResource(R.drawable.driver_logo);
        }

        this.message = message;
        imagView.setVisibility(VISIBLE);
        typeTextView.setText(message.content);

        // Cancelling the old request and clearing the bitmap keep a late response for a previous
        // message out of this view.
        if (imageContainer != null) {
            imageContainer.cancelRequest();
            imageContainer = null;
        }
        imagView.setImageBitmap(null);


        // With no url the picture stays blank, and the long-press handler from before is left in
        // place.
        if (message.url == null) {
            return;
        }

        // The picture is requested at screen width and height through ChatImageLoader's listener,
        // and the container is kept for cancelling.
        imageContainer = BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), message.url), ChatImageLoader.getChatImageListener(imagView, 0, 0, getContext()), DimenTool.getWidthPx(getContext()), DimenTool.getHeightPx(getContext()));

        imagView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (TalkImageItem.this.message != null) {
                    BusProvider.getInstance().post(new OprateDialogEvent(TalkImageItem.this.message));

                }

                return true;
            }
        });
    }

    public static class OprateDialogEvent {
        public Message message;

        public OprateDialogEvent(Message message) {
            this.message = message;
        }
    }

    public static class SendAgainEvent {
        public Message message;

        public SendAgainEvent(Message message) {
            this.message = message;
        }
    }

    /**
     * Posts the current message, which is null if update has never run.
     */
    public void lookBigImage() {
        BusProvider.getInstance().post(new LookBigImageEvent(message));
    }

    public static class LookBigImageEvent {
        public Message message;

        public LookBigImageEvent(Message message) {
            this.message = message;
        }
    }


}
