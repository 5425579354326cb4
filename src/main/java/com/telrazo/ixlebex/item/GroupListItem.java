package com.telrazo.ixlebex.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.CompanyModel;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.net.Rop;
import com.telrazo.volley.BaseVolley;

/**
 * Row of the group list: the group's round logo, its name and its introduction.
 */
public class GroupListItem extends LinearLayout {

    /**
     * Asks the list to apply to join the group in row position.
     */
    public static class InviteEvent {
        public int position;

        public InviteEvent(int position) {
            this.position = position;
        }
    }

    RoundedNetWorkImageView logoImage;
    TextView nameText, descText;

    public GroupListItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        int padding = DimenTool.dip2px(context, 12);
        setPadding(padding, padding, padding, padding);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        logoImage = new RoundedNetWorkImageView(context);
        logoImage.setOval(true);
        logoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int logoSize = DimenTool.dip2px(context, 45);
        addView(logoImage, new LayoutParams(logoSize, logoSize));

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(VERTICAL);
        LayoutParams textParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        textParams.leftMargin = padding;
        addView(textLayout, textParams);

        nameText = new TextView(context);
        nameText.setTextColor(0xFF333333);
        nameText.setTextSize(16);
        nameText.setSingleLine(true);
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        textLayout.addView(nameText);

        descText = new TextView(context);
        descText.setTextColor(0xFF999999);
        descText.setTextSize(13);
        descText.setSingleLine(true);
        descText.setEllipsize(TextUtils.TruncateAt.END);
        descText.setPadding(0, DimenTool.dip2px(context, 4), 0, 0);
        textLayout.addView(descText);
    }

    public static GroupListItem build(Context context) {
        return new GroupListItem(context);
    }

    /**
     * position is the row's index in the list.
     */
    public void update(CompanyModel model, int position) {
        nameText.setText(model.groupName == null ? "" : model.groupName);
        descText.setText(model.groupDesc == null ? "" : model.groupDesc);
        descText.setVisibility(TextUtils.isEmpty(model.groupDesc) ? GONE : VISIBLE);
        logoImage.setDefaultImageResId(R.drawable.driver_logo);
        logoImage.setErrorImageResId(R.drawable.driver_logo);
        if (TextUtils.isEmpty(model.groupLogoURL)) {
            logoImage.setImageResource(R.drawable.driver_logo);
        } else {
            logoImage.setImageUrl(Rop.getUrl(getContext(), model.groupLogoURL), BaseVolley.getImageLoader(getContext()));
        }
    }
}
