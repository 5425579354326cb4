/*
 * Title bar for the theme list. Filter and send taps are posted to the bus as events. Bus events
 * arriving from AroundFrg and LiuYanBanFrg update the filter label and the arrow icon. Send also
 * reports an analytics event.
 */
package com.telrazo.ixlebex.around.frg;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.utl.BusProvider;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.HashMap;
import java.util.Map;

@EFragment(R.layout.frg_theme_title)
public class ThemeTitleFrg extends BaseFragment {
	@ViewById
	TextView filtText;
	@ViewById
	ImageView arrowImage;
	@ViewById
	ImageView sendImage;

	public static ThemeTitleFrg build() {
		return new ThemeTitleFrg_();
	}

	@AfterViews
	public void afterView() {

	}

	@Click
	public void back() {
		// Finishes the hosting activity directly rather than going through back handling.
		getActivity().finish();
	}

	@Subscribe public void showThemeEvent(AroundFrg.ShowThemeEvent event) {
		// Resets the label to a fixed text and skips the update when the view is not bound.
		if (filtText != null) filtText.setText("全部");
	}

	@Click
	public void filt() {
		// The event carries filtText so subscribers can position against it. The arrow switches to
		// the open image at the same time.
		FiltEvent event = new FiltEvent();
		event.view = filtText;
		BusProvider.getInstance().post(event);
		arrowImage.setImageResource(R.drawable.open_arrow);
	}

	@Subscribe public void changeTitleEvent(LiuYanBanFrg.ChangeTitleEvent event) {
		// An empty or null title leaves the label as it is, but the arrow still switches to the
		// shrink image.
		if (!TextUtils.isEmpty(event.title)) filtText.setText(event.title);
		arrowImage.setImageResource(R.drawable.shrink_arrow);
	}

	@Click(R.id.sendImage)
	public void send() {
		// Posts the send request, then records one "Posts_around" analytics event with value 1 and
		// a type attribute.
		BusProvider.getInstance().post(new SendThemeEvent());
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "编写按钮");
		MobclickAgent.onEventValue(getActivity(), "Posts_around", map, 1);
	}

	/**
	 * Event classes are inner, not static, so each instance holds a reference to this fragment.
	 */
	public class FiltEvent {
		public View view;
	}

	public class ChangeEvent {
	}

	public class SendThemeEvent {
	}
}
