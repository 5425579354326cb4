/*
 * Shows a list of captain entries followed by one confirm-button row, and lets the user choose at
 * most one entry. setData stores the list, and when it holds exactly one entry it treats that
 * entry as already chosen. getItemCount adds the button row at position list.size(), which
 * getItemViewType marks as type 1. Tapping an entry toggles its isSelected flag, clears every
 * other entry's flag, records in isSelect whether something is chosen, reports the choice (or
 * null) through SelectListener.select, and then rebinds everything so the button's cover and
 * enabled state follow. The button itself calls SelectListener.sure.
 */
package com.telrazo.ixlebex.me.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.me.bean.DriverCaptainBean;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.List;

/**
 * 车队长 Adpater
 */

public class CarLeaderAdpater extends RecyclerView.Adapter{

  /**
   * The bound entries. Taps change their isSelected flags in place, so the objects the caller
   * passed in carry the selection.
   */
  List<DriverCaptainBean> list;
  SelectListener listener;
  /**
   * True while an entry is chosen, or whenever the list has exactly one entry. It drives the cover
   * and enabled state of the button row.
   */
  boolean isSelect;

    /**
     * select receives the chosen bean, or null when the tapped entry was deselected. sure is
     * called from the confirm button.
     */
    public interface SelectListener {
        void select(DriverCaptainBean captainBean);
        void sure();
    }

    Activity context;

    public CarLeaderAdpater(Activity context){
        this.context = context;
    }

    /**
     * The slot just past the last entry is the button row. For example, with 3 entries, positions
     * 0 to 2 are type 0 and position 3 is type 1.
     */
    @Override
    public int getItemViewType(int position) {

        if (position == list.size()){
            return 1;
        }

        return 0;
    }

    /**
     * Resets isSelect from the list size only: a single entry counts as chosen, and any other size
     * starts with nothing chosen, whatever isSelected flags the beans already carry.
     */
    public void setData(List<DriverCaptainBean> list){
        this.list = list;
        if(list != null && list.size() == 1){
            isSelect = true;
        }else {
            isSelect = false;
        }
        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The button row gets a fixed 50dp height with 50dp margins above and below.
        if (viewType== 1){
            View view = LayoutInflater.from(context).inflate(R.layout.item_car_leader_select_bottom, null);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    DimenTool.dip2px(context, 50));
            layoutParams.setMargins(0, DimenTool.dip2px(context, 50), 0, DimenTool.dip2px(context, 50));
            view.setLayoutParams(layoutParams);
            return new BtnHolder(view);
        }

