/*
 * Lists certification history items, or a single "no data" placeholder row when the list is empty.
 * Each real row is a CarGroupCertifyHistoryItem view. Its close callback is forwarded to
 * CloseListener with the row's current adapter position, and the owner decides what to remove.
 */
package com.telrazo.ixlebex.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.me.bean.CertifyHistoryBean;
import com.telrazo.ixlebex.me.item.CarGroupCertifyHistoryItem;
import com.telrazo.ixlebex.me.item.CertifyHistoryItem;

import java.util.List;

public class CarGroupCertifyHitoryAdapter extends RecyclerView.Adapter {
    Context context;
    List<CertifyHistoryBean> data;
    CloseListener closeListener;

    public CarGroupCertifyHitoryAdapter(Context context, List<CertifyHistoryBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<CertifyHistoryBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the whole list, not on the position. An empty list makes every row,
        // which is only the placeholder row, type -1.
        if (data == null || data.size() == 0) {
            return -1;
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == -1) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_car_group_empty, null);
            // Match-parent on both sides lets the placeholder fill the list area.
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
            return new EmptyViewHolder(view);
        } else {
            return new ItemViewHolder(CarGroupCertifyHistoryItem.build(context));

        }
    }

    @Override
    public void onBindViewHolder( @NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).textView.setText("暂无数据");

        } else if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).item.setData(data.get(position));
            ((ItemViewHolder) holder).item.setListener(new ImageGridAdapter2.CloseListener() {
                @Override
                public void close() {
                    if (closeListener != null)
                        closeListener.close(holder.getAdapterPosition());
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows at all. An empty list gives one placeholder row, as handled
        // below.
        if (data == null) {
            return 0;
        }
        if (data.size() == 0) {
            return 1;//空布局
        }
        return data.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        CarGroupCertifyHistoryItem item;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            item = (CarGroupCertifyHistoryItem) itemView;
        }
    }
    public class ItemViewHolder2 extends RecyclerView.ViewHolder {
        CertifyHistoryItem item;

        public ItemViewHolder2(@NonNull View itemView) {
            super(itemView);
            item = (CertifyHistoryItem) itemView;
        }
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Receives the adapter position of the row whose close control was tapped.
     */
    public interface CloseListener {
        void close(int index);
    }

}
