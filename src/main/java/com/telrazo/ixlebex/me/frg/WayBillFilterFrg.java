/*
 * Waybill filter form that counts how many conditions the user has set and enables the confirm
 * view only when at least one is set. Each text field's watcher and the time picker raise or lower
 * one CustomNumber counter, whose listener toggles sureTv and coverView. agreement3 turns the
 * non-empty conditions into extras for OrderFilterResultActivity. When that screen returns
 * RESULT_OK, the host activity is finished.
 */
package com.telrazo.ixlebex.me.frg;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.activity.CarLeaderChoiceTimeActivity;
import com.telrazo.ixlebex.me.activity.OrderFilterResultActivity;
import com.telrazo.ixlebex.util.CustomNumber;
import com.telrazo.ixlebex.utl.TimeStamp;

/**
 * 运单筛选
 *
 */
public class WayBillFilterFrg extends BaseFragment {
    // 承运公司
    public EditText deliveryCompanyET;
    // 在途订单
    public TextView inTransitSelectorTV;
    // 完成订单
    public TextView completeSelectorTV;
    // 选择时间
    public TextView selectTimeTV;
    // 卸货地点
    public EditText endPointET;
    // 卸货删除
    public View deleteEndPoint;
    // 承运公司删除
    public View deleteBtnCompany;
    // 装货地点
    public EditText startPointET;
    // 装货删除
    public View deleteStartPoint;

    View coverView;

    TextView sureTv;

    /**
     * Returns the WayBillFilterFrg_ subclass rather than this class.
     */
    public static WayBillFilterFrg build() {
        return new WayBillFilterFrg_();
    }

    /**
     * Both order-status selectors start selected, so with no other change the query covers types
     * "1,2". The counter must exist before the watchers are added, because their callbacks call
     * it.
     */
    public void afterView() {
        inTransitSelectorTV.setSelected(true);
        completeSelectorTV.setSelected(true);

        /*选择的筛选条件个数*/
        sureTv.setEnabled(false);
        coverView.setVisibility(View.VISIBLE);
        autoNumber = new CustomNumber(0);
        // With a count of 0, sureTv is disabled and coverView is shown. From 1 upward the opposite
        // holds.
        autoNumber.setNumberListener(new CustomNumber.NumberListener() {
            @Override
            public void numberChange(int number) {
                if (number >= 1) {
                    sureTv.setEnabled(true);
                    coverView.setVisibility(View.GONE);
                } else {
                    sureTv.setEnabled(false);
                    coverView.setVisibility(View.VISIBLE);
                }
            }
        });

        editTextContentChange(deliveryCompanyET, 1);
        editTextContentChange(endPointET, 2);
        editTextContentChange(startPointET, 3);
    }

    CustomNumber autoNumber;

    /**
     * "清除全部" empties every text field, and each field that had text lowers the count through its
     * watcher. setNumber(0) then also drops the time condition, which has no watcher. The two
     * status selectors are left as they are.
     */
    @Subscribe
    public void titleEvent(TitleFragment.TitleButton titleButton) {
        if (titleButton.name.equals("清除全部")) {
            deliveryCompanyET.setText("");
            endPointET.setText("");
            startPointET.setText("");
            selectTimeTV.setText("");
            beginDate = "";
            endDate = "";
            timeQueryType = 0;
            autoNumber.setNumber(0);
        }
    }