        // The view is inflated without a parent, so its layout params are set explicitly here.
        View view = LayoutInflater.from(context).inflate(R.layout.item_car_leader, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof BtnHolder){
            BtnHolder holder1 = (BtnHolder)holder;
            holder1.sureTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.sure();
                    }
                }
            });

            // While nothing is chosen, the cover shows over the button and the button is disabled.
            holder1.coverView.setVisibility(!isSelect? View.VISIBLE : View.GONE);
            holder1.sureTv.setEnabled(isSelect);
        }else if (holder instanceof ItemHolder){

            // Only positions below list.size() reach this branch, so the index is within the list.
            final DriverCaptainBean captainBean = list.get(position);

            // A null bean returns before any text or listener is set.
            if (captainBean == null){
                return;
            }

            // Empty values are written as "" so that a recycled holder does not keep the text of
            // an earlier entry.
            if (!TextUtils.isEmpty(captainBean.userName)){
                ((ItemHolder)holder).nameTv.setText(captainBean.userName);
            }else {
                ((ItemHolder)holder).nameTv.setText("");
            }

            if (!TextUtils.isEmpty(captainBean.userMobile)){
                ((ItemHolder)holder).phoneTv.setText(captainBean.userMobile);
            }else {
                ((ItemHolder)holder).phoneTv.setText("");
            }

            // The three bank-related fields come from the nested account, which may be null; in
            // that case they are blanked.
            if (captainBean.account != null && !TextUtils.isEmpty(captainBean.account.accountName)){
                ((ItemHolder)holder).nameTv2.setText(captainBean.account.accountName);
            }else {
                ((ItemHolder)holder).nameTv2.setText("");
            }

            if (captainBean.account != null && !TextUtils.isEmpty(captainBean.account.bank)){
                ((ItemHolder)holder).bankInfoTv.setText(captainBean.account.bank);
            }else {
                ((ItemHolder)holder).bankInfoTv.setText("");
            }

            if (captainBean.account != null && !TextUtils.isEmpty(captainBean.account.accountNumber)){
                ((ItemHolder)holder).bankNoTv.setText(captainBean.account.accountNumber);
            }else {
                ((ItemHolder)holder).bankNoTv.setText("");
            }

            // A single entry always shows its check mark and details. With more entries, both
            // follow that entry's isSelected flag.
            if (list != null && list.size() == 1){
                ((ItemHolder)holder).selectIv.setVisibility(View.VISIBLE);
            }else {
                ((ItemHolder)holder).selectIv.setVisibility(captainBean.isSelected ? View.VISIBLE : View.GONE);
            }

            if (list != null && list.size() == 1){
                ((ItemHolder)holder).infoLv.setVisibility(View.VISIBLE);
            }else {
                ((ItemHolder)holder).infoLv.setVisibility(captainBean.isSelected ? View.VISIBLE : View.GONE);
            }

            ((ItemHolder)holder).view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With a single entry, taps do nothing, so its selection cannot be cleared.
                    if (list != null && list.size() == 1){
                        return;
                    }

                    // Entries are matched by userCode, and equals is called on each entry's
                    // userCode. For example, in A, B, C with A chosen, tapping B sets A false, B
                    // true and C false, sets isSelect true and calls select(B).
                    for (int i= 0; i < list.size(); i++){

                        if (!list.get(i).userCode.equals(captainBean.userCode)){
                            list.get(i).isSelected = false;
                            continue;
                        }

                        // Tapping the already chosen entry flips it back to false, which sets
                        // isSelect false and reports null.
                        list.get(i).isSelected = !list.get(i).isSelected;
                        if (list.get(i).isSelected){
                            ((ItemHolder)holder).infoLv.setVisibility(View.VISIBLE);
                            isSelect = true;
                        }else {
                            ((ItemHolder)holder).infoLv.setVisibility(View.GONE);
                            isSelect = false;
                        }

                        if (listener != null){
                            listener.select(list.get(i).isSelected ? list.get(i) : null);
                        }


                    }

                    // A full rebind refreshes every check mark and the button row, not just the
                    // tapped view.
                    notifyDataSetChanged();

                }
            });

        }

    }

    /**
     * The count is the entries plus one button row. A null or empty list shows nothing, not even
     * the button.
     */
    @Override
    public int getItemCount() {

        if (list == null || list.size() == 0){
            return 0;
        }else {
            return list.size()+1;
        }

    }

    public class ItemHolder extends RecyclerView.ViewHolder{

        View view;
        TextView nameTv, nameTv2;
        TextView phoneTv, bankInfoTv, bankNoTv;
        ImageView selectIv;
        LinearLayout infoLv;

        public ItemHolder(View itemView) {
            super(itemView);

            this.view = itemView;

            nameTv = (TextView) view.findViewById(R.id.tv_name);
            nameTv2 = (TextView) view.findViewById(R.id.tv_name2);
            phoneTv = (TextView) view.findViewById(R.id.tv_phone);
            bankInfoTv = (TextView) view.findViewById(R.id.tv_bank_info);
            selectIv = (ImageView) view.findViewById(R.id.iv_selected);
            infoLv = (LinearLayout) view.findViewById(R.id.lv_info);
            bankNoTv = (TextView) view.findViewById(R.id.tv_bank_no);

        }
    }

    public class BtnHolder extends RecyclerView.ViewHolder{

        View view;
        TextView sureTv;
        View coverView;

        public BtnHolder(View itemView) {
            super(itemView);

            this.view = itemView;
            sureTv = (TextView) view.findViewById(R.id.tv_sure);
            coverView = (View) view.findViewById(R.id.v_cover);
        }
    }

    /**
     * The listener is read at click time, so it may be set before or after setData.
     */
    public void setSelectListener(SelectListener listener){
        this.listener = listener;
    }

}
