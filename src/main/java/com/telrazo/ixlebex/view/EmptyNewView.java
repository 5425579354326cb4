/*
 * Empty-state panel built from view_empty through AndroidAnnotations: the generated EmptyNewView_
 * inflates the layout and injects parentLayout and the image, hint and oprate views, and each
 * setter writes straight into one of them.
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
public class EmptyNewView extends LinearLayout {

    @ViewById(R.id.parent_layout)
    LinearLayout parentLayout;
    @ViewById(R.id.emptyImage)
    ImageView imageView;
    @ViewById(R.id.emptyHint)
    TextView hintText;
    @ViewById(R.id.emptyOprate)
    TextView oprateText;

    public EmptyNewView(Context context) {
        super(context);
    }

    /**
     * Create instances here rather than with the constructor; without injection the fields stay
     * null and every setter throws.
     */
    public static EmptyNewView build(Context context) {
        return EmptyNewView_.build(context);
    }


    public void setImage(int id) {
        imageView.setImageResource(id);
    }

    public void setHint(String hint) {
        hintText.setText(hint);
    }

    public void setOprate(String oprate) {
        oprateText.setText(oprate);
    }

    public void setbackground(int id) {
        parentLayout.setBackgroundResource(id);
    }
}
