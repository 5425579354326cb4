/*
 * A popup view that shows image albums in a grid, with an "all images" cell first and then one
 * cell per album. setData flattens the given map into keyList (album names) and allImageList
 * (every image, in key order), and the adapter and click listener both read those shared fields. A
 * grid position is turned into an image list and a name and passed to ItemClickListener. The
 * constructor inflates the layout and then calls afterView, which must run before setData because
 * it creates the two lists that setData clears and fills.
 */
package com.ixlebex.ewingswebview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telrazo.ixlebex.item.PhotoGridItem;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.utl.AsyncImageLoader;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择图片 popupview
 *
 */

public class PhotoGridPop extends LinearLayout{
    public interface ItemClickListener{
        public void setItemClick(int position,List<ImageBean> list,String name);
    }
    GridView gridView;
    /**
     * Column count, used both for the grid and to divide the available width.
     */
    int perRowCount = 3;
    MyAdpater adapter;
    int imageWidth = 0;
    List<String> keyList;
    List<ImageBean> allImageList;
    Map<String,List<ImageBean>> imageMap;
    AsyncImageLoader imageLoader;
    ItemClickListener listener;
    public PhotoGridPop(Context context) {
        super(context);
        View v = LayoutInflater.from(context).inflate(R.layout.ewingweb_pop_photo_grid, this);
        gridView = (GridView) v.findViewById(R.id.gridView);
        afterView();
    }

    /**
     * Must run after inflation because it uses gridView. It also creates the lists that setData
     * fills.
     */
    public void afterView() {
        gridView.setNumColumns(perRowCount);
        // Cell side in pixels is the screen width minus 30dp, divided among the columns with
        // integer division; for example, a 1080px screen at density 3 gives (1080 - 90) / 3 = 330.
        imageWidth = (DimenTool.getWidthPx(getContext()) - DimenTool.dip2px(
                getContext(), 30)) / perRowCount;
        // The loader is sized to the cell so that decoded images match one square.
        imageLoader = new AsyncImageLoader(imageWidth, imageWidth,getContext());
        keyList = new ArrayList<>();
        allImageList = new ArrayList<>();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (listener != null){
                    // Position 0 is the combined cell, so album cells are shifted by one into
                    // keyList; for example, position 2 maps to keyList.get(1). Clicks on an empty
                    // combined list, or before any data is set, do nothing.
                    if (position == 0){
                        if (allImageList != null && allImageList.size() > 0){
                            listener.setItemClick(position,allImageList,"全部");
                        }
                    }else{
                        if (imageMap != null && imageMap.size() > 0){
                            listener.setItemClick(position,imageMap.get(keyList.get(position-1)),keyList.get(position-1));
                        }
                    }

                }
            }
        });
    }

    public void setData(Map<String,List<ImageBean>> map){
        if(map == null){
            return ;
        }

        imageMap = map;
        // The lists are cleared rather than replaced because the adapter reads these same objects.
        keyList.clear();
        allImageList.clear();
        for (String key:imageMap.keySet()) {
            keyList.add(key);
            // Every map value must be non-null, or addAll throws.
            allImageList.addAll(map.get(key));
        }
        // The first call attaches a new adapter, and later calls only refresh it.
        if (adapter == null){
            adapter = new MyAdpater();
            gridView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    public void setListener(ItemClickListener l){
        listener = l;
    }

    public class MyAdpater extends BaseAdapter{

        @Override
        public int getCount() {
            if (keyList != null){
                // Always one more than the album count, so an empty map still shows the combined
                // cell.
                return keyList.size()+1;
            }
            return 1;
        }

        @Override
        public Object getItem(int i) {
            // Clicks work from position alone, so getItem and getItemId are not relied on.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            PhotoGridItem item = null;
            // Sizing is done only when a cell is first built; recycled cells keep their layout and
            // are reached through the tag.
            if (view == null) {
                item = PhotoGridItem.build(getContext());
                ImageView imageView = (ImageView)item.findViewById(R.id.image);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RelativeLayout layout  = (RelativeLayout)item.findViewById(R.id.layout);
                // The outer frame is an imageWidth square, and the image is 5dp smaller, pinned
                // bottom-left, which leaves a gap along the top and right.
                LinearLayout.LayoutParams parms = new LayoutParams(imageWidth,imageWidth);
                layout.setLayoutParams(parms);
                RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(imageWidth-
                        DimenTool.dip2px(getContext(),5),imageWidth-DimenTool.dip2px(getContext(),5));
                rParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                imageView.setLayoutParams(rParams);
                // The cell width is a third of the screen regardless of perRowCount.
                item.setLayoutParams(new AbsListView.LayoutParams((DimenTool
                        .getWidthPx(getContext()))/3, ViewGroup.LayoutParams.WRAP_CONTENT));
                item.setTag(item);
            }else{
                item = (PhotoGridItem)view.getTag();
            }

            // If the combined list is empty, a recycled cell keeps whatever it showed before.
            if (i == 0){
                if (allImageList != null && allImageList.size() > 0){
                    // The cover is the first image of the flattened list, and the count is the
                    // total number of images.
                    item.update(imageLoader,"全部",allImageList.get(i).path,allImageList.size());
                }
            }else{
                String key = keyList.get(i-1);
                // Each album list must hold at least one image, because its first entry is used as
                // the cover.
                item.update(imageLoader,key,imageMap.get(key).get(0).path,imageMap.get(key).size());
            }

            return item;
        }
    }
}
