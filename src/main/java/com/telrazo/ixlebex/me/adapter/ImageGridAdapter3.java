/*
 * Lays out certification images in rows of three, each row an ItemCarGroupCertify that receives
 * the whole list plus a start and end index, followed by one confirm button row. dealImage keeps
 * an add placeholder entry in the list while it is below the fragment's maxImageCount, so the
 * placeholder takes a grid slot like any image. Row events go to an optional GridListener: the
 * button calls save, and each image row passes on showPop and delete.
 */
package com.telrazo.ixlebex.me.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.me.bean.CarCertifyImage;
import com.telrazo.ixlebex.me.frg.CarGroupCertifyInfoNewFrg;
import com.telrazo.ixlebex.me.item.ItemCarGroupCertify;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆认证图片网格
 */
public class ImageGridAdapter3 extends RecyclerView.Adapter {
    private Context context;

    /**
     * Flat image list that rows slice three at a time; it may be null until set, which
     * getItemCount treats as no rows.
     */
    List<CarCertifyImage> imageUrlList;

    int itemWidth;

    public ImageGridAdapter3(Context context) {
        this.context = context;
        itemWidth = DimenTool.getWidthPx(context) - DimenTool.dip2px(context, 42);
    }

    public ImageGridAdapter3(Context context, List<CarCertifyImage> imageUrlList) {
        this.context = context;
        this.imageUrlList = imageUrlList;
        itemWidth = DimenTool.getWidthPx(context) - DimenTool.dip2px(context, 42);
        // Runs on the given list, so the caller's list may gain or lose the placeholder.
        dealImage();
    }

    /**
     * Wraps each URL as a remote CarCertifyImage; dealImage is not called, so no add placeholder
     * is appended, and a null list yields zero rows.
     */
    public ImageGridAdapter3(Fragment fragment, List<String> imageUrlList) {
        this.context = fragment.getActivity();
        this.imageUrlList = new ArrayList<>();
        for (int i = 0; imageUrlList != null && i < imageUrlList.size(); i++) {
            CarCertifyImage image = new CarCertifyImage();
            image.setLocal(false);
            image.setNetUrl(imageUrlList.get(i));
            this.imageUrlList.add(image);
        }
    }


    /**
     * Normalises the new list before the redraw so the placeholder is in place when rows are
     * counted.
     */
    public void setImageUrl(List<CarCertifyImage> imageUrlList) {
        this.imageUrlList = imageUrlList;
        dealImage();
        notifyDataSetChanged();
    }

    /**
     * Keeps at most one add placeholder, CarCertifyImage(0), while below maxImageCount, and
     * removes it above the limit. A null or empty input is replaced by a new list holding
     * only the placeholder; otherwise the passed list itself is modified. contains and remove
     * depend on CarCertifyImage equality.
     */
    public void dealImage() {
        if (imageUrlList == null || imageUrlList.size() == 0) {
            imageUrlList = new ArrayList<>();
            imageUrlList.add(new CarCertifyImage(0));
        } else if (imageUrlList.size() < CarGroupCertifyInfoNewFrg.maxImageCount) {
            if (!imageUrlList.contains(new CarCertifyImage(0))) {
                imageUrlList.add(new CarCertifyImage(0));
            }
        } else if (imageUrlList.size() > CarGroupCertifyInfoNewFrg.maxImageCount) {
            imageUrlList.remove(new CarCertifyImage(0));
        }

    }


    @Override
    public int getItemViewType(int position) {
        // The button row follows ceil(size / 3) image rows; e.g. 6 items put it at position 2, and
        // 7 items at position 3.
        if (imageUrlList.size() % 3 == 0) {
            if (position == imageUrlList.size() / 3) {
                return -1;
            } else {
                return 0;
            }
        } else {
            if (position == imageUrlList.size() / 3 + 1) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The confirm button spans the width with 12dp side margins and 50dp vertical margins.
        if (viewType == -1) {
            TextView textView = new TextView(context);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DimenTool.dip2px(context, 50));
            layoutParams.setMargins(DimenTool.dip2px(context, 12), DimenTool.dip2px(context, 50),
                    DimenTool.dip2px(context, 12), DimenTool.dip2px(context, 50));
            textView.setBackgroundResource(R.drawable.green_big_btn_new);
            textView.setGravity(Gravity.CENTER);
            textView.setText("确定");
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setLayoutParams(layoutParams);
            return new BtnHolder(textView);
        } else {
            ItemCarGroupCertify view = ItemCarGroupCertify.build(context);
            return new ImageHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BtnHolder) {
            ((BtnHolder) holder).view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // save is skipped when no GridListener is set.
                    if (listener != null) {
                        listener.save();
                    }
                }
            });
        } else if (holder instanceof ImageHolder) {
            ((ImageHolder) holder).view.setUploadSuccessListener(new ItemCarGroupCertify.UploadSuccessListener() {
                @Override
                public void showPop() {
                    if (listener != null) {
                        listener.showPop();
                    }
                }

                // Upload completions stop here; GridListener.uploadFinish is not called anywhere
                // in this adapter.
                @Override
                public void uploadFinish(CarCertifyImage certifyImage) {
                }

                @Override
                public void delete(CarCertifyImage certifyImage) {
                    if (listener != null) {
                        listener.delete(certifyImage);
                    }
                }
            });
            // Each row gets a half-open slice [start, end) of the shared list; with 7 items, row 0
            // is [0,3) and row 1 is [3,6), while row 2, not below 7 / 3 = 2, takes 7 % 3 = 1 item
            // for [6,7).
            int startIndex = position * 3;
            int endIndex = 0;
            if (position < imageUrlList.size() / 3) {
                endIndex = startIndex + 3;
            } else {
                if (imageUrlList.size() % 3 != 0) {
                    endIndex = startIndex + imageUrlList.size() % 3;
                } else {
                    endIndex = startIndex + 3;
                }
            }
            ((ImageHolder) holder).view.setData(imageUrlList, startIndex, endIndex);
        }

    }


    @Override
    public int getItemCount() {
        // Rows are ceil(size / 3) plus the button row: 6 items give 3 and 7 give 4; a null or
        // empty list shows nothing, not even the button.
        if (imageUrlList == null || imageUrlList.size() == 0) {
            return 0;
        } else {
            if (imageUrlList.size() % 3 == 0) {
                return imageUrlList.size() / 3 + 1;
            } else {
                return imageUrlList.size() / 3 + 1 + 1;
            }
        }
    }


    public class ImageHolder extends RecyclerView.ViewHolder {
        ItemCarGroupCertify view;

        public ImageHolder(View itemView) {
            super(itemView);
            view = (ItemCarGroupCertify) itemView;
        }
    }

    public class BtnHolder extends RecyclerView.ViewHolder {
        TextView view;

        public BtnHolder(View itemView) {
            super(itemView);
            view = (TextView) itemView;
        }
    }

    /**
     * Optional callback target; every call site checks it for null.
     */
    GridListener listener;

    public void setGridListener(GridListener listener) {
        this.listener = listener;
    }

    public interface GridListener {
        void showPop();

        void save();

        void uploadFinish(CarCertifyImage certifyImage);

        void delete(CarCertifyImage certifyImage);

    }
}
