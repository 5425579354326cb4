/*
 * A View that cycles its background through four car frames, one every 250 ms, on a Handler, and
 * that can slide itself horizontally with ObjectAnimators. The frame loop is posted from the
 * constructor, restarted on attach and stopped on detach. Each run sets the next frame and reposts
 * itself. setState picks the movement: 0 moves x from 0 to 100 over five seconds, 1 cancels that
 * move, and 2 cancels it and then animates x from 100 towards the right side over five seconds.
 */
package com.telrazo.ixlebex.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.utl.DimenTool;

public class CarAnimationView extends View {
	int state;

	public CarAnimationView(Context context) {
		this(context, null);
	}

	public CarAnimationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CarAnimationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		handler.post(run);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing before posting keeps a single frame loop running, whether the constructor's
		// post is still pending or the view is being reattached.
		handler.removeCallbacks(run);
		handler.post(run);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(run);
		super.onDetachedFromWindow();
	}

	/**
	 * Index of the frame to show next, from 0 to 3. After the fourth frame it goes back to 0, so a
	 * full cycle is four runs, about one second.
	 */
	int currentIndex;

	Handler handler = new Handler();

	Runnable run = new Runnable() {
		@Override
		public void run() {
			switch (currentIndex) {
				case 0:
					setBackgroundResource(R.drawable.car_anim_1);
					currentIndex++;
					break;
				case 1:
					setBackgroundResource(R.drawable.car_anim_2);
					currentIndex++;
					break;
				case 2:
					setBackgroundResource(R.drawable.car_anim_3);
					currentIndex++;
					break;
				case 3:
					setBackgroundResource(R.drawable.car_anim_4);
					currentIndex = 0;
					break;
			}
			// Reposting at the end of each run keeps the loop going until onDetachedFromWindow
			// removes the callback.
			handler.postDelayed(run, 250);
		}
	};

	ObjectAnimator animator;
	ObjectAnimator animator2;

	public void setState(int state) {
		switch (state) {
			case 0:
				animator = ObjectAnimator.ofFloat(this, "x", 0, 100);
				animator.setInterpolator(new LinearInterpolator());
				animator.setDuration(5000);
				animator.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {

					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				});
				animator.start();
				break;
			case 1:
				if (animator != null) animator.cancel();
				clearAnimation();
				break;
			case 2:
				if (animator != null) animator.cancel();
				clearAnimation();
				animator2 = ObjectAnimator.ofFloat(this, "x", 100, DimenTool.getWidthPx(getContext()) - DimenTool.dip2px(getContext(), 100));
				animator2.setInterpolator(new LinearInterpolator());
				animator2.setDuration(5000);
				animator2.start();
				break;
		}

	}

	public class BackgroundEvaluator implements TypeEvaluator {

		@Override
		public Object evaluate(float fraction, Object startValue, Object endValue) {
			return null;
		}
	}
}
