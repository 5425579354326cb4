/*
 * A TextView that hides itself a set number of seconds after its text is set while it is visible.
 * Each such setText resets the tick count, restores full opacity and restarts a one-second Timer.
 * The timer thread posts the running count to a main-looper Handler, which cancels the timer and
 * sets the view GONE once the count reaches stayTime. Detaching from the window cancels any
 * pending timer.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class AutoDismisstText extends TextView {

	int periodTime;

	public AutoDismisstText(Context context) {
		super(context);
	}

	public AutoDismisstText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoDismisstText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	Timer timer;

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		if (getVisibility() == View.VISIBLE) {
			// Restarting the count and the alpha gives each new text its full stay time, even if
			// the view was fading.
			periodTime = 0;
			setAlpha(1);
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			timer = new Timer();
			// Ticks once a second; the handler hides the text after stayTime ticks
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					periodTime++;
					Message msg = Message.obtain();
					msg.arg1 = periodTime;
					Handler h = handler;
					if (h != null) {
						h.sendMessage(msg);
					}
				}
			}, 0, 1000);
		}
	}

	/**
	 * Seconds the text stays up. The first tick fires at once with count 1, so the default 5 hides
	 * the view on the fifth tick, about four seconds after setText. A value of 0 or less hides it
	 * on the first tick.
	 */
	int stayTime = 5;

	public void setStayTime(int stayTime) {
		this.stayTime = stayTime;
	}

	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 >= stayTime) {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				AutoDismisstText.this.setVisibility(View.GONE);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
