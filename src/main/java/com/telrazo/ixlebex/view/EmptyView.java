/*
 * Empty-state LinearLayout with setters for image, hint, oprate text and background; creation
 * through build is handed to EmptyView_.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EmptyView extends LinearLayout {


    LinearLayout parentLayout;
    ImageView imageView;
    TextView hintText;
    TextView oprateText;

    public EmptyView(Context context) {
        super(context);
    }

    /**
     * Constructor used when the view is declared in an XML layout.
     */
    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public static EmptyView build(Context context) {
        return EmptyView_.build(context);
    }

    /**
     * An id of -1 hides the image; any other id shows it again, so a hidden image reappears once a
     * real resource is set.
     */
    public void setImage(int id) {
        if (id == -1) {
            imageView.setVisibility(GONE);
            return;
        }
        imageView.setVisibility(VISIBLE);
        imageView.setImageResource(id);
    }

    /**
     * Skipped while hintText is null, so text set before the view is populated is dropped rather
     * than kept.
     */
    public void setHint(String hint) {
        if (hintText != null) hintText.setText(hint);
    }

    public void setOprate(String oprate) {
        if (hintText != null) oprateText.setText(oprate);
    }

    public void setbackground(int id) {
        if (parentLayout != null) parentLayout.setBackgroundResource(id);
    }

}
