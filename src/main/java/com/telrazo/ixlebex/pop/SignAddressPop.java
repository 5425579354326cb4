/*
 * Builds a vertical list of tappable zone rows for choosing a sign-in location and reports choices
 * on the event bus. Zone data arrives through setAddress, and the row container is bound by the
 * SignAddressPop_ subclass. Whichever of the two happens last triggers addAddress, so rows appear
 * once both exist. Each row click posts a SignPopClickEvent with that zone's code and coordinates,
 * while cancel and empty post a dismiss event instead.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.List;
import java.util.Map;

public class SignAddressPop extends LinearLayout {

    /**
     * Row container; stays null until the generated subclass binds it after inflation.
     */
    LinearLayout addressLayout;

    List<DDZoneBean> addressList;
    /**
     * Keys are zone codes; a true value marks the zone as already signed, while a false value or a
     * missing key leaves it selectable.
     */
    Map<String, Boolean> map;

    public SignAddressPop(Context context) {
        super(context);
    }
    /**
     * Returns the generated subclass, which inflates the layout and binds addressLayout; a plain
     * SignAddressPop built with the constructor never gets that binding.
     */
    public static SignAddressPop builder(Context context) {
        return SignAddressPop_.build(context);
    }

    /**
     * Runs once views are bound and builds rows only if setAddress already supplied a non-empty
     * list.
     */
    public void afterView() {
        if (addressList != null && addressList.size() > 0) {
            addAddress();
        }
    }

    /**
     * Stores the data and rebuilds at once if the view is bound, otherwise afterView picks it up
     * later.
     */
    public void setAddress(List<DDZoneBean> addressList, Map<String, Boolean> map) {
        this.addressList = addressList;
        this.map = map;
        if (addressLayout != null) {
            addAddress();
        }
    }

    private void addAddress() {
        if (addressList != null) {
            // Clearing first means a second setAddress replaces the rows instead of stacking
            // duplicates.
            addressLayout.removeAllViews();
            String zoneName;
            for (int i=0; i<addressList.size(); i++) {
                TextView textView = new TextView(getContext());

                // Captured as finals so each row's click listener keeps its own zone's code and
                // position rather than the loop's last one.
                final String addressCode = addressList.get(i).zoneCode;
                final LatLng latLng = new LatLng(addressList.get(i).lat, addressList.get(i).lon);
                // A null or empty zoneName falls back to the address text.
                if (!TextUtils.isEmpty(addressList.get(i).zoneName)) {
                    zoneName = addressList.get(i).zoneName;
                } else {
                    zoneName = addressList.get(i).address;
                }
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(0, DimenTool.dip2px(getContext(), 10), 0, 0);

                // Zones already signed in are shown disabled
                if (map != null) {
                    // containsKey is checked before map.get is unboxed, so a zone absent from the
                    // map counts as not signed.
                    if ( map.containsKey(addressList.get(i).zoneCode) &&  map.get(addressList.get(i).zoneCode)) {
                        textView.setBackgroundResource(R.drawable.white_round_rect);
                        textView.setTextColor(getResources().getColor(R.color.gray_two));
                        textView.setText(zoneName+"(已签到)");
                        textView.setClickable(false);
                        // A disabled view does not perform clicks, so the listener attached below
                        // never fires for this row.
                        textView.setEnabled(false);
                    } else {
                        textView.setBackgroundResource(R.drawable.white_to_gray_round_rect_selector);
                        textView.setTextColor(Color.BLACK);
                        textView.setText(zoneName);
                        textView.setClickable(true);
                        textView.setEnabled(true);
                    }
                } else {
                    textView.setBackgroundResource(R.drawable.white_to_gray_round_rect_selector);
                    textView.setTextColor(Color.BLACK);
                    textView.setText(zoneName);
                    textView.setClickable(true);
                    textView.setEnabled(true);
                }
                textView.setTextSize(15);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(DimenTool.dip2px(getContext(), 10),
                        DimenTool.dip2px(getContext(), 10),
                        DimenTool.dip2px(getContext(), 10),
                        DimenTool.dip2px(getContext(), 10));
                addressLayout.addView(textView);
                // addView assigns default parameters, and this call replaces them, which is what
                // applies the 10dp top margin.
                textView.setLayoutParams(params);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isDismiss false marks a selection, so subscribers read addressCode and
                        // latLng.
                        BusProvider.getInstance().post(new SignPopClickEvent(addressCode, false, latLng));
                    }
                });
            }
        }
    }


    public void cancel() {
        // Posts an empty code with a null position; empty posts the identical event, so
        // subscribers cannot tell the two buttons apart.
        BusProvider.getInstance().post(new SignPopClickEvent("", true, null));
    }

    public void empty() {
        BusProvider.getInstance().post(new SignPopClickEvent("", true, null));
    }



    /**
     * Inner, non-static class, so instances need an enclosing SignAddressPop; isDismiss separates
     * close requests from zone picks.
     */
    public class SignPopClickEvent {
        public String addressCode;
        public boolean isDismiss;
        public LatLng latLng;
        public SignPopClickEvent(String addressCode, boolean isDismiss, LatLng latLng) {
            this.addressCode = addressCode;
            this.isDismiss = isDismiss;
            this.latLng = latLng;
        }
    }
}
