/*
 * Shows the order_bao_explain layout with its ScaleImageView bound to aboutImage; afterView does
 * nothing further, so the page shows only what the layout itself defines.
 */
package com.telrazo.ixlebex.source.frg;

import com.ixlebex.telrazo.view.ScaleImageView;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 运单宝说明页
 */
@EFragment(R.layout.order_bao_explain)
public class OrderBaoExplainFrg extends BaseFragment {

    @ViewById
    ScaleImageView aboutImage;

    /**
     * Returns the generated subclass that does the view binding.
     */
    public static OrderBaoExplainFrg build(){
        return new OrderBaoExplainFrg_();
    }

    @AfterViews
    public void afterView(){
    }
}
