/*
 * Shows selected drivers as fixed-size cells with a plate number, a driver name and a delete icon.
 * The adapter never changes its list itself. A delete tap hands the tapped bean to
 * GridDeleteListener and then redraws, so the owner has to remove the item or pass a new list with
 * setData.
 */
package com.telrazo.ixlebex.me.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.me.bean.DriverBean;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.List;

public class CarGridAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * 160 dp converted to pixels. Both sizes stay 0 if the context is null, which gives zero-sized
     * cells.
     */
    private int itemWidth;// item的宽度
    private int itemHeight;// item的高度
    private List<DriverBean> data;
    boolean isHidden;
    private GridDeleteListener gridDeleteListener;

    public CarGridAdapter(Context context, List<DriverBean> data) {
        this.context = context;
        this.data = data;
        if (context != null) {
            itemWidth = DimenTool.dip2px(context,160);
            itemHeight = DimenTool.dip2px(context,40);
        }
    }
    public void setData(List<DriverBean> data){
        this.data = data;
        notifyDataSetChanged();
    }
    /**
     * Does not notify the adapter. The change only shows on cells bound after it.
     */
    public void setHidden(boolean hide) {
        isHidden = hide;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout's own root params are lost and fixed params are
        // set on the next line instead.
        View view = LayoutInflater.from(context).inflate(R.layout.item_selected_car, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemHeight));
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder( @NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder) {
            // A null entry leaves the recycled cell as it was, so it may still show an earlier
            // driver.
            final DriverBean driverBean = data.get(position);
            if (driverBean == null) {
                return;
            }
            if (!TextUtils.isEmpty(driverBean.getPlateNumber())) {
                ((ItemViewHolder) holder).carNumTv.setText(driverBean.getPlateNumber());
                ((ItemViewHolder) holder).carNumTv.setVisibility(View.VISIBLE);
                // A plate containing "临" gets a separate background; any other plate uses the
                // normal one.
                if (driverBean.getPlateNumber().contains("临")) {
                    ((ItemViewHolder) holder).carNumTv.setBackgroundResource(R.drawable.lin_car_number_bg);
                } else {
                    ((ItemViewHolder) holder).carNumTv.setBackgroundResource(R.drawable.car_number_bg);

                }
            } else {
                ((ItemViewHolder) holder).carNumTv.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(driverBean.getDriverName())) {
                ((ItemViewHolder) holder).nameTv.setText(driverBean.getDriverName());
                ((ItemViewHolder) holder).nameTv.setVisibility(View.VISIBLE);
            } else {
                ((ItemViewHolder) holder).nameTv.setVisibility(View.GONE);
            }
            ((ItemViewHolder) holder).deleteIv.setVisibility(isHidden ? View.GONE : View.VISIBLE);

            ((ItemViewHolder) holder).deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The bean captured at bind time is passed on. If no listener is set, the tap
                    // only redraws the list.
                    if (gridDeleteListener != null) {

                        gridDeleteListener.delete(driverBean);
                    }
                    notifyDataSetChanged();

                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero cells, with no placeholder.
        if (data == null || data.size() == 0) {
            return 0;
        }
        return data.size() ;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView carNumTv,nameTv;
        ImageView deleteIv;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            carNumTv = (TextView) itemView.findViewById(R.id.tv_carNumber);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            deleteIv = (ImageView) itemView.findViewById(R.id.tv_delete);


        }
    }

    public void setGridDeleteListener(GridDeleteListener gridDeleteListener) {
        this.gridDeleteListener = gridDeleteListener;
    }

    public interface GridDeleteListener {
        void delete(DriverBean driverBean);
    }


}
