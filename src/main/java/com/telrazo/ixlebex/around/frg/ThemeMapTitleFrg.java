/*
 * Title bar for the map screen. Back goes through the activity's back handling, the filter button
 * posts a MapFiltEvent carrying the tapped view, and the send button opens PublishThemeActivity.
 */
package com.telrazo.ixlebex.around.frg;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.main.activity.PublishThemeActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(com.telrazo.ixlebex.R.layout.frg_theme_map_title)
public class ThemeMapTitleFrg extends BaseFragment {
	@ViewById
	ImageView arrowImage;


	/**
	 * Returns the subclass instance so the annotated views and clicks are bound.
	 */
	public static ThemeMapTitleFrg build() {
		return new ThemeMapTitleFrg_();
	}

	@Click
	public void back() {
		getActivity().onBackPressed();
	}

	@Click
	public void filt(View view) {
		// The event carries the tapped view. ThemeMapFrg_.filtEvent subscribes to this event type.
		getBus().post(new MapFiltEvent(view));
	}

	@Subscribe public void hideArrowEvent(ThemeMapFrg.HideArrowEvent event) {
	}

	public void showArrow() {
		arrowImage.setVisibility(View.VISIBLE);
	}

	public void hideArrow() {
		// The Handler binds to the calling thread's Looper, so this must be called on such a
		// thread. The arrow disappears after 300 ms.
		new Handler().postDelayed(new Runnable() {
			@Override public void run() {
				arrowImage.setVisibility(View.GONE);
			}
		}, 300);
	}

	@Click
	public void sendTheme() {
		startActivity(PublishThemeActivity.intentBuilder(getActivity()));
	}

	/**
	 * Not static, so every event also keeps a reference to this fragment.
	 */
	public class MapFiltEvent {
		public View v;

		public MapFiltEvent(View v) {
			this.v = v;
		}
	}

	@AfterViews
	public void afterView() {
	}
}
