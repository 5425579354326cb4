/*
 * Shows a confirmation message after a booking. afterView reads the start address, end address and
 * isMenDianPay flag from the hosting activity's intent. It then writes one of two messages into
 * contentText, with the route highlighted in green. Tapping finishText closes the activity, and
 * instances come from build.
 */
package com.telrazo.ixlebex.source.frg;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_agent_fee_pay_success)
public class AgentFeePaySuccessFrg extends BaseFragment
{
    @ViewById
    TextView contentText;
    @ViewById
    TextView finishText;
    String startAddress;
    String endAddress;
    boolean isMenDianPay;
    public static AgentFeePaySuccessFrg build()
    {
        // AndroidAnnotations generates AgentFeePaySuccessFrg_, which binds the @ViewById fields
        // and runs afterView once views exist, so callers must use this rather than the plain
        // constructor.
        return new AgentFeePaySuccessFrg_();
    }
    
    @AfterViews
    public void afterView()
    {
        startAddress = getActivity().getIntent().getStringExtra("startAddress");
        endAddress = getActivity().getIntent().getStringExtra("endAddress");
        isMenDianPay = getActivity().getIntent().getBooleanExtra("isMenDianPay", false);
        // If either address is null or empty, nothing is written and contentText keeps whatever
        // the layout gave it.
        if(TextUtils.isEmpty(startAddress) || TextUtils.isEmpty(endAddress))  return;
        if(isMenDianPay) {
            String content = "你已成功预定\n" + startAddress + "至" + endAddress + "的货源\n请及时到现场接单，以免货源不足";
            SpannableString messageSpan = new SpannableString(content);
            // The span starts at 7, just past the six-character heading and its newline, and ends
            // at start length plus end length plus 8. For "AB" and "CDE", spanWidth is 7 and the
            // span covers indices 7 to 13, exactly "AB至CDE".
            int spanWidth = startAddress.length() + endAddress.length() + 2;
            messageSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#01D28E")), 7, spanWidth + 6, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
            contentText.setText("");
            contentText.append(messageSpan);
        }else {
            String content = "你已成功锁定\n" + startAddress + "至" + endAddress + "的货源\n请记得到现场接单哦";
            SpannableString messageSpan = new SpannableString(content);
            // Same offsets as the other branch, valid because both headings are six characters
            // plus a newline.
            int spanWidth = startAddress.length() + endAddress.length() + 2;
            messageSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#01D28E")), 7, spanWidth + 6, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
            contentText.setText("");
            contentText.append(messageSpan);
        }
    }

    @Click(R.id.finishText)
    public void finish(){
        getActivity().finish();
    }
}
