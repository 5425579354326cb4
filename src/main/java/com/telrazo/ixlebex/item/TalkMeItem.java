/*
 * Shows a text or voice message that the user sent. update() fills in the avatar, the text, the
 * spinner and the failure icon from a Message. The subclass TalkMeItem_ binds the view fields and
 * then calls afterView, which wires the text bubble. For type 16384, a tap plays the clip from the
 * message's own path or from VoiceCache; if neither has the clip, it downloads the clip into the
 * cache file with Volley and plays it when the download completes. The voice icon's background
 * animation runs while the clip plays. A long press and sendAgain post events on the shared bus.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.DownloadRequest;
import com.android.volley.ui.NetworkImageView;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.group.frg.SoundPlayer;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.ixlebex.utl.VoiceCache;
import com.telrazo.volley.BaseVolley;

import java.io.File;
import java.io.IOException;

public class TalkMeItem extends LinearLayout {

    /**
     * The view fields are assigned by TalkMeItem_.onViewChanged and stay null on an instance made
     * with the plain constructor.
     */
    ProgressBar progress;
    ImageView failimagView;
    NetworkImageView logoimagView;

    TextView textView;
    ImageView imagView;
    LinearLayout relativeLayout;

    /**
     * Assigned by update; the click and long-click handlers read whichever message was set last.
     */
    public Message message;
    /**
     * Holds the voice icon's background animation; each start and stop path reads it again from
     * imagView, because startPlay replaces the background.
     */
    AnimationDrawable anim;

    public TalkMeItem(Context context) {
        super(context);
    }

    /**
     * Returns the TalkMeItem_ variant, which has its views inflated and bound, rather than a bare
     * instance with null fields.
     */
    public static TalkMeItem build(Context context) {
        return TalkMeItem_.build(context);
    }

    void afterView() {

        logoimagView.setDefaultImageResId(R.drawable.driver_logo);
        logoimagView.setErrorImageResId(R.drawable.driver_logo);

        textView.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A long press that comes before update has set a message is ignored.
                if (message != null) {
                    BusProvider.getInstance().post(new TalkImageItem.OprateDialogEvent(message));
                }
                // Returning true consumes the long press, so the click handler does not also fire
                // when the press is released.
                return true;
            }
        });

        //语音播放
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only type 16384 is handled, so a tap on any other message type does nothing.
                if (message.type == 16384) {
                    String path = null;
                    // Lookup order: the message's own path if pathCanUse allows it, otherwise the
                    // cache entry for the resolved URL; with no usable path and an empty url,
                    // nothing happens.
                    if (message.pathCanUse()) {
                        path = message.path;
                    } else {
                        if (TextUtils.isEmpty(message.url)) {
                            return;
                        }
                        path = VoiceCache.get(
                                Rop.getUrl(getContext(), message.url), getContext());
                    }
                    if (path != null) {
                        try {
                            startPlay(path);
                        } catch (Exception e) {
                            // If startPlay throws after starting the animation, the animation is
                            // stopped here so the icon does not keep running.
                            anim = (AnimationDrawable) imagView.getBackground();
                            anim.stop();
                            e.printStackTrace();
                        }
                    } else {
                        // When the cache has no entry (a null path), an empty file is created at
                        // the cache location for this URL; the download writes into it, and the
                        // error listener deletes it.
                        File file = new File(VoiceCache.getFilePath(
                                Rop.getUrl(getContext(), message.url), getContext()));
                        if (!file.exists()) {
                            try {
                                file.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // The spinner stays visible during the download and is hidden again by
                        // RequestOk or RequestError(path).
                        progress.setVisibility(View.VISIBLE);
                        getMedia(Rop.getUrl(getContext(), message.url), file.getAbsolutePath());
                    }
                }
            }
        });

    }

    public void getMedia(String url, String path) {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getContext());
        DownloadRequest downloadRequest = new DownloadRequest(url, path,
                RequestOk(path), RequestError(path));
        // Tagging the request with this view lets the request queue match it by tag.
        downloadRequest.setTag(this);
        downloadRequest.setOnProgressListener(new Response.ProgressListener() {
            @Override
            public void onProgress(long transferredBytes, long totalSize) {

            }
        });

        requestQueue.add(downloadRequest);
    }

    private Response.ErrorListener RequestError() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        };
    }

    /**
     * On a download failure, the spinner is hidden, the file at path is deleted so no partial or
     * empty file stays at the cache path, and a toast is shown.
     */
    private Response.ErrorListener RequestError(final String path) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progress.setVisibility(View.GONE);
                new File(path).delete();
                ToastUtl.showToast("声音播放异常", getContext(), R.drawable.toast_background);
            }
        };
    }

    /**
     * On success, the spinner is hidden and the downloaded file is played; if playback throws, the
     * error is logged and the same toast is shown.
     */
    private Response.Listener<String> RequestOk(final String path) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    progress.setVisibility(View.GONE);
                    startPlay(path);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtl.showToast("声音播放异常", getContext(), R.drawable.toast_background);
                }
            }
        };
    }

    public void update(Message message, String targetCode) {

        // A null targetCode shows the local driver logo; any other value is resolved to a URL by
        // Rop.getUrl and loaded with the shared image loader.
        if (targetCode != null) {
            logoimagView.setImageUrl(Rop.getUrl(getContext(), targetCode), BaseVolley.getImageLoader(getContext()));
        } else {
            logoimagView.setImageResource(R.drawable.driver_logo);
        }

        this.message = message;

        // For voice messages, the icon is shown and the text gets a double apostrophe and a run of
        // spaces and tabs after the content; every other type shows the content as it is and hides
        // the icon.
        if (message.type == 16384) {
            imagView.setVisibility(View.VISIBLE);
            textView.setText(message.content + "''          \t \t");
        } else {
            imagView.setVisibility(View.GONE);
            textView.setText(message.content);
        }

        // Status 1 shows the spinner and status 2 shows the failure icon; any other status, for
        // example 0, hides both.
        if (message.status == 1) {
            progress.setVisibility(View.VISIBLE);
        } else {
            progress.setVisibility(View.GONE);
        }

        if (message.status == 2) {
            failimagView.setVisibility(View.VISIBLE);
        } else {
            failimagView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the talk_me_list background and starts its animation before handing the path to
     * SoundPlayer; a failure in the animation is only logged, so playback still goes ahead.
     */
    private void startPlay(String path) throws IllegalArgumentException,
            SecurityException, IllegalStateException, IOException {

        SoundPlayer.PlayListener playListener = getListener();
        imagView.setBackgroundResource(R.drawable.talk_me_list);
        try {
            anim = (AnimationDrawable) imagView.getBackground();
            anim.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SoundPlayer.newInstace().play(path, playListener);

    }

    public SoundPlayer.PlayListener getListener() {
        return new SoundPlayer.PlayListener() {
            @Override
            public void onError() {

            }

            @Override
            public void onCompletion() {
                // The stop, start, stop sequence leaves the animation stopped when playback
                // completes; any exception from the cast or the calls is only logged.
                try {
                    anim = (AnimationDrawable) imagView.getBackground();
                    anim.stop();
                    anim.start();
                    anim.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Reached through the failure icon's click handler in TalkMeItem_; it does nothing until
     * update has set a message.
     */
    public void sendAgain() {
        if (message != null) {
            BusProvider.getInstance().post(new TalkImageItem.SendAgainEvent(message));
        }
    }
}
