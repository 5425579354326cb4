/*
 * Lists car news items in a RecyclerView, or a single empty-state row with a placeholder image and
 * text when the list is null or empty. getItemViewType returns 2 for every row when there is data
 * and 1 otherwise, which matches getItemCount returning the list size or 1. A news row shows the
 * title, an optional label, the formatted time and, when a URL is present, a square thumbnail
 * loaded through Volley's ImageLoader. Tapping a row opens the detail screen with that news item
 * as an extra.
 */
package com.telrazo.ixlebex.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.makeramen.RoundedImageView;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.community.bean.CarNews;
import com.telrazo.ixlebex.main.activity.CarNewsDetailActivity;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;

import java.util.List;

public class CarNewsAdapter extends RecyclerView.Adapter {

    Context context;
    List<CarNews> carNewsList;

    /**
     * 80dp in pixels, used both for the thumbnail's square layout size and as the maximum width
     * and height passed to the image request.
     */
    int imageWidth;

    public CarNewsAdapter(Context context) {
        this.context = context;
        imageWidth = DimenTool.dip2px(context, 80);
    }

    public CarNewsAdapter(Context context, List<CarNews> carNewsList) {
        this.context = context;
        imageWidth = DimenTool.dip2px(context, 80);
        this.carNewsList = carNewsList;
    }

    /**
     * Replaces the list without notifying the adapter; the caller must refresh.
     */
    public void setCarNewsList(List<CarNews> carNewsList) {
        this.carNewsList = carNewsList;
    }

    /**
     * There is no header row, so a position indexes carNewsList directly.
     */
    @Override
    public int getItemViewType(int position) {
        if (carNewsList == null || carNewsList.size() == 0) {
            return 1;
        }
        return 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with a null parent. The thumbnail is then given fixed square params
        // anchored to the right, replacing whatever the XML declared.
        if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_car_news, null);
            RoundedImageView roundedImageView = view.findViewById(R.id.carNewsImage);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(imageWidth, imageWidth);
            p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            roundedImageView.setLayoutParams(p);
            return new CarNewsViewHolder(view);
        } else {

            int margin = DimenTool.dip2px(context, 10);

            View view = LayoutInflater.from(context).inflate(R.layout.arround_empty_view, parent, false);
            // The height is DimenTool.getHeightPx minus 310dp in pixels. For example, if those
            // calls give 1920 and 930, the empty view is 990 px tall, with a 10dp margin on each
            // side.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.getHeightPx(context) - DimenTool.dip2px(context, 110 + 200));
            params.setMargins(margin, margin, margin, margin);
            view.setLayoutParams(params);

            ImageView imageView = view.findViewById(R.id.hintImage);
            TextView textView = view.findViewById(R.id.token_title_tv);

            imageView.setImageResource(R.drawable.qy_default_page);
            textView.setText("暂无数据");
            return new EmptyAdapter(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof CarNewsViewHolder) {
            // A missing title is set to an empty string so a recycled holder does not keep the
            // previous item's text.
            if (!TextUtils.isEmpty(carNewsList.get(position).newsTitle)) {
                ((CarNewsViewHolder) holder).titleText.setText(carNewsList.get(position).newsTitle);
            } else {
                ((CarNewsViewHolder) holder).titleText.setText("");
            }

            // Without a label the view is hidden and also cleared, again so recycled rows carry
            // nothing over.
            if (!TextUtils.isEmpty(carNewsList.get(position).label)) {
                ((CarNewsViewHolder) holder).labelTv.setVisibility(View.VISIBLE);
                ((CarNewsViewHolder) holder).labelTv.setText(carNewsList.get(position).label);
            } else {
                ((CarNewsViewHolder) holder).labelTv.setVisibility(View.GONE);
                ((CarNewsViewHolder) holder).labelTv.setText("");
            }

            TimeStamp timeStamp = TimeStamp.newInstanceHaomiao(carNewsList.get(position).newsTime);
            ((CarNewsViewHolder) holder).timeText.setText(timeStamp.toStringMD3());

            // A recycled holder may still have a request pending for its old item. Cancelling it
            // stops that response from filling this row's thumbnail.
            if (((CarNewsViewHolder) holder).imageContainer != null) {
                ((CarNewsViewHolder) holder).imageContainer.cancelRequest();
                ((CarNewsViewHolder) holder).imageContainer = null;
            }
            // The path is resolved through Rop.getUrl, and the loading drawable is used both while
            // loading and on error.
            if (!TextUtils.isEmpty(carNewsList.get(position).newsFirstImageUrl)) {
                ((CarNewsViewHolder) holder).roundedImageView.setVisibility(View.VISIBLE);
                ((CarNewsViewHolder) holder).imageContainer = BaseVolley.getImageLoader(context).get(Rop.getUrl(context, carNewsList.get(position).newsFirstImageUrl), ImageLoader.getImageListener(((CarNewsViewHolder) holder).roundedImageView, R.drawable.pic_ctt_loading, R.drawable.pic_ctt_loading), imageWidth, imageWidth);
            } else {
                ((CarNewsViewHolder) holder).roundedImageView.setVisibility(View.GONE);
            }

            ((CarNewsViewHolder) holder).parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = CarNewsDetailActivity.intentBuilder(context);
                    // The item is looked up by the holder's position at tap time. putExtra accepts
                    // CarNews only because it is Serializable or Parcelable.
                    intent.putExtra("carNews", carNewsList.get(holder.getAdapterPosition()));
                    context.startActivity(intent);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null or empty list still yields one row, the empty view.
        if (carNewsList != null && carNewsList.size() > 0) {
            return carNewsList.size();
        }
        return 1;
    }

    public class CarNewsViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView timeText;

        TextView labelTv;

        RoundedImageView roundedImageView;
        RelativeLayout parentLayout;
        /**
         * Tracks this holder's in-flight image request so the next bind can cancel it.
         */
        ImageLoader.ImageContainer imageContainer;


        public CarNewsViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.title_tv);
            timeText = view.findViewById(R.id.time_tv);
            roundedImageView = view.findViewById(R.id.carNewsImage);
            parentLayout = view.findViewById(R.id.lv_parent);
            labelTv = view.findViewById(R.id.tv_label);
        }
    }

    public class EmptyAdapter extends RecyclerView.ViewHolder {

        View view;

        public EmptyAdapter(View view) {
            super(view);
            this.view = view;
        }

    }
}
