/*
 * Handles the three buttons of a HomeDialog on behalf of GoodsDetailV4Frg. Each button sends a
 * statistics event through the fragment, opens the screen that goes with that button, and then
 * dismisses the dialog when one is passed.
 */
package com.telrazo.ixlebex.source.frg;

import android.content.DialogInterface;
import android.content.Intent;

import com.telrazo.ixlebex.bean.QuaAndRoadTipsBean;
import com.telrazo.ixlebex.dialog.HomeDialog;
import com.telrazo.ixlebex.main.activity.CarDetailsActivity;
import com.telrazo.ixlebex.me.activity.MyInfoActivity;
import com.telrazo.ixlebex.me.activity.QualificationAct;

class QuaAndRoadTipsListener implements HomeDialog.OnBtnClickListener {
    private final GoodsDetailV4Frg fragment;
    /**
     * Supplies the plate number that btn3 passes to the car details screen; btn3 reads it without
     * a null check.
     */
    private final QuaAndRoadTipsBean result;

    QuaAndRoadTipsListener(GoodsDetailV4Frg goodsDetailV4Frg, QuaAndRoadTipsBean callBackResult) {
        this.fragment = goodsDetailV4Frg;
        this.result = callBackResult;
    }

    @Override
    public void btn1(DialogInterface dialog) {
        fragment.staticsEvent("身份证去上传", "", "100400038.1", "cl", "plt_user_behavior");
        //弹框一引导身份证去上传
        Intent intent = MyInfoActivity.intentBuilder(fragment.getActivity());
        // Only this button asks for a result, so the fragment's onActivityResult receives request
        // code 0x6e (110) when MyInfoActivity returns.
        fragment.startActivityForResult(intent, 0x6e);
        // The dialog is dismissed after the new screen is started, and a null dialog is simply
        // skipped.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void btn2(DialogInterface dialog) {
        fragment.staticsEvent("从业资格证去上传", "", "100400038.3", "cl", "plt_user_behavior");
        //弹框二引导从业资格证去上传
        Intent qualifIntent = new Intent(fragment.getActivity(), QualificationAct.class);
        fragment.startActivity(qualifIntent);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void btn3(DialogInterface dialog) {
        fragment.staticsEvent("道路许可证去上传", "", "100400038.5", "cl", "plt_user_behavior");
        //弹框三引导道路许可证去上传

        Intent intentCar = CarDetailsActivity.intentBuilder(fragment.getActivity());
        // The plate number is sent under the "carNumber" extra key, which the car details screen
        // must read with the same key.
        intentCar.putExtra("carNumber", result.getPlateNumber());
        fragment.startActivity(intentCar);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