    /**
     * Each field adds 1 when its text leaves empty and removes 1 when it becomes empty. Typing "a"
     * into an empty field gives +1 before and nothing after. Deleting that "a" gives -1 after.
     * Setting "" on an empty field gives +1 then -1, so 0 net. type 1, 2 and 3 choose which clear
     * button to show, and that choice uses trimmed text, so a field holding only spaces counts as
     * a condition but hides its clear button.
     */
    public void editTextContentChange(final EditText editText, final int type) {
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (TextUtils.isEmpty(s)) {
                    autoNumber.add();
                }
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {

                if (TextUtils.isEmpty(s)) {
                    autoNumber.minus();
                }

                if (type == 1) {
                    if (!TextUtils.isEmpty(deliveryCompanyET.getText().toString().trim())) {
                        deleteBtnCompany.setVisibility(View.VISIBLE);
                    } else {
                        deleteBtnCompany.setVisibility(View.GONE);
                    }
                } else if (type == 2) {
                    if (!TextUtils.isEmpty(endPointET.getText().toString().trim())) {
                        deleteEndPoint.setVisibility(View.VISIBLE);
                    } else {
                        deleteEndPoint.setVisibility(View.GONE);
                    }
                } else if (type == 3) {
                    if (!TextUtils.isEmpty(startPointET.getText().toString().trim())) {
                        deleteStartPoint.setVisibility(View.VISIBLE);
                    } else {
                        deleteStartPoint.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Toggles the in-transit selector. agreement3 reads its state when building orderQueryTypes.
     */
    public void agreement1() {
        toggleBtnStatus(inTransitSelectorTV);
    }

    public void agreement2() {
        toggleBtnStatus(completeSelectorTV);
    }

    /**
     * Builds the query and opens the results with request code 100's counterpart, 110. Empty text,
     * dates and a timeQueryType of 0 are left out of the intent entirely.
     */
    public void agreement3() {
        Intent intent = OrderFilterResultActivity.intentBuilder(getActivity());

        String querycmyName = deliveryCompanyET.getText().toString().trim();
        if (!TextUtils.isEmpty(querycmyName)) {
            intent.putExtra("cmyName", querycmyName);
        }
        String loadhAddress = startPointET.getText().toString().trim();
        if (!TextUtils.isEmpty(loadhAddress)) {
            intent.putExtra("loadAddress", loadhAddress);
        }
        String unloadAddress = endPointET.getText().toString().trim();
        if (!TextUtils.isEmpty(unloadAddress)) {
            intent.putExtra("unloadAddress", unloadAddress);
        }
        if (!TextUtils.isEmpty(beginDate)) {
            intent.putExtra("beginDate", beginDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            intent.putExtra("endDate", endDate);
        }
        if (timeQueryType != 0) {
            intent.putExtra("timeQueryType", timeQueryType);
        }

        // Both selected gives "1,2", one selected gives "1" or "2", and neither gives an empty
        // string, which is still sent.
        StringBuffer orderQueryTypes = new StringBuffer();
        if (inTransitSelectorTV.isSelected()) {
            orderQueryTypes.append("1");
            if (completeSelectorTV.isSelected()) {
                orderQueryTypes.append(",2");
            }
        } else if (completeSelectorTV.isSelected()) {
            orderQueryTypes.append("2");
        }

        intent.putExtra("orderQueryTypes", orderQueryTypes.toString());
        startActivityForResult(intent, 110);
    }

    /**
     * agreement5, 6 and 7 clear one field each. The watcher then lowers the count if the field had
     * text and hides its clear button.
     */
    public void agreement5() {
        deliveryCompanyET.setText("");
    }

    public void agreement6() {
        endPointET.setText("");
    }

    public void agreement7() {
        startPointET.setText("");
    }

    /**
     * Opens the time picker with request code 100, which onActivityResult handles.
     */
    public void time() {
        Intent intent = CarLeaderChoiceTimeActivity.intentBuilder(getActivity());
        startActivityForResult(intent, 100);
    }

    private void toggleBtnStatus(TextView tv) {
        tv.setSelected(!tv.isSelected());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick with a non-zero startTime adds to the count only while beginDate is still null or
        // empty, so choosing a time again does not count twice. timeQueryType is taken even when
        // startTime is 0. With endTime 0, endDate copies beginDate and a single date is shown.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            long startTime = data.getLongExtra("startTime", 0);
            long endTime = data.getLongExtra("endTime", 0);
            if (TextUtils.isEmpty(beginDate) && startTime != 0) {
                autoNumber.add();
            }
            timeQueryType = data.getIntExtra("timeQueryType", 0);
            if (startTime != 0) {
                beginDate = TimeStamp.newInstanceHaomiao(startTime).toStringByDate1();
                if (endTime != 0) {
                    endDate = TimeStamp.newInstanceHaomiao(endTime).toStringByDate1();
                    selectTimeTV.setText(beginDate + "至" + endDate);
                } else {
                    endDate = beginDate;
                    selectTimeTV.setText(beginDate);
                }
            }
        }else if(requestCode == 110 && resultCode == Activity.RESULT_OK){
            if(getActivity()!=null)
            getActivity().finish();
        }
    }

    /**
     * 0 means no time type and is not sent. beginDate and endDate stay null until a time is picked
     * and are reset to "" by "清除全部".
     */
    int timeQueryType = 0;//查询时间类型
    String beginDate;
    String endDate;
}
