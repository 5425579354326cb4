/*
 * Empty-state panel from the view_empty layout whose only setter changes the image;
 * AndroidAnnotations generates ETCEmptyView_, which inflates the layout and injects imageView.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrazo.ixlebex.R;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_empty)
public class ETCEmptyView extends LinearLayout {

    @ViewById(R.id.emptyImage)
    ImageView imageView;


    public ETCEmptyView(Context context) {
        super(context);
    }

    /**
     * Create instances here, not with the constructor, since only the generated subclass fills
     * imageView.
     */
    public static ETCEmptyView build(Context context) {
        return ETCEmptyView_.build(context);
    }


    public void setImage(int id) {
        imageView.setImageResource(id);
    }
}
