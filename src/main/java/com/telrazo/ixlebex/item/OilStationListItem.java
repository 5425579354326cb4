/*
 * Shows one fuel station row with its storefront image, name, address, distance, price and
 * struck-through market price. update fills the bound views from an OilStationListBean, and
 * formatMeters turns the bean's distance into text.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.OilStationListBean;
import com.telrazo.volley.BaseVolley;

import java.math.BigDecimal;

public class OilStationListItem extends FrameLayout {

    ImageView iv;
    TextView tvOilStationName,tvAddress,tvDistance,tvPrice,tvMarketPrice,tvUnit;

    public static OilStationListItem build(Context context) {
        return OilStationListItem_.build(context);
    }

    public OilStationListItem(Context context) {
        super(context);
    }

    public OilStationListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void afterView() {

    }

    /**
     * An empty storefronturl sets the default picture directly. Otherwise the image is loaded
     * through Volley, with the same default drawable used while loading and on error, and 0, 0
     * asks for no size limit.
     */
    public void update(OilStationListBean bean) {
        if (!TextUtils.isEmpty(bean.storefronturl)) {
            BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), bean.storefronturl),
                    ImageLoader.getImageListener(iv, R.drawable.pic_youzhan_moren, R.drawable.pic_youzhan_moren), 0, 0);
        } else {
            iv.setImageResource(R.drawable.pic_youzhan_moren);
        }

        tvUnit.setText(bean.gasunit);
        tvOilStationName.setText(bean.storename);
        tvAddress.setText(bean.storeaddress);
        tvDistance.setText(formatMeters(bean.distance));
        // A space is appended after the price.
        tvPrice.setText(bean.sjbprice + " ");
        tvMarketPrice.setText("(市场价" + bean.marketprice + bean.gasunit + ")");
        // OR-ing keeps the other paint flags, so calling update again on a reused row changes
        // nothing more.
        tvMarketPrice.getPaint().setFlags(tvMarketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }



    /**
     * Distances under 1000 keep the raw double, so 350.0 gives "350.0m". Larger ones shift the
     * decimal point three places without rounding, so 1500.0 gives "1.500km" and 1234.5 gives
     * "1.2345km". The station lists pass the same text on to the station detail.
     */
    public static String formatMeters(double metersDouble){
        String distanceString;
        if (metersDouble < 1000) {
            distanceString = metersDouble + "m";
        } else {
            BigDecimal distanceKM = BigDecimal.valueOf(metersDouble).stripTrailingZeros();
            // With 1500.0, stripping zeros gives 1.5E+3 at scale -2. Without setScale(0), the
            // three-place shift would give scale 1 and "1.5km". Setting scale 0 first gives 1500,
            // so the shift produces "1.500km".
            if (distanceKM.scale() < 0) {
                distanceKM = distanceKM.setScale(0);
            }
            // The three-place shift never rounds. The scale only grows, so toString shows plain
            // digits.
            distanceKM = distanceKM.movePointLeft(3);
            distanceString = distanceKM.toString().concat("km");
        }
        return distanceString;
    }


}
