/*
 * Shows one fuel grade with its sale price and its struck-through market price. setData reads an
 * Oil into four bound TextViews, then restyles the final character of the sale price text.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.Oil;
import com.telrazo.ixlebex.utl.DimenTool;

public class OilPriceItem extends LinearLayout {

    TextView buyText;
    TextView discountedPriceText;
    TextView marketPriceText;
    TextView oilTypeText;

    public static OilPriceItem build(Context context) {
        return OilPriceItem_.build(context);
    }

    public OilPriceItem(Context context) {
        super(context);
    }

    public void afterView() {
    }

    /**
     * A null oil returns at once and leaves the row showing its previous data.
     */
    public void setData (Oil oil,int position) {
        if(oil == null) return;
        // The row at position 0 hides buyText, and every other row shows it.
        if (position == 0) {
            buyText.setVisibility(View.GONE);
        } else {
            buyText.setVisibility(View.VISIBLE);
        }


        if (!TextUtils.isEmpty(oil.goodsMinClassName)) {
            oilTypeText.setText(oil.goodsMinClassName);
        } else {
            oilTypeText.setText("");
        }

        if (!TextUtils.isEmpty(oil.onSalePrice)) {
            // A null unit is shown as nothing. For example, onSalePrice "6.5" with unit "元/升"
            // gives "6.5元/升起".
            String unit = oil.unit == null ? "":oil.unit;
            discountedPriceText.setText(oil.onSalePrice + unit + "起");
        } else {
            discountedPriceText.setText("");
        }

        if (!TextUtils.isEmpty(oil.marketPrice)) {
            String unit = oil.unit == null ? "":oil.unit;
            marketPriceText.setText("（市场价：" + oil.marketPrice + unit + "）");
        } else {
            marketPriceText.setText("");
        }

        // OR-ing the flag keeps the existing paint flags, and repeating it on a reused row has no
        // further effect.
        marketPriceText.getPaint().setFlags(marketPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Read back from the view, so an empty sale price gives an empty string and the span step
        // is skipped.
        String s = discountedPriceText.getText().toString().trim();
        // Shrink and grey out the trailing character of the discounted price
        if (s.length() > 0) {
            SpannableString span = new SpannableString(s);
            span.setSpan(
                    new AbsoluteSizeSpan(DimenTool.dip2px(getContext(), 12)),
                    s.length() - 1, s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.secondary_txt_color)),
                    s.length() - 1, s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Clearing the view and then appending puts the styled text in place of the plain text
            // set above. In "6.5元/升起", only 起 is drawn at 12dp in the secondary colour.
            discountedPriceText.setText("");
            discountedPriceText.append(span);
        }
    }
}
