/*
 * Creates a chat message row in code and moves message reading off the calling thread. build
 * forces onFinishInflate, which inflates R.layout.item_talk once and fires the notifier;
 * onViewChanged binds the text, unread tip, voice image, progress bar and logo views, then calls
 * afterView. readMessage is overridden so the parent's logic runs as a background task rather than
 * inline.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.ui.NetworkImageView;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.Message;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TalkItem_
    extends TalkItem
    implements HasViews, OnViewChangedListener
{
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TalkItem_(Context context) {
        super(context);
        init_();
    }

    public static TalkItem build(Context context) {
        TalkItem_ instance = new TalkItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_talk, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        textView = ((TextView) hasViews.internalFindViewById(R.id.text));
        unreadTipImageView = ((ImageView) hasViews.internalFindViewById(R.id.un_read_tip));
        imagView = ((ImageView) hasViews.internalFindViewById(R.id.voice_img));
        progress = ((ProgressBar) hasViews.internalFindViewById(R.id.progress));
        logoImagView = ((NetworkImageView) hasViews.internalFindViewById(R.id.logo));
        afterView();
    }

    /**
     * Returns at once; the parent's readMessage runs later through BackgroundExecutor with zero
     * delay, so callers must not assume it has finished when this returns.
     */
    @Override
    void readMessage(final Message message) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    // Calls the parent version directly; calling readMessage here would schedule
                    // the task again instead of doing the work.
                    TalkItem_.super.readMessage(message);
                } catch (Throwable e) {
                    // Any failure is handed to the default uncaught exception handler rather than
                    // being lost inside the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

}
