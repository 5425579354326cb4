/*
 * Builds a fee confirmation dialog whose title, highlighted amount line and row of fee-detail
 * columns come from an order, a user type and an operation code. Callers set everything through
 * setters before the first show, because onCreate reads the stored order, title and button
 * settings only once. When an order is set, init picks a case by user type and operation code and
 * writes the title and a SpannableString content. It then hands a list of Detail entries to
 * initDetail, which adds one column view per entry to the detail layout. A button appears only
 * when its label was set, and a tap runs its listener and then dismisses the dialog.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.AssureOrder;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.wallet.bean.Wallet;

import java.util.ArrayList;
import java.util.List;

/**
 * 费用详情展示的对话框
 *
 */
@SuppressWarnings("unused")
public class PayTipDialog extends Dialog {

    private String title="";
    private String positiveContent,negativeContent;
    private boolean isCancleable=true;
    private boolean isCancleOutside=true;
    OnBtnClickLisenner listener1,listener2;
    TextView titleView;
    TextView contentView;
    TextView positiveText;
    TextView negativeText;
    AssureOrder order;
    /**
     * A value of 1 selects the first branch of init; any other value selects the second.
     */
    int userType;
    /**
     * Must be non-null whenever order is set, because init reads its code without a null check.
     */
    OprateType oprateType;
    double money;
    LinearLayout detailLayout;
    TextView lineText;
    /**
     * Built only by init; it stays null when no order is set or the operation code matches no
     * case.
     */
    SpannableString content;

    public PayTipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PayTipDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Both flags are stored here and applied in onCreate; the theme is the same ListDialog style
     * used by the single-argument constructor.
     */
    public PayTipDialog(Context context, boolean isCancleable,boolean isCancleOutside){
        this(context,R.style.ListDialog);
        this.isCancleable=isCancleable;
        this.isCancleOutside=isCancleOutside;
    }

