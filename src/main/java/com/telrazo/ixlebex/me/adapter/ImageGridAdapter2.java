/*
 * Shows a list of image URLs as a three-column grid of square tiles, folded by default to the
 * first nine. getItemCount and getItemViewType together decide the rows: one text row for a null
 * or empty list, one image tile per URL, and a trailing collapse tile at index size. The collapse
 * tile appears only while the grid is expanded with more than nine URLs. The shared isOpen flag is
 * set by the overlay on the ninth tile and cleared by the collapse tile, and each change is
 * followed by notifyDataSetChanged so counts and types are recomputed. Tapping a loaded image
 * opens PhotoViewActivity with all non-empty URLs.
 */
package com.telrazo.ixlebex.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.me.item.ImageGridItem;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟朋友圈图片列表的适配器
 */
public class ImageGridAdapter2 extends RecyclerView.Adapter {
    private Context context;

    /**
     * Source URLs in display order, possibly null; null entries are skipped at bind time and empty
     * strings show a bundled placeholder image.
     */
    List<String> imageUrlList;
    /**
     * True once the grid is expanded past defaultImageCount; getItemCount and onBindViewHolder
     * both read it, so every change must be followed by notifyDataSetChanged.
     */
    boolean isOpen;
    int defaultImageCount = 9;//默认展示的图片数量，不超过时全部展示
    /**
     * Side length in pixels of every square tile, and also the decode size requested from Fresco.
     */
    int itemWidth;


    public ImageGridAdapter2(Context context, List<String> imageUrlList) {
        this.context = context;
        this.imageUrlList = imageUrlList;
        // Three tiles share the screen width minus 42dp; e.g. 1080px wide at density 3 gives (1080
        // - 126) / 3 = 318px.
        itemWidth = (DimenTool.getWidthPx(context) - DimenTool.dip2px(context, 42)) / 3;
    }

