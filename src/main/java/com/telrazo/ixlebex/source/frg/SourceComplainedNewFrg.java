/*
 * Shows a rating that has already been submitted, in read-only form. The Complain comes from the
 * fragment arguments. writeData lights the star images up to its grade, loads the reason array for
 * that grade, and turns the comma-separated reason indices in reasonTypes into a numbered list
 * followed by the memo. findView must run before writeData because writeData writes into the view
 * fields.
 */
package com.telrazo.ixlebex.source.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.Complain;

/**
 * 查看货源评价
 */
public class SourceComplainedNewFrg extends BaseFragment {

    Complain complain;

    ImageView image1;
    ImageView image2;
    ImageView image3;
    ImageView image4;
    ImageView image5;
    TextView reasonText;
    String[] value;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        return inflater.inflate(R.layout.frg_look_source_complain, null);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        findView(view);
        complain = getArguments().getParcelable("complain");
        writeData(complain);
    }

    public void findView(View view) {
        image1 = (ImageView) view.findViewById(R.id.image1);
        image2 = (ImageView) view.findViewById(R.id.image2);
        image3 = (ImageView) view.findViewById(R.id.image3);
        image4 = (ImageView) view.findViewById(R.id.image4);
        image5 = (ImageView) view.findViewById(R.id.image5);
        reasonText = (TextView) view.findViewById(R.id.reason);
    }

    /**
     * Returns early for a null record. Grades 0 and 1 share the first reason array, matching how
     * the rating form indexes its arrays.
     */
    public void writeData(Complain complain) {
        if (complain == null) {
            return;
        }
        // A grade outside 0 to 5 matches no case and leaves value unset.
        switch (complain.grade) {
            case 5:
                value = getResources().getStringArray(R.array.source_complain_5);
                image1.setImageResource(R.drawable.comment_green);
                image2.setImageResource(R.drawable.comment_green);
                image3.setImageResource(R.drawable.comment_green);
                image4.setImageResource(R.drawable.comment_green);
                image5.setImageResource(R.drawable.comment_green);
                break;
            case 4:
                value = getResources().getStringArray(R.array.source_complain_4);
                image2.setImageResource(R.drawable.comment_green);
                image1.setImageResource(R.drawable.comment_green);
                image3.setImageResource(R.drawable.comment_green);
                image4.setImageResource(R.drawable.comment_green);
                break;
            case 3:
                value = getResources().getStringArray(R.array.source_complain_3);
                image2.setImageResource(R.drawable.comment_green);
                image1.setImageResource(R.drawable.comment_green);
                image3.setImageResource(R.drawable.comment_green);
                break;
            case 2:
                value = getResources().getStringArray(R.array.source_complain_2);
                image2.setImageResource(R.drawable.comment_green);
                image1.setImageResource(R.drawable.comment_green);
                break;
            case 1:
                value = getResources().getStringArray(R.array.source_complain_1);
                image1.setImageResource(R.drawable.comment_green);
                break;
            case 0:
                value = getResources().getStringArray(R.array.source_complain_1);
                break;
        }

        // Each entry is an index into value. Example: reasonTypes "0,2" renders as "1," +
        // value[0], a blank line, then "2," + value[2]. The number shown is the entry's position
        // in the list, not the stored index.
        String[] rs = complain.reasonTypes.split(",");
        StringBuffer sb = new StringBuffer();
        try {
            for (int i = 0; i < rs.length; i++) {
                int index = Integer.parseInt(rs[i]);
                if (i == 0) {
                    sb.append((i + 1) + "," + value[index]);
                } else {
                    sb.append("\n\n" + (i + 1) + "," + value[index]);
                }
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        String memo = complain.memo;
        if (!TextUtils.isEmpty(memo)) {
            sb.append("\n\n其他理由：" + memo);
        }
        reasonText.setText(sb.toString());
    }
}
