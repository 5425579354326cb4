/*
 * Title bar with two tabs, oil (type 1) and air (type 2), plus a back button that finishes the
 * host activity. Tapping a tab posts a TitleClickEvent with its type on the bus, then swaps text
 * colours and backgrounds so the tapped tab is highlighted and the other is cleared.
 */
package com.telrazo.ixlebex.oil2wallet.frg;

import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_oil_station_title)
public class OilStationTitleFrg extends BaseFragment {

    @ViewById(R.id.oil)
    TextView oilText;

    @ViewById(R.id.root_layout2)
    RelativeLayout airLayout;

    @ViewById(R.id.air)
    TextView airText;

    /**
     * Returns the annotation-generated subclass that binds these views and click handlers.
     */
    public static OilStationTitleFrg build() {
        return new OilStationTitleFrg_();
    }

    @Click(R.id.root_layout2)
    public void airLayout() {
        getBus().post(new TitleClickEvent(2));
        oilText.setTextColor(getResources().getColor(R.color.theme_color));
        // A transparent background clears the other tab's highlight. oilText() mirrors this
        // block for type 1.
        oilText.setBackgroundColor(Color.TRANSPARENT);
        airLayout.setBackgroundResource(R.drawable.source_manager_content_background2);
        airText.setTextColor(getResources().getColor(R.color.white));
    }

    @Click(R.id.oil)
    public void oilText() {
        getBus().post(new TitleClickEvent(1));
        oilText.setTextColor(getResources().getColor(R.color.white));
        oilText.setBackgroundResource(R.drawable.source_manager_content_background2);
        airText.setTextColor(getResources().getColor(R.color.theme_color));
        airLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    @Click(R.id.image_back)
    public void back() {
        getActivity().finish();
    }

    /**
     * Bus event naming the tapped tab: 1 for the oil tab, 2 for the air tab; subscribers decide
     * what each type shows.
     */
    public class TitleClickEvent {
        public int type;
        public TitleClickEvent(int type) {
            this.type = type;
        }
	}
}
