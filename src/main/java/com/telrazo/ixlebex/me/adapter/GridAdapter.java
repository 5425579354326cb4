/*
 * Backs a ListView-style grid of certification images, with one extra trailing position that shows
 * a "确定" button. dealImage normalizes the list so an empty CarCertifyImage(0L) placeholder sits at
 * the end while room remains. getCount adds the button slot, getItemViewType sorts each position
 * into upload slot, button or image, and getView builds or reuses the matching view. setImageUrl
 * swaps in a new list, reruns dealImage and then notifies observers.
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
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.me.bean.CarCertifyImage;
import com.telrazo.ixlebex.me.frg.CarGroupCertifyInfoNewFrg;
import com.telrazo.ixlebex.me.item.ImageGridItem;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时添加图片
 */
public class GridAdapter extends BaseAdapter {
    /**
     * Entries shown by the grid. This may be the caller's own list, which dealImage then changes
     * in place. It stays null when only the Context constructor is used.
     */
    List<CarCertifyImage> imageUrlList;
    private Context context;
    /**
     * Screen width minus 42dp, in pixels. For example, 1080px at density 3 gives 1080 - 126 = 954.
     * The Fragment constructor leaves it at 0.
     */
    int itemWidth;
    GridListener listener;

    public GridAdapter(Context context) {
        this.context = context;

        itemWidth = DimenTool.getWidthPx(context)- DimenTool.dip2px(context, 42);
    }

    public GridAdapter(Context context, List<CarCertifyImage> imageUrlList) {
        this.context = context;
        this.imageUrlList = imageUrlList;

        itemWidth = DimenTool.getWidthPx(context)- DimenTool.dip2px(context, 42);
        dealImage();
    }

    /**
     * Wraps each remote path as a non-local CarCertifyImage in a new list, and a null netList
     * gives an empty list. This constructor skips dealImage, so no placeholder is appended here.
     */
    public GridAdapter(Fragment fragment, List<String> netList) {
        this.context = fragment.getActivity();
        this.imageUrlList = new ArrayList<>();
        for (int i = 0; netList != null && i < netList.size(); i++) {
            CarCertifyImage carCertifyImage = new CarCertifyImage();
            carCertifyImage.setLocal(false);
            carCertifyImage.setNetUrl(netList.get(i));
            imageUrlList.add(carCertifyImage);
        }
    }

    /**
     * Replaces the list, normalizes it with dealImage, then asks the attached view to redraw.
     */
    public void setImageUrl(List<CarCertifyImage> imageUrlList) {
        this.imageUrlList = imageUrlList;
        dealImage();

        notifyDataSetChanged();
    }

    /**
     * Keeps an empty placeholder image at the end while fewer than the maximum images are present.
     */
    public void dealImage() {
        // A missing or empty list is swapped for a fresh list holding only the placeholder, so the
        // grid still offers one upload slot.
        if (imageUrlList == null || imageUrlList.size() == 0) {
            imageUrlList = new ArrayList<>();
            imageUrlList.add(new CarCertifyImage(0L));
        } else {
            // Below maxImageCount, exactly one placeholder is added if none matches. At or above
            // it, not counting the placeholder itself, a matching placeholder is removed. Both
            // changes are made on the caller's list in place.
            if (imageUrlList.size() < CarGroupCertifyInfoNewFrg.maxImageCount && !imageUrlList.contains(new CarCertifyImage(0L))) {
                imageUrlList.add(new CarCertifyImage(0L));
            } else if (imageUrlList.size() > CarGroupCertifyInfoNewFrg.maxImageCount) {
                imageUrlList.remove(new CarCertifyImage(0L));
            }
        }
    }

    @Override
    public int getCount() {
        // One more than the entries, for the button position. A list of 3 reports 4, with the
        // button at position 3.
        return imageUrlList.size() + 1;
    }

    /**
     * Positions map to no data object or stable id here, and getView reads imageUrlList directly.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 for an in-range, non-null entry with both URLs empty, which is the upload
        // slot. It returns 1 at position == size for the button and 0 otherwise, including null
        // entries. With [image, placeholder], positions 0, 1 and 2 give 0, -1 and 1. -1 equals
        // AdapterView.ITEM_VIEW_TYPE_IGNORE, so the list does not recycle upload-slot views.
        if (imageUrlList == null || imageUrlList.size() == 0) {
            return -1;
        } else {
            if (!(imageUrlList.size() <= position || imageUrlList.get(position) == null || !TextUtils.isEmpty(imageUrlList.get(position).getLocalUrl()) || !TextUtils.isEmpty(imageUrlList.get(position).getNetUrl()))) {
                return -1;
            } else if (position == imageUrlList.size()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each branch reuses convertView only when its tag, which every new view sets to itself,
        // has the type that branch needs. Otherwise it builds a fresh view, since a recycled view
        // may belong to another type.
        if (getItemViewType(position) == -1) {
            View view;
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_upload_image, null);
                view.setTag(view);
            } else if (convertView.getTag() instanceof View) {
                view = (View) convertView.getTag();
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_upload_image, null);
                view.setTag(view);
            }

            return view;
        } else if (getItemViewType(position) == 1) {
            TextView view;

            if (convertView == null) {
                view = new TextView(context);
                // The button is full width and 50dp tall, with 12dp side margins and 50dp top and
                // bottom margins. The fallback branch below builds it identically.
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.dip2px(context, 50));
                layoutParams.setMargins(DimenTool.dip2px(context, 12), DimenTool.dip2px(context, 50), DimenTool.dip2px(context, 12), DimenTool.dip2px(context, 50));
                view.setBackgroundResource(R.drawable.green_big_btn_new);
                view.setGravity(Gravity.CENTER);
                view.setText("确定");
                view.setTextColor(Color.WHITE);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                view.setLayoutParams(layoutParams);
                view.setTag(view);
            } else if (convertView.getTag() instanceof TextView) {
                view = (TextView) convertView.getTag();
            } else {
                view = new TextView(context);
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.dip2px(context, 50));
                layoutParams.setMargins(DimenTool.dip2px(context, 12), DimenTool.dip2px(context, 50), DimenTool.dip2px(context, 12), DimenTool.dip2px(context, 50));
                view.setBackgroundResource(R.drawable.green_big_btn_new);
                view.setGravity(Gravity.CENTER);
                view.setText("确定");
                view.setTextColor(Color.WHITE);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                view.setLayoutParams(layoutParams);
                view.setTag(view);
            }
            return view;
        } else {
            ImageGridItem view;
            if (convertView == null) {
                view = ImageGridItem.build(context);
                view.setTag(view);
            } else if (convertView.getTag() instanceof ImageGridItem) {
                view = (ImageGridItem) convertView.getTag();
            } else {
                view = ImageGridItem.build(context);
                view.setTag(view);
            }

            view.setUploadSuccessListener(new ImageGridItem.UploadSuccessListener() {
                @Override
                public void uploadFinish(CarCertifyImage carCertifyImage) {
                }
            });

            return view;
        }
    }

    public void setGridListener(GridListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for a delete, a showPop request, a finished upload and a save.
     */
    public interface GridListener {
        void delete(CarCertifyImage carCertifyImage);

        void showPop();

        void uploadFinish(CarCertifyImage carCertifyImage);

        void save();


    }
}
