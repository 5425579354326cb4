/*
 * A row on the recharge screen that shows one bound oil card's description in tv_oilcard, set by
 * update after the item is built through builder.
 */
package com.telrazo.ixlebex.oil2wallet.item;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.oil2wallet.bean.OilCardBounded;
import com.telrazo.ixlebex.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 *  充值页面选择油卡条目
 */
@EViewGroup(R.layout.item_choose_oilcard)
public class ChooseOilcardItem extends LinearLayout {

    @ViewById
    TextView tv_oilcard;// 已绑定的油卡


    public ChooseOilcardItem(Context context) {
        super(context);
    }

    public static ChooseOilcardItem builder(Context context) {
        return ChooseOilcardItem_.build(context);
    }

    @AfterViews
    void afterView() {
    }

    /**
     * result is used without a null check, so a null argument throws NullPointerException.
     */
    public void update(OilCardBounded result) {
        tv_oilcard.setText(result.getOilcardDesc());
    }

}
