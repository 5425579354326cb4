/*
 * Bottom popup that lists vehicles by plate number for signing up to a cargo source. Tapping a row
 * closes the popup and shows a confirm dialog. Confirming passes the plate to the CallBack, if one
 * is set. Callers chain setCallBack and, if they want dimming, withShadow, then call show with an
 * anchor view.
 */
package com.telrazo.ixlebex.ylyy;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.VehicleInformation;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.List;

public class CarListPopup extends PopupWindow{
    Context mContext;
    /**
     * Held by reference and read directly by the adapter; null gives zero rows.
     */
    public List<VehicleInformation> mCarListData;
    CallBack callBack;

    public CarListPopup(Context context,List<VehicleInformation> conllection) {
        super(context);
        this.mContext = context;
        mCarListData = conllection;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, together with the transparent background set
        // next, lets a tap outside the popup dismiss it.
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        initBackground(mContext);
        initView();
    }

    protected void initBackground(Context context) {
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
    }

    private void initView() {
        // Inflated with a null parent, so the XML root's layout params are dropped. The popup's
        // size comes from the width and height set in the constructor.
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_ylyy_carlist, null);

        RecyclerView rvCarList = view.findViewById(R.id.rv_carlist);
        rvCarList.setLayoutManager(new LinearLayoutManager(mContext));
        rvCarList.addItemDecoration(new RecyclerListDivider());
        rvCarList.setAdapter(new CarListAdapter());
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
    }
    class CarListAdapter extends RecyclerView.Adapter{
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                          int pViewType) {
            // Rows are plain TextViews built in code: 18dp dark grey centred text, full width,
            // 50dp tall converted to pixels.
            TextView tv = new TextView(mContext);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            tv.setTextColor(0xff333333);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DimenTool.dip2px(mContext, 50)));
            return new ViewHolder(tv);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder,
                                     int position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            final VehicleInformation carBean = mCarListData.get(position);
            holder.textView.setText(carBean.platenumber);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before the dialog opens, so with withShadow the
                    // window alpha is back to 1 first.
                    dismiss();
                    confirmDialog(carBean.platenumber);

                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so onBindViewHolder never reads it.
            return mCarListData == null ? 0 : mCarListData.size();
        }
    }
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }
    /**
     * Cancel only closes the dialog. Confirm closes it and forwards the plate, and does nothing
     * more when no callback is set.
     */
    private void confirmDialog(final String platenumber) {
        TwoBtnDialog dialog = new TwoBtnDialog(mContext);
        dialog.setTitle("报名货源");
        dialog.setMessage("您将使用 "+platenumber+" 报名当前货源");
        dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveBtn("确认", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.onConfirm(platenumber);
                }
            }
        });
        dialog.show();
    }
    public void show(View parent) {
        setAnimationStyle(R.style.pop_translate_top_buttom);
        // Shown at the bottom of the parent's window at offset 0,0, with the
        // pop_translate_top_buttom animation style.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public CarListPopup withShadow(final Activity activity) {
        // Dims the whole activity window to half opacity while the popup shows; the dismiss
        // listener restores full opacity. A later setOnDismissListener call would replace this
        // listener and leave the window dimmed.
        setShadeAlpha(activity.getWindow(), 0.5f);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setShadeAlpha(activity.getWindow(), 1f);
            }
        });
        return CarListPopup.this;
    }

    private void setShadeAlpha(Window window, float f) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = f;
        window.setAttributes(params);
    }

    /**
     * Package-private, so only code in this package can implement it.
     */
    interface CallBack{
        void onConfirm(String carNum);
    }
    public CarListPopup setCallBack(CallBack callBack) {
        this.callBack = callBack;
        return this;
    }
}
