/*
 * Shows a selectable list of DriverBean rows in a RecyclerView. Position 0 is a select-all header,
 * each entry gets one row, and a fixed notice row comes last; a null or empty list gets a single
 * placeholder instead. Selection lives in a caller-supplied set of "vehicleId,driverCode" keys,
 * which row clicks edit directly and which is capped at MAX_COUNT entries. Each row toggle is
 * first reported to the SelectListener, then applied to the row, the bean and the set, and only
 * the header is rebound. A header click does not touch the set: it calls selectAll and redraws
 * everything, so the marks shown afterwards come from whatever the listener leaves in the set.
 */
package com.telrazo.ixlebex.me.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.me.bean.DriverBean;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SearchSelectAdapter extends RecyclerView.Adapter {


    Context context;
    /**
     * May be null or empty, and either case collapses the list to one placeholder row; otherwise
     * positions 1 to size map to entries 0 to size-1.
     */
    List<DriverBean> data;
    SelectListener selectListener;
    /**
     * Static and not final, so any assignment changes the cap for every instance; both the header
     * bind and row clicks compare it with keySet.size() by equality.
     */
    public static int MAX_COUNT=100;
    /**
     * Kept by reference, so the keys that row clicks add and remove are visible to whoever
     * supplied the set.
     */
    Set<String> keySet;

    /**
     * Stores the references as given; until setSelectListener is called, clicks still change the
     * set but report to no one.
     */
    public SearchSelectAdapter(Context context, List<DriverBean> data,Set<String> keySet){
        this.context=context;
        this.data=data;
        this.keySet=keySet;
    }
    /**
     * Swaps in a new key set and rebinds every row, so header and row marks are recomputed from
     * it.
     */
    public void setKeySet(Set<String> keySet){
        this.keySet=keySet;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list and redraws everything; null or an empty list switches to the placeholder
     * row.
     */
    public void setData(List<DriverBean> data){
        this.data=data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        // Empty data yields only type -1, which matches getItemCount returning 1 in that case.
        if (data == null || data.size() == 0) {
            return -1;//空列表
        }
        // With data present, three entries give types 0,1,1,1,2 at positions 0 to 4.
        if (position == 0) {
            return 0;//全选
        } else if (position == data.size() + 1) {
            return 2;//底部提示
        } else
            return 1;//内容
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Each layout is inflated with a null parent, which drops its root layout parameters, so
        // every branch sets RecyclerView.LayoutParams itself.
        if (viewType == -1) {
            View emptyView = LayoutInflater.from(context).inflate(R.layout.view_car_group_empty, null);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(layoutParams);
            return new EmptyViewHolder(emptyView);
        } else if (viewType == 0) {
            View headView = LayoutInflater.from(context).inflate(R.layout.item_all_choice, null);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DimenTool.dip2px(context, 44f));
            headView.setLayoutParams(layoutParams);
            return new AllChoiceViewHolder(headView);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_car_group_select_car, null);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            // Entry rows wrap their content but never shrink below 52dp.
            view.setMinimumHeight(DimenTool.dip2px(context, 52f));
            view.setLayoutParams(layoutParams);
            return new ItemViewHolder(view);
        } else {
            // Any other type, in practice 2, gets a centred notice TextView built in code with
            // 10dp of vertical padding.
            TextView defaultView = new TextView(context);
            defaultView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            defaultView.setPadding(0, DimenTool.dip2px(context, 10), 0, DimenTool.dip2px(context, 10));
            defaultView.setText("为保障用户隐私安全，部分信息已被隐藏");
            defaultView.setGravity(Gravity.CENTER);
            defaultView.setTextColor(Color.parseColor("#93a4b5"));
            defaultView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            return new DefaultViewHolder(defaultView);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Dispatches on holder class rather than view type; a holder matching none of the three
        // classes is left as created.
        if(holder instanceof EmptyViewHolder){
            ((EmptyViewHolder)holder).textView.setText("暂无可选择车辆");
        }else if(holder instanceof AllChoiceViewHolder){
            /**
             * 已选中的可选车辆数
             */
            int choiceAllCount=0;

            // allList gathers the keys of state-0 rows, the only ones the header treats as
            // selectable, and choiceAllCount counts how many of them are already in the set.
            List<String> allList=new ArrayList<>();
            for(int i=0;i<data.size();i++){
                DriverBean driverBean=data.get(i);
                // Built exactly as in the row binding, so set lookups from both places agree.
                String key=driverBean.getVehicleId()+","+driverBean.getDriverCode();
                if(data.get(i).getState()==0){
                    allList.add(key);
                    if(keySet.contains(key)){
                        choiceAllCount++;
                    }

                }
            }
            // At the cap, the enabled check follows the mark that is set below for this bind. An
            // unchecked header is disabled, so it can then only clear. The
            // header shows checked if any selectable row here is chosen.
            if(keySet.size()== MAX_COUNT){
                if(choiceAllCount==0){
                    ((AllChoiceViewHolder)holder).allChoiceIv.setEnabled(false);
                }else{
                    ((AllChoiceViewHolder)holder).allChoiceIv.setEnabled(true);
                }

                if(choiceAllCount !=0){
                    ((AllChoiceViewHolder)holder).allChoiceIv.setSelected(true);

                } else{

                    ((AllChoiceViewHolder)holder).allChoiceIv.setSelected(false);

                }

            }else{
                ((AllChoiceViewHolder)holder).allChoiceIv.setEnabled(true);
                // Below the cap the header is checked only when every selectable key here is in
                // the set. With three selectable keys, a set of two gives unchecked, while a set
                // of four that holds all three gives checked. Keys for rows outside this list can
                // make the set larger than allList.
                if(keySet.size()<allList.size()||allList.size()==0){
                    ((AllChoiceViewHolder)holder).allChoiceIv.setSelected(false);
                }else{
                    if(keySet.containsAll(allList)){
                        ((AllChoiceViewHolder)holder).allChoiceIv.setSelected(true);
                    }else{
                        ((AllChoiceViewHolder)holder).allChoiceIv.setSelected(false);
                    }
                }

            }


            ((AllChoiceViewHolder)holder).allChoiceIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Decides from the header's current mark, not from a fresh look at the set.
                    if(((AllChoiceViewHolder)holder).allChoiceIv.isSelected()){
                        if(selectListener!=null){
                            // The set is not touched here; notifyDataSetChanged then rebinds the
                            // header, which takes its mark from the set again.
                            selectListener.selectAll(false);
                        }
                        ((AllChoiceViewHolder)holder).allChoiceIv.setSelected(false);
                        notifyDataSetChanged();
                    }else{
                        // With no state-0 rows, the header only shows a toast; it neither calls
                        // the listener nor changes the mark.
                        if(allList.size()==0){
                            ToastUtils.show("没有可选数据！");
                            return;
                        }
                        if(selectListener!=null){
                            selectListener.selectAll(true);
                        }
                        ((AllChoiceViewHolder)holder).allChoiceIv.setSelected(true);
                        notifyDataSetChanged();
                    }
                }
            });


        }else if(holder instanceof ItemViewHolder){
            // Shifted by one because position 0 holds the header.
            DriverBean driverBean=data.get(position-1);
            // A null entry returns before any view is set, leaving the recycled holder as it was
            // last bound.
            if(driverBean==null)
                return;

            String key=driverBean.getVehicleId()+","+driverBean.getDriverCode();
            ((ItemViewHolder)holder).view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // At the cap a row can still be cleared, but adding one more shows a toast and
                    // stops before the listener or the set see anything.
                    if(keySet.size()== MAX_COUNT&&!((ItemViewHolder)holder).selectImage.isSelected()){
                        ToastUtils.show("已超过最大数量限制");
                        return;
                    }

                    if(selectListener!=null){
                        // The listener gets the state the row is about to take, the inverse of its
                        // current mark, before the row itself changes.
                        selectListener.select(driverBean,!((ItemViewHolder)holder).selectImage.isSelected());
                    }

                    // Flips the mark, copies it into the bean, updates the shared set, then
                    // rebinds only the header so its checked and enabled state follow the new
                    // count.
                    if(((ItemViewHolder)holder).selectImage.isSelected()){
                        ((ItemViewHolder)holder).selectImage.setSelected(false);
                        driverBean.setSelected(false);
                        keySet.remove(key);
                        notifyItemChanged(0);

                    }else {
                        ((ItemViewHolder)holder).selectImage.setSelected(true);
                        driverBean.setSelected(true);
                        keySet.add(key);
                        notifyItemChanged(0);
                    }
                }
            });

            ((ItemViewHolder)holder).selectImage.setSelected(keySet.contains(key));
            // The plate is trimmed for display, and a plate containing the character checked below
            // gets the alternate background.
            if(!TextUtils.isEmpty(driverBean.getPlateNumber())){
                ((ItemViewHolder)holder).carNumTv.setText(driverBean.getPlateNumber().trim());
                ((ItemViewHolder)holder).carNumTv.setVisibility(View.VISIBLE);
                if(driverBean.getPlateNumber().contains("临")){
                    ((ItemViewHolder)holder).carNumTv.setBackgroundResource(R.drawable.lin_car_number_bg);
                }else{
                    ((ItemViewHolder)holder).carNumTv.setBackgroundResource(R.drawable.car_number_bg);
                }
            }else{
                ((ItemViewHolder)holder).carNumTv.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(driverBean.getDriverName())){
                ((ItemViewHolder)holder).nameTv.setText(driverBean.getDriverName());
                ((ItemViewHolder)holder).nameTv.setVisibility(View.VISIBLE);
            }else{
                ((ItemViewHolder)holder).nameTv.setVisibility(View.GONE);
            }

            // With no number, both phone views are cleared and hidden, but the state branch below
            // sets one of them visible again.
            if(!TextUtils.isEmpty(driverBean.getDriverMobile())){
                ((ItemViewHolder)holder).phoneTv.setText(driverBean.getDriverMobile());
                ((ItemViewHolder)holder).phoneTv2.setText(driverBean.getDriverMobile());
            }else{
                ((ItemViewHolder)holder).phoneTv.setText("");
                ((ItemViewHolder)holder).phoneTv2.setText("");
                ((ItemViewHolder)holder).phoneTv.setVisibility(View.GONE);
                ((ItemViewHolder)holder).phoneTv2.setVisibility(View.GONE);
            }

            // Joined and pending rows are greyed and disabled, so taps do not reach the click
            // listener; they also get the grey icon and show phoneTv2. Any other state restores
            // white, enabled, the selector icon and phoneTv. Every branch sets all of these, so a
            // recycled row does not keep the previous row's look.
            if(driverBean.getState()==DriverBean.HAS_JOINED){
                ((ItemViewHolder)holder).statusTv.setVisibility(View.VISIBLE);
                ((ItemViewHolder)holder).statusTv.setTextColor(Color.parseColor("#869DC9"));
                if(TextUtils.isEmpty(driverBean.getStateLabel())){
                    ((ItemViewHolder)holder).statusTv.setText("已加入车队");
                }else{
                    ((ItemViewHolder)holder).statusTv.setText(driverBean.getStateLabel());
                }
                ((ItemViewHolder)holder).view.setBackgroundColor(Color.parseColor("#f9f9f9"));
                ((ItemViewHolder)holder).view.setEnabled(false);
                ((ItemViewHolder)holder).selectImage.setImageResource(R.drawable.btn_gray_xz_nor);

                ((ItemViewHolder)holder).phoneTv.setVisibility(View.GONE);
                ((ItemViewHolder)holder).phoneTv2.setVisibility(View.VISIBLE);
            }else if(driverBean.getState()==DriverBean.DRIVER_UNAGREE){
                ((ItemViewHolder)holder).statusTv.setVisibility(View.VISIBLE);
                ((ItemViewHolder)holder).statusTv.setTextColor(Color.parseColor("#ff9900"));
                if(TextUtils.isEmpty(driverBean.getStateLabel())){
                    ((ItemViewHolder)holder).statusTv.setText("待同意");
                }else{
                    ((ItemViewHolder)holder).statusTv.setText(driverBean.getStateLabel());
                }
                ((ItemViewHolder)holder).view.setBackgroundColor(Color.parseColor("#f9f9f9"));
                ((ItemViewHolder)holder).view.setEnabled(false);
                ((ItemViewHolder)holder).selectImage.setImageResource(R.drawable.btn_gray_xz_nor);

                ((ItemViewHolder)holder).phoneTv.setVisibility(View.GONE);
                ((ItemViewHolder)holder).phoneTv2.setVisibility(View.VISIBLE);
            }else{
                ((ItemViewHolder)holder).statusTv.setVisibility(View.GONE);
                ((ItemViewHolder)holder).view.setBackgroundColor(Color.WHITE);
                ((ItemViewHolder)holder).view.setEnabled(true);
                ((ItemViewHolder)holder).selectImage.setImageResource(R.drawable.car_group_car_selector);

                ((ItemViewHolder)holder).phoneTv.setVisibility(View.VISIBLE);
                ((ItemViewHolder)holder).phoneTv2.setVisibility(View.GONE);
            }

        }


    }

    @Override
    public int getItemCount() {
        // One placeholder row for empty data, otherwise entries plus header plus footer; three
        // entries give five rows.
        return data==null||data.size()==0?1:data.size()+2;
    }


    /**
     * Looks up each child view once by id; view is the row root, which takes the click listener
     * and the background colour.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv, phoneTv, statusTv, carNumTv,phoneTv2;
        ImageView selectImage;
        View view;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            selectImage = itemView.findViewById(R.id.iv_selector);
            nameTv = itemView.findViewById(R.id.tv_name);
            phoneTv = itemView.findViewById(R.id.tv_phone);
            phoneTv2=itemView.findViewById(R.id.tv_phone2);
            statusTv = itemView.findViewById(R.id.tv_status);
            carNumTv = itemView.findViewById(R.id.tv_carNumber);
        }
    }
    /**
     * Holds the header's check image, which carries both the selected mark and the enabled flag.
     */
    public class AllChoiceViewHolder extends RecyclerView.ViewHolder{
        ImageView allChoiceIv;
        public AllChoiceViewHolder(@NonNull View itemView) {
            super(itemView);
            allChoiceIv=itemView.findViewById(R.id.iv_all);

        }
    }

    /**
     * May be null; every call site checks before calling.
     */
    public void setSelectListener(SelectListener listener){
        this.selectListener=listener;
    }


    /**
     * selectAll gets true from an unchecked header and false from a checked one; select gets the
     * row's bean and the state it is switching to.
     */
    public interface SelectListener{
        void selectAll(boolean isAll);
        void select(DriverBean driverBean,boolean isSelect);
    }
}
