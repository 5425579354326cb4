/*
 * Renders one chat row whose text bubble either shows plain text or acts as a voice-message
 * player, with a sender avatar that posts a details event when tapped. update binds a Message into
 * the reused views. For voice messages, a tap marks the message read in the database, then plays
 * the cached audio file. If no cached file exists, the tap downloads it through Volley into the
 * cache path and plays it on success. The progress bar is shared by the send-status indicator and
 * the download spinner, and the field anim holds the icon's background animation so the click
 * error path and the completion callback can stop it.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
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
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.group.frg.SoundPlayer;
import com.telrazo.ixlebex.push.db.MessageDBHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.VoiceCache;
import com.telrazo.volley.BaseVolley;

import java.io.File;
import java.io.IOException;

public class TalkItem extends LinearLayout
{

    NetworkImageView logoImagView;

    TextView textView;

    ImageView imagView;

    AnimationDrawable anim;

    ImageView unreadTipImageView;

    ProgressBar progress;

    /**
     * The message last bound by update; the long-press handler reads it, so it is null until the
     * first update.
     */
    Message message;

    public TalkItem(Context context)
    {
        super(context);
    }

    /**
     * Instances come from TalkItem_.build; this class's constructor only calls super and binds
     * none of the view fields.
     */
    public static TalkItem build(Context context)
    {
        return TalkItem_.build(context);
    }

    /**
     * Runs once the view fields are bound; the long-press handler checks the current message at
     * press time, so it follows whichever message the reused row now holds.
     */
    void afterView()
    {
        logoImagView.setDefaultImageResId(R.drawable.driver_logo);
        logoImagView.setErrorImageResId(R.drawable.image_fail);
        logoImagView.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                BusProvider.getInstance().post(new TitleFragment.TitleButton("详情"));

            }
        });
        textView.setOnLongClickListener(new OnLongClickListener()
        {

            @Override
            public boolean onLongClick(View v)
            {
                // Voice messages (type 0x4000) get no operation dialog; returning true consumes
                // the press either way, so no click fires on release.
                if (message != null && message.type != 0x4000)
                {
                    BusProvider.getInstance().post(new TalkImageItem.OprateDialogEvent(message));
                }
                return true;
            }
        });
    }

    public void update(String logoUrl, final Message msg)
    {
        if (logoUrl != null && !logoUrl.equals(""))
        {
            logoImagView.setImageUrl(Rop.getUrl(getContext(), logoUrl),BaseVolley.getImageLoader(getContext()));
        }
        else
        {
            logoImagView.setImageResource(R.drawable.driver_logo);
        }
        message = msg;
        // 0x4000: voice message, played from cache or downloaded first
        if (msg.type == 0x4000)
        {
            imagView.setVisibility(View.VISIBLE);
            // Leading whitespace pads the label before msg.content, which is followed by two
            // apostrophes.
            textView.setText(("          " + "\t" + " \t " + msg.content + "''"));
            if (msg.read)
            {
                unreadTipImageView.setVisibility(View.GONE);
            }
            else
            {
                unreadTipImageView.setVisibility(View.VISIBLE);
            }
            // The listener captures msg rather than the field and is replaced on every update; the
            // non-voice branch clears it so a reused row loses voice behaviour.
            textView.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Read state changes only once: the tip is hidden, the in-memory flag set and
                    // the row persisted through readMessage before playback starts.
                    if (!msg.read)
                    {
                        unreadTipImageView.setVisibility(View.GONE);
                        msg.read = true;
                        readMessage(msg);
                    }
                    // VoiceCache.get returns a playable local path for the resolved URL, or null
                    // when the audio still has to be downloaded.
                    String url = VoiceCache.get(Rop.getUrl(getContext(), msg.url),getContext());
                    if (url != null)
                    {
                        try
                        {
                            startPlay(url);
                        }
                        catch (Exception e)
                        {
                            // If starting playback throws, the icon's animation is stopped so it
                            // does not keep running without sound.
                            anim = (AnimationDrawable) imagView.getBackground();
                            anim.stop();
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        // An empty file at the cache path becomes the download target;
                        // RequestError deletes it again when the download fails.
                        File file = new File(VoiceCache.getFilePath(Rop.getUrl(getContext(),msg.url), getContext()));
                        if (!file.exists())
                        {
                            try
                            {
                                file.createNewFile();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        // The spinner stays visible until RequestOk or RequestError hides it.
                        progress.setVisibility(View.VISIBLE);
                        getMedia(Rop.getUrl(getContext(), msg.url), file.getAbsolutePath());
                    }

                }
            });
        }
        else
        {
            imagView.setVisibility(View.GONE);
            textView.setText(msg.content);
            textView.setOnClickListener(null);
            unreadTipImageView.setVisibility(View.GONE);
        }
        // Applied after both branches, so status 1 shows the progress bar even on an idle voice
        // row, and any other status hides it, including a spinner left from an earlier download.
        if (msg.status == 1)
        {
            progress.setVisibility(View.VISIBLE);
        }
        else
        {
            progress.setVisibility(View.GONE);
        }

    }

    /**
     * Queues a Volley download of url into tofile; success plays the file and failure removes it.
     * The tag lets the queue match this row's requests, for example with cancelAll(this).
     */
    public void getMedia(final String url, final String tofile)
    {
        RequestQueue mQueue = BaseVolley.getRequestQueue(getContext());
        DownloadRequest request = new DownloadRequest(url, tofile, RequestOk(tofile), RequestError(tofile));
        request.setTag(this);
        request.setOnProgressListener(new Response.ProgressListener()
        {

            @Override
            public void onProgress(long transferredBytes, long totalSize)
            {
            }
        });
        mQueue.add(request);
    }

    private Response.ErrorListener RequestError()
    {
        return new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error)
            {
            }
        };
    }

    /**
     * On failure the spinner is hidden and the file at the cache path is removed.
     */
    private Response.ErrorListener RequestError(final String path)
    {
        return new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                progress.setVisibility(View.GONE);
                new File(path).delete();
            }
        };
    }

    /**
     * On success the downloaded file path, not the response string, goes to startPlay; any
     * playback exception is only printed.
     */
    private Response.Listener<String> RequestOk(final String path)
    {
        return new Response.Listener<String>()
        {

            @Override
            public void onResponse(String response)
            {
                try
                {
                    progress.setVisibility(View.GONE);
                    startPlay(path);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        };
    }

    /**
     * Swaps the icon background to the talk_list drawable and starts it as an animation before
     * handing the path and a fresh listener to SoundPlayer. A failed cast only skips the
     * animation, while exceptions from play propagate to the caller.
     */
    private void startPlay(String path) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException
    {
        SoundPlayer.PlayListener listener = getListener();
        imagView.setBackgroundResource(R.drawable.talk_list);
        try
        {
            anim = (AnimationDrawable) imagView.getBackground();
            anim.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        SoundPlayer.newInstace().play(path, listener);
    }

    /**
     * Persists the read flag through the message DAO's readMessage.
     */
    void readMessage(Message message)
    {
        MessageDBHelper.getDaoSession(getContext()).getMessageDao().readMessage(message);
    }

    /**
     * Returns a new listener for each playback; only completion is handled.
     */
    public SoundPlayer.PlayListener getListener()
    {
        return new SoundPlayer.PlayListener()
        {

            @Override
            public void onError()
            {

            }

            @Override
            public void onCompletion()
            {
                // Calling stop, then start, then stop works because start on an AnimationDrawable
                // rewinds to the first frame, so the icon rests on that frame instead of where
                // playback ended.
                try
                {
                    anim = (AnimationDrawable) imagView.getBackground();
                    anim.stop();
                    anim.start();
                    anim.stop();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        };
    }
}