    /**
     * Replaces the list without resetting isOpen, recomputes the tile size and redraws every row.
     */
    public void setImageUrl(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
        itemWidth = (DimenTool.getWidthPx(context) - DimenTool.dip2px(context, 42)) / 3;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 is the empty-list notice row spanning the full width.
        if (viewType == 1) {
            TextView textView = new TextView(context);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DimenTool.dip2px(context, 45));
            layoutParams.setMargins(0, DimenTool.dip2px(context, 14), 0, DimenTool.dip2px(context, 35));
            textView.setText("暂未上传");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            textView.setTextColor(Color.parseColor("#f0f3f9"));
            textView.setGravity(Gravity.CENTER);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setLayoutParams(layoutParams);
            return new EmptyViewHolder(textView);
        } else if (viewType == 2) {
            // Type 2, the collapse tile, has the same square size as an image so it sits in the
            // grid as one more cell.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemWidth, itemWidth);
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setText("收起");
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setBackgroundColor(Color.parseColor("#CED8E2"));
            textView.setLayoutParams(layoutParams);
            return new CloseViewHolder(textView);
        } else {
            ImageGridItem view = ImageGridItem.build(context);
            view.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemWidth));
            return new ImageHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list still yields one row (see getItemCount), so that single position maps to
        // type 1.
        if (imageUrlList == null || imageUrlList.size() == 0) {
            return 1;
        } else if (position == imageUrlList.size()) {
            return 2;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyHolder) {
        } else if (holder instanceof ImageHolder) {
            // A null entry returns before any image, delete icon, listener or overlay is set on
            // the tile.
            if (imageUrlList.get(position) == null) {
                return;
            }
            String s = imageUrlList.get(position);
            Uri uri;
            if (!TextUtils.isEmpty(s)) {
                uri = Uri.parse(Rop.getUrl(context, s));
                // Decoding is capped at the tile size, so large originals are downsampled before
                // display.
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(itemWidth, itemWidth))
                        .build();


                PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest);
                // Passing the holder's current controller lets Fresco reuse it when the view is
                // recycled instead of building a new one.
                AbstractDraweeController controller = controllerBuilder
                        .setOldController(((ImageHolder) holder).imageView
                                .getController())
                        .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        }).build();

                ((ImageHolder) holder).imageView.setController(controller);
                ((ImageHolder) holder).deleteTv.setVisibility(View.GONE);
                ((ImageHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The viewer gets every non-empty URL in list order, and the tapped tile's
                        // place among those URLs as the start index.
                        List<ImageBean> imageBeanList = new ArrayList<>();
                        // Read at click time, so it reflects the current adapter position rather
                        // than the one at bind; a NO_POSITION value of -1 counts nothing and opens
                        // at index 0.
                        int clickedPosition = holder.getAdapterPosition();
                        int startIndex = 0;
                        for (int i = 0; i < imageUrlList.size(); i++) {
                            if (!TextUtils.isEmpty(imageUrlList.get(i)) || !TextUtils.isEmpty(imageUrlList.get(i))) {
                                // Example: for [a, "", b, c] and a tap on position 3, entries 0
                                // and 2 are counted, so startIndex is 2 and the viewer opens on c
                                // in [a, b, c].
                                if (i < clickedPosition) {
                                    startIndex++;
                                }
                                ImageBean bean = new ImageBean();
                                bean.isLocal = false;
                                bean.url = (imageUrlList.get(i));
                                imageBeanList.add(bean);
                            }
                        }
                        Intent intent = PhotoViewActivity.intentBuilder(context);
                        intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) imageBeanList);
                        intent.putExtra("index", startIndex);
                        context.startActivity(intent);
                    }
                });
            } else {
                // Empty strings show a packaged resource instead and get no click listener from
                // this branch.
                uri = Uri.parse("res://com.telrazo.ixlebex/2131232385");
                ((ImageHolder) holder).imageView.setImageURI(uri);
                ((ImageHolder) holder).deleteTv.setVisibility(View.GONE);
            }

            ((ImageHolder) holder).hintTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a folded grid reacts; expanding raises getItemCount from 9 to size + 1.
                    if (!isOpen) {
                        isOpen = true;
                        notifyDataSetChanged();
                    }
                }
            });
            // Holders are reused, so every tile must set the overlay's visibility; e.g. with 12
            // URLs folded, only tile 8 shows the expand label and all others hide it.
            if (imageUrlList.size() <= defaultImageCount) {
                ((ImageHolder) holder).hintTv.setVisibility(View.GONE);
            } else {
                if (isOpen) {
                    ((ImageHolder) holder).hintTv.setVisibility(View.GONE);
                } else {
                    if (position == defaultImageCount - 1) {
                        ((ImageHolder) holder).hintTv.setText("展开\n全部");
                        ((ImageHolder) holder).hintTv.setVisibility(View.VISIBLE);
                        ((ImageHolder) holder).hintTv.setBackgroundColor(context.getResources().getColor(R.color.car_leader_image_item_trans_bg));
                    } else {
                        ((ImageHolder) holder).hintTv.setVisibility(View.GONE);
                    }
                }
            }
        } else if (holder instanceof CloseViewHolder) {
            ((CloseViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collapsing drops the count back to nine; closeListener runs after the
                    // refresh is posted.
                    if (isOpen) {
                        isOpen = false;
                        notifyDataSetChanged();
                        if (closeListener != null) {
                            closeListener.close();
                        }
                    }
                }
            });
        }

    }


    @Override
    public int getItemCount() {
        // Example counts: null or empty gives 1 notice row; up to 9 URLs give one row each; 12
        // URLs give 9 folded and 13 expanded (12 images plus the collapse tile).
        if (imageUrlList == null || imageUrlList.size() == 0) {
            return 1;
        } else {
            if (imageUrlList.size() <= defaultImageCount) {
                return imageUrlList.size();
            } else {
                if (isOpen) {
                    return imageUrlList.size() + 1;
                } else {
                    return defaultImageCount;
                }
            }
        }
    }


    /**
     * Views are looked up inside ImageGridItem; hintTv carries the expand overlay's text and tap
     * handler.
     */
    public class ImageHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imageView;
        ImageGridItem view;
        ImageView deleteTv;
        TextView hintTv;

        public ImageHolder(View itemView) {
            super(itemView);
            view = (ImageGridItem) itemView;
            imageView = view.findViewById(R.id.iv_info);
            deleteTv = view.findViewById(R.id.tv_delete);
            hintTv = view.findViewById(R.id.tv_fail);
        }
    }

    public class CloseViewHolder extends RecyclerView.ViewHolder {

        public CloseViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class EmptyHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public EmptyHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }


    /**
     * Optional; when null the collapse tile only folds the grid.
     */
    CloseListener closeListener;

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Called once per collapse, after isOpen is cleared.
     */
    public interface CloseListener {
        void close();
    }


}
