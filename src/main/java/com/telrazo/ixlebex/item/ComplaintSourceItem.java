/*
 * A complaint-type row with a selectable check image, whose selected state is the row's only
 * chosen flag. update sets the label and clears the selection, choice toggles it and isChoied
 * reads it back, so callers must reapply a kept choice after update when rows are reused.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_complaint_source)
public class ComplaintSourceItem extends LinearLayout {

    @ViewById(R.id.type)
    TextView typeText;

    @ViewById(R.id.choice)
    ImageView choiceImage;

    public ComplaintSourceItem(Context context) {
        super(context);
    }

    public static ComplaintSourceItem build(Context context) {
        return ComplaintSourceItem_.build(context);
    }

    @AfterViews
    public void afterView() {

    }

    public void choice() {
        if (choiceImage.isSelected()) {

            choiceImage.setSelected(false);

        } else {

            choiceImage.setSelected(true);
        }

    }

    public void update(String type) {
        choiceImage.setSelected(false);
        typeText.setText(type);
    }

    public boolean isChoied() {

        return choiceImage.isSelected();
    }

    /**
     * Has no fields or behaviour beyond construction; being an inner class, creating one needs an
     * enclosing ComplaintSourceItem.
     */
    public class ChoicedEvent {
        public ChoicedEvent() {
        }
    }
}
