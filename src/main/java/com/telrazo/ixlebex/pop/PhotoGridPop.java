/*
 * Shows photo albums as a grid of square cells. Cell 0 covers all images, and each later cell
 * covers one key of the map passed to setData. afterView runs once the grid is bound: it sets the
 * column count, the cell size and image loader, creates the lists and installs the click handler.
 * setData flattens the map into keyList and allImageList, then creates the adapter or refreshes
 * it. A click passes the position, that cell's image list and a title to the ItemClickListener.
 * setData uses the lists created in afterView, so it must be called after afterView.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.item.PhotoGridItem;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.utl.AsyncImageLoader;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.pop_photo_grid)
public class PhotoGridPop extends LinearLayout {
    public interface ItemClickListener {
        /**
         * Receives the clicked position, that cell's images and its title: "全部" for position 0,
         * otherwise the map key.
         */
        void setItemClick(int position, List<ImageBean> list, String Title);
    }

    /**
     * Every image from every map value, joined in key iteration order.
     */
    List<ImageBean> allImageList;

    public PhotoGridPop(Context context) {
        super(context);
    }

    public static PhotoGridPop build(Context context) {
        return PhotoGridPop_.build(context);
    }

    int perRowCount = 3;
    ItemClickListener listener;
    int imageWidth = 0;
    AsyncImageLoader imageLoader;

    @AfterViews
    public void afterView() {
        gridView.setNumColumns(perRowCount);
        // Cell side length is the screen width minus 30dp, divided by the column count. For
        // example, a 1080px screen with 30dp equal to 90px gives (1080-90)/3 = 330px.
        imageWidth = (DimenTool.getWidthPx(getContext()) - DimenTool.dip2px(getContext(), 30)) / perRowCount;
        imageLoader = new AsyncImageLoader(imageWidth, imageWidth, getContext());
        // setData clears and fills these lists, which is why it needs afterView to have run first.
        keyList = new ArrayList<>();
        allImageList = new ArrayList<>();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                if (listener != null) {
                    // position 0 is the "all" entry, the rest map to keyList
                    if (index == 0) {
                        if (allImageList != null && allImageList.size() > 0) {
                            listener.setItemClick(index, allImageList, "全部");
                        }
                    } else {
                        if (imageMap != null && imageMap.size() > 0) {
                            // Positions after 0 are shifted by one into keyList; for example,
                            // index 2 reads keyList.get(1) and that key's images.
                            listener.setItemClick(index, imageMap.get(keyList.get(index - 1)), keyList.get(index - 1));
                        }
                    }
                }
            }
        });
    }


    Map<String, List<ImageBean>> imageMap;
    List<String> keyList;


    /**
     * A null map is ignored. Keys and images already held are cleared and replaced by those of
     * the new map.
     */
    public void setData(Map<String, List<ImageBean>> imageMap) {
        if (imageMap == null) return;
        this.imageMap = imageMap;
        keyList.clear();
        allImageList.clear();
        // keyList and allImageList are filled in the same pass, so cell n always shows
        // keyList[n-1] in the map's iteration order.
        for (String key : imageMap.keySet()) {
            keyList.add(key);
            allImageList.addAll(imageMap.get(key));
        }
        // The first accepted map creates the adapter; later maps only refresh it.
        if (adapter == null) {
            adapter = new MyAdpater();
            gridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    @ViewById
    GridView gridView;

    MyAdpater adapter;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public class MyAdpater extends BaseAdapter {
        @Override
        public int getCount() {
            // One extra cell for the all-images entry, so an empty map still gives 1.
            return keyList != null ? keyList.size() + 1 : 1;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup viewGroup) {
            final PhotoGridItem item;
            if (convertView == null) {
                item = PhotoGridItem.build(getContext());
                ImageView image = item.findViewById(R.id.image);
                RelativeLayout layout = (RelativeLayout) item.findViewById(R.id.layout);
                layout.setLayoutParams(new LayoutParams(imageWidth, imageWidth));
                // The image is 5dp smaller than the cell and anchored bottom-left, which leaves a
                // strip at the top and right edges.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth - DimenTool.dip2px(getContext(), 5), imageWidth - DimenTool.dip2px(getContext(), 5));
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                image.setLayoutParams(params);
                // The item is a third of the full screen width wide, while the inner layout uses
                // imageWidth.
                item.setLayoutParams(new AbsListView.LayoutParams(DimenTool.getWidthPx(getContext()) / 3, ViewGroup.LayoutParams.WRAP_CONTENT));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                item.setTag(item);
            } else {
                item = (PhotoGridItem) convertView.getTag();
            }
            if (index == 0) {
                if (allImageList != null && allImageList.size() > 0) {
                    // Cell 0 shows the first image overall and the total image count; if there are
                    // no images, the cell is left unchanged.
                    item.update(imageLoader, "全部", allImageList.get(index).path, allImageList.size());
                }
            } else {
                String key = keyList.get(index - 1);
                // Each key's list must be non-empty, because its first image is read as the cover
                // and its size is shown as the count.
                item.update(imageLoader, key, imageMap.get(key).get(0).path, imageMap.get(key).size());
            }
            return item;
        }


    }
}
