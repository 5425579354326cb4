/*
 * Shows a group's contact details, introduction and business scope from a GroupModel. The model
 * comes from the "company" argument when the views are ready, or later through writeData.
 * writeData hides the whole contact block when both phone and address are empty; otherwise it
 * fills or hides each row on its own. Empty text fields show a placeholder. A loading dialog is
 * created, but nothing in this class shows it.
 */
package com.telrazo.ixlebex.group.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.GroupModel;
import com.telrazo.ixlebex.dialog.LoadingDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(com.telrazo.ixlebex.R.layout.frg_group_detail_info)
public class GroupDetailInfoFrg extends BaseFragment {
    @ViewById
    LinearLayout addressLayout;
    @ViewById
    TextView addressText;
    @ViewById
    TextView businessText;
    GroupModel company;
    LoadingDialog dialog;
    @ViewById
    TextView introduceText;
    @ViewById
    LinearLayout phoneLayout;
    @ViewById
    TextView phoneText;
    @ViewById
    LinearLayout relationLayout;

    public static GroupDetailInfoFrg build() {
        return new GroupDetailInfoFrg_();
    }

    /**
     * Stores the model under "company", the key afterView reads. The no-argument build() leaves
     * the arguments null, so nothing is shown until writeData is called.
     */
    public static GroupDetailInfoFrg build(GroupModel company) {
        GroupDetailInfoFrg detailFrg = new GroupDetailInfoFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("company", company);
        detailFrg.setArguments(bundle);
        return detailFrg;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @AfterViews
    public void afterView() {
        if (getArguments() != null) {
            this.company = (GroupModel) getArguments().getParcelable("company");
        }
        // A missing model leaves every view at its layout default.
        if (this.company != null) {
            writeData(this.company);
        }
        this.dialog = new LoadingDialog(getActivity());
        this.dialog.setMessage("加载中...");
    }

    /**
     * Callers must pass a non-null model: the null check only guards the field assignment, and
     * every line after it reads company directly.
     */
    public void writeData(GroupModel company) {
        if (company != null) {
            this.company = company;
        }
        // The whole contact block is GONE only when both address and phone are empty.
        // Otherwise it is VISIBLE and each row is handled on its own.
        if (TextUtils.isEmpty(company.companyAddr) && TextUtils.isEmpty(company.companyPhone)) {
            this.relationLayout.setVisibility(View.GONE);
        } else {
            this.relationLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(company.companyPhone)) {
                this.phoneText.setText(company.companyPhone);
            } else {
                // Rows are only ever hidden here, never made visible again. A later writeData with
                // a phone, after one without, leaves this row GONE.
                this.phoneLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(company.companyAddr)) {
                this.addressText.setText(company.companyAddr);
            } else {
                this.addressLayout.setVisibility(View.GONE);
            }
        }
        // A null or empty description shows the placeholder. A description made only of spaces is
        // shown as it is, because no trim is applied.
        if (company.companyDesc == null || company.companyDesc.equals("")) {
            this.introduceText.setText("未填写");
        } else {
            this.introduceText.setText(company.companyDesc);
        }
        // The business scope follows the same placeholder rule as the description.
        if (company.companyScope == null || company.companyScope.equals("")) {
            this.businessText.setText("未填写");
        } else {
            this.businessText.setText(company.companyScope);
        }
    }

    public void phone() {
    }
}
