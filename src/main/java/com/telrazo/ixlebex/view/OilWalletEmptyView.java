/*
 * Defines an empty-state panel with an image, a hint line, an action line and a background that
 * callers can change. The AndroidAnnotations @EViewGroup and @ViewById annotations generate a
 * subclass that inflates view_empty and fills in the four view fields. Create it through build so
 * those fields are bound before any setter runs.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_empty)
public class OilWalletEmptyView extends LinearLayout {
    @ViewById(R.id.emptyImage)
    ImageView imageView;
    @ViewById(R.id.emptyHint)
    TextView hintText;
    @ViewById(R.id.emptyOprate)
    TextView oprateText;
    @ViewById(R.id.parent_layout)
    LinearLayout parentLayout;

    public OilWalletEmptyView(Context context) {
        super(context);
    }

    /**
     * Use this instead of the constructor, because a plain instance never inflates the layout and
     * its view fields stay null.
     */
    public static OilWalletEmptyView build(Context context) {

        return OilWalletEmptyView_.build(context);
    }


    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    public void setHint(String hint) {
        hintText.setText(hint);
    }

    public void setOprate(String oprate) {
        oprateText.setText(oprate);
    }

    /**
     * Sets the background on the root layout found by id, not on this view itself.
     */
    public void setbackground(int res) {
        parentLayout.setBackgroundResource(res);
    }
}
