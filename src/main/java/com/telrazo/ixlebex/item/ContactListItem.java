/*
 * Shows a contact's name and phone and sets the checkbox tick from the contact's isSelect flag,
 * while isShowCheckBox shows or hides the rl layout. update is the only writer; it empties either
 * text when its value is null or empty, so reused rows don't show stale data.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.dd.bean.LinkMan;
import com.telrazo.ixlebex.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_contact_list)
public class ContactListItem extends LinearLayout {

    @ViewById(R.id.checkb)
    CheckBox checkBox;

    @ViewById(R.id.name)
    TextView nameText;

    @ViewById(R.id.phone)
    TextView phoneText;

    @ViewById(R.id.rl)
    RelativeLayout imageRL;

    @ViewById(R.id.headImage)
    RoundedNetWorkImageView touXiangImageView;

    public ContactListItem(Context context) {
        super(context);
    }

    public static ContactListItem build(Context context) {
        return ContactListItem_.build(context);
    }

    @AfterViews
    public void afterView() {

    }

    public void update(LinkMan item, boolean isShowCheckBox) {
        // A null item returns before any view is touched, so the row keeps whatever the last
        // contact showed.
        if (item == null)
            return;

        if (isShowCheckBox) {
            imageRL.setVisibility(View.VISIBLE);
        } else {
            imageRL.setVisibility(View.GONE);
        }

        // The tick is set even when the rl layout is hidden, so it is already right once that
        // layout is shown again.
        checkBox.setChecked(item.isSelect);

        String name = item.name;
        String phone = item.telephone;

        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);
        } else {
            nameText.setText("");
        }

        if (!TextUtils.isEmpty(phone)) {
            phoneText.setText(phone);
        } else {
            phoneText.setText("");
        }

    }

}