    public PayTipDialog(Context context) {
        this(context,R.style.ListDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_tip);
        Window window=getWindow();
        WindowManager.LayoutParams lp=window.getAttributes();
        // The width is four fifths of the screen width in pixels, multiplied before dividing: a
        // 1080 px screen gives 4320 / 5 = 864 px.
        lp.width=DimenTool.getWidthPx(getContext())*4/5;
        window.setAttributes(lp);
        setCancelable(isCancleable);
        setCanceledOnTouchOutside(isCancleOutside);
        titleView=(TextView)findViewById(R.id.title);
        contentView=(TextView)findViewById(R.id.content);
        positiveText=(TextView)findViewById(R.id.sureBtn);
        negativeText=(TextView)findViewById(R.id.cancelBtn);
        detailLayout=(LinearLayout)findViewById(R.id.detail);
        lineText=(TextView)findViewById(R.id.line);
        // init runs only after the views are found, because it hides detailLayout and lineText and
        // adds detail columns into detailLayout.
        if(order!=null)
            init(order);
        // Non-empty content is appended after the layout's text is cleared, so the highlight span
        // goes in with it. Null or empty content goes through setText instead and shows nothing.
        if(content!=null&&!content.toString().equals("")){
            contentView.setText("");
            contentView.append(content);
        }
        else
            contentView.setText(content);
        // An empty title hides the title view and enlarges the content text to 17dip. This also
        // happens when init matched no case and setTitle gave no title.
        if(!TextUtils.isEmpty(title))
            titleView.setText(title);
        else{
            titleView.setVisibility(View.GONE);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
        }
        // A null label hides the button and leaves it without a click listener. When a listener is
        // present, it runs before dismiss.
        if(positiveContent!=null)
        {
            positiveText.setText(positiveContent);
            positiveText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener1!=null)
                    {
                        listener1.OnBtnClick(PayTipDialog.this);
                    }
                    dismiss();
                }
            });
        }
        else
        {
            positiveText.setVisibility(View.GONE);
        }
        if(negativeContent!=null)
        {
            negativeText.setText(negativeContent);
            negativeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener2!=null)
                    {
                        listener2.OnBtnClick(PayTipDialog.this);
                    }
                    dismiss();
                }
            });
        }
        else
        {
            negativeText.setVisibility(View.GONE);
        }
    }

    /**
     * Each case sets title, which replaces any setTitle value, builds content with the amount
     * highlighted, and fills details. The span starts at the ￥ sign and ends after the amount. In
     * case 2 the prefix before ￥ is three characters, so a formatted amount of length 5 gives a
     * span from 3 to 9, which covers the ￥ and the five amount characters. Codes with no case
     * leave title, content and details unchanged, so no columns are added.
     */
    void init(AssureOrder order)
    {
        if(order==null)
            return;
        List<Detail> details=new ArrayList<>();
        // oprateType is dereferenced here, so setOrderAndMoney must have received a non-null
        // OprateType.
        if(userType==1) {
            switch (oprateType.oprateType){
                case 2:
                    title="完成";
                    long sijiPay=order.getSijiPay();
                    content=new SpannableString("需支付￥"+ Wallet.format(sijiPay)+"元");
                    content.setSpan(new ForegroundColorSpan(0xfff28732), 3, 4+Wallet.format(sijiPay).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    details.add(new Detail("-", order.getInformationfees(), "信息费"));
                    break;
                case 3:
                    title="取消运单";
                    // The agreed compensation comes from the OprateType money, not from the order.
                    // The refund row is the information fee minus that amount: a fee of 1000 with
                    // compensation 300 gives Wallet.format(700).
                    String fei=Wallet.format(oprateType.money);
                    content=new SpannableString("协商赔付￥"+fei+"元");
                    content.setSpan(new ForegroundColorSpan(0xfff28732), 4, 5+fei.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    details.add(new Detail("-", order.getInformationfees(), "信息费"));
                    details.add(new Detail("+", Wallet.format(order.informationfees-oprateType.money), "返还信息费"));
                    break;
                case 6:
                    title="信息费";
                    long amout=order.getSijiPay();
                    content=new SpannableString("平台将支付￥"+Wallet.format(amout)+"元至调度");
                    content.setSpan(new ForegroundColorSpan(0xfff28732), 5, 6+Wallet.format(amout).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // This case shows only the amount line. details stays empty, and the detail
                    // block and its separator line are hidden.
                    detailLayout.setVisibility(View.GONE);
                    lineText.setVisibility(View.GONE);
                    break;
            }
        }
        else {
            switch (oprateType.oprateType){
                case 4:
                    title="完成";
                    // The highlighted profit is the order's informationfees passed through
                    // Wallet.format. The span offsets match case 2 because this prefix is also
                    // three characters long.
                    long price1=order.informationfees;
                    content=new SpannableString("将获利￥"+Wallet.format(price1)+"元");
                    content.setSpan(new ForegroundColorSpan(0xfff28732), 3, 4+Wallet.format(price1).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    details.add(new Detail("+", order.getInformationfees(), "信息费"));
                    // An empty sign makes the column show the amount with no leading + or -.
                    details.add(new Detail("", order.getEmptyMargin(),"返回保证金" ));
                    break;
                case 3:
                    title="取消运单";
                    String fei=Wallet.format(oprateType.money);
                    content=new SpannableString("协商赔付￥"+fei+"元");
                    content.setSpan(new ForegroundColorSpan(0xfff28732), 4, 5+fei.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Same shape as the first branch's cancel case, but on the deposit: the
                    // returned row is emptyMargin minus the compensation.
                    details.add(new Detail("-", Wallet.format(order.emptyMargin), "保证金"));
                    details.add(new Detail("", Wallet.format(order.emptyMargin-oprateType.money), "返还保证金"));
                    break;
                case 7:
                case 8:
                    title="协商扣款";
                    String fei1=Wallet.format(oprateType.money);
                    content=new SpannableString("协商扣款￥"+fei1+"元");
                    content.setSpan(new ForegroundColorSpan(0xfff28732), 4, 5+fei1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Code 7 lists the first payment as freightRates minus depositRates, and code
                    // 8 lists depositRates as the final payment. Both list the deducted money
                    // taken from OprateType.
                    if(oprateType.oprateType==7){
                        details.add(new Detail("-",Wallet.format(order.freightRates-order.depositRates),"首付款" ));
                        details.add(new Detail("+",Wallet.format(oprateType.money),"首付款扣款" ));
                    }
                    else {
                        details.add(new Detail("-",Wallet.format(order.depositRates),"尾款" ));
                        details.add(new Detail("+",Wallet.format(oprateType.money),"尾款扣款" ));
                    }
                    break;
            }
        }
        initDetail(details);
    }


    /**
     * Adds one column per entry, in list order, after any views already in detailLayout.
     */
    void initDetail(List<Detail> details)
    {
        for(Detail detail:details)
        {
            View view= getDetaiView(detail);
            detailLayout.addView(view);
        }
    }

    /**新增一个明细*/
    public View getDetaiView(Detail detail)
    {
        // Each column is a vertical LinearLayout with width 0 and weight 1, so columns in a
        // horizontal parent share its width equally. The top line is the sign plus the amount, so
        // "-" and "50.00" give "-50.00". The bottom line is the memo in 12dip text instead of
        // 14dip.
        LinearLayout layout=new LinearLayout(getContext());
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
        lp.weight=1;
        lp.gravity=Gravity.CENTER;
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(lp);
        LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lp1.gravity=Gravity.CENTER;
        // The 5dip top margin is converted to pixels by DimenTool.dip2px before it goes into the
        // layout params.
        lp1.topMargin= DimenTool.dip2px(getContext(),5);
        TextView textView=new TextView(getContext());
        textView.setText(detail.isAdd+detail.money);
        textView.setTextColor(0xff525252);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        LinearLayout.LayoutParams lp11=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lp11.gravity=Gravity.CENTER;
        TextView textView1=new TextView(getContext());
        textView1.setText(detail.memo);
        textView1.setTextColor(0xff646464);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        layout.addView(textView, lp1);
        layout.addView(textView1, lp11);
        return layout;
    }

    /**
     * This overload only stores the value for onCreate. It must be called before the first show,
     * and init overwrites it whenever an order matches a case.
     */
    public void setTitle(String title)
    {
        this.title=title;
    }
    /**
     * Stores the order, user type and operation for onCreate to pass to init; call it before the
     * dialog is first shown.
     */
    public void setOrderAndMoney(AssureOrder order,int usertype,OprateType oprateType){
        this.order=order;
        userType=usertype;
        this.oprateType=oprateType;
    }

    public void setPositiveBtn(String content,OnBtnClickLisenner listener){
        positiveContent=content;
        listener1=listener;
    }

    public void setNegativeBtn(String content,OnBtnClickLisenner listener){
        negativeContent=content;
        listener2=listener;
    }

    /**
     * Sets only the label and keeps any listener from an earlier call, so a tap still dismisses
     * the dialog.
     */
    public void setNegativeBtn(String content){
        negativeContent=content;
    }
    /**
     * A non-static inner class, so entries can only be created through a dialog instance, as init
     * does.
     */
    public class Detail{
        //符号
        public String isAdd;
        //金额
        public String money;
        //详情
        public String memo;

        Detail(String isAdd,String money,String memo)
        {
            this.isAdd=isAdd;
            this.money=money;
            this.memo=memo;
        }
    }
    /**自定义按钮监听器*/
    public interface OnBtnClickLisenner
    {
        void OnBtnClick(DialogInterface dialog);
    }

    /**
     * Holds an operation code and an amount; the amount feeds the compensation and deduction
     * cases.
     */
    public static class OprateType{
        long money;

        int oprateType;

        public OprateType(long money,int oprateType){
            this.money=money;
            this.oprateType=oprateType;

        }

        /**
         * For codes that need no amount; money stays at zero.
         */
        public OprateType(int oprateType){
            this.money=0;
            this.oprateType=oprateType;
        }

    }

}
