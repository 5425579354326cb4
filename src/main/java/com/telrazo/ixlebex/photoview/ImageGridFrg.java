/*
 * Shows a list of ImageBeans as a three-column grid of square thumbnails, in one of two modes. The
 * static builders pack the list and options into the arguments Bundle, and onViewCreated unpacks
 * them and attaches MyAdapter. In single mode a tap on a cell goes to linsener.OnClick. In
 * multiple-choice mode each cell also gets a gray overlay and a tick icon; tapping the tick
 * toggles the bean's isChoiced and updates imagePathChoiced and choiceCount, within a cap, then
 * reports through linsener.Choiced. getImagePathList hands the chosen paths back to the host.
 */
package com.telrazo.ixlebex.photoview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.ImageLoader;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.utl.AsyncImageLoader;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片 GridView
 */
public class ImageGridFrg extends Fragment {
    GridView gridView;
    List<ImageBean> imageBeanList;
    /**
     * One string per bean, the path for local beans and the url for remote ones; its size is what
     * getCount reports.
     */
    List<String> imagePathList;
    /**
     * Paths of the beans chosen in multiple-choice mode, in the order they were ticked;
     * getImagePathList returns this list.
     */
    List<String> imagePathChoiced;
    AsyncImageLoader imageLoader;
    MyAdapter adapter;
    /**
     * Read from the arguments. A value of 0 or less, which is also what builders without it leave,
     * makes IMAGE_COUNT the cap instead.
     */
    int maxCount;

    private boolean isMultipleChoice;
    int perRowCount = 3;//每行显示个数
    int imageWidth = 0;

    /**
     * Count subtracted from the cap, so only cap minus imageCount cells can be ticked in this
     * grid.
     */
    int imageCount;
    /**
     * Number of cells ticked in this grid, raised and lowered by the tick listener.
     */
    int choiceCount = 0;

    public static final int IMAGE_COUNT = 9;//共选择图片个数

    /**
     * The cast requires an ArrayList, or a ClassCastException is thrown. Without the other keys,
     * onViewCreated reads single mode, imageCount 0 and maxCount 0.
     */
    public static ImageGridFrg newbuild(List<ImageBean> imageList) {
        ImageGridFrg frg = new ImageGridFrg();

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("imageList", (ArrayList<ImageBean>) imageList);

        frg.setArguments(bundle);
        return frg;
    }

    /**
     * Same as above but also sets the mode and imageCount. maxCount stays absent, so the cap is
     * IMAGE_COUNT.
     */
    public static ImageGridFrg newbuild(List<ImageBean> imageList, boolean isMultipleChoice, int count) {
        ImageGridFrg frg = new ImageGridFrg();

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("imageList", (ArrayList<ImageBean>) imageList);
        bundle.putBoolean("isMultipleChoice", isMultipleChoice);
        bundle.putInt("imageCount", count);

        frg.setArguments(bundle);
        return frg;
    }


    /**
     * Adds maxCount, which replaces IMAGE_COUNT as the cap when it is above 0.
     */
    public static ImageGridFrg newbuild2(List<ImageBean> imageList, boolean isMultipleChoice, int count, int maxCount) {
        ImageGridFrg frg = new ImageGridFrg();

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("imageList", (ArrayList<ImageBean>) imageList);
        bundle.putBoolean("isMultipleChoice", isMultipleChoice);
        bundle.putInt("imageCount", count);
        bundle.putInt("maxCount", maxCount);

        frg.setArguments(bundle);
        return frg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.com_telrazo_ixlebex_photoview_frg_image_grid, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        gridView = (GridView) view.findViewById(R.id.gridview);

        // Both lists are created here, so setData and getImagePathList need this method to have
        // run first.
        imagePathList = new ArrayList<String>();
        imagePathChoiced = new ArrayList<String>();

        isMultipleChoice = getArguments().getBoolean("isMultipleChoice", false);
        imageCount = getArguments().getInt("imageCount");
        imageBeanList = getArguments().getParcelableArrayList("imageList");
        maxCount = getArguments().getInt("maxCount");

        gridView.setNumColumns(perRowCount);
        // Screen width minus the 3 dp gaps between columns, split evenly. If the two 3 dp gaps
        // come to 18 px on a 1080 px screen, each cell is (1080-18)/3 = 354 px square.
        imageWidth = (DimenTool.getWidthPx(getActivity()) -
                DimenTool.dip2px(getActivity(), (perRowCount - 1) * 3)) / perRowCount;
        imageLoader = new AsyncImageLoader(imageWidth, imageWidth, getActivity());

        // With an empty or missing list no adapter is attached and only a toast is shown; setData
        // later attaches one.
        if ((imageBeanList != null) && (imageBeanList.size() > 0)) {
            adapter = new MyAdapter();
            gridView.setAdapter(adapter);
            for (int i = 0; i < imageBeanList.size(); i++) {
                if (imageBeanList.get(i).isLocal) {
                    imagePathList.add(imageBeanList.get(i).path);
                } else {
                    imagePathList.add(imageBeanList.get(i).url);
                }
            }
        } else {
            Toast.makeText(getActivity(), "没有图片", Toast.LENGTH_SHORT).show();
        }
    }

    public void setData(List<ImageBean> imageList) {
        if ((imageList != null) && (imageList.size() > 0)) {
            imagePathList.clear();
            this.imageBeanList = imageList;
            for (int i = 0; i < imageBeanList.size(); i++) {
                if (imageBeanList.get(i).isLocal) {
                    imagePathList.add(imageBeanList.get(i).path);
                } else {
                    imagePathList.add(imageBeanList.get(i).url);
                }
            }

            // The adapter can still be null here when the list given at creation was empty.
            if (adapter == null) {
                adapter = new MyAdapter();
                gridView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(getActivity(), "没有图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Backs both modes from imageBeanList and imagePathList. getItem and getItemId return fixed
     * placeholders, so callers cannot use them to identify a cell.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return imagePathList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Reuses convertView by keeping the view itself as its own tag. Listeners are set again on
         * every bind because the captured position changes when a cell is recycled.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (!isMultipleChoice) {
                ImageView imageView = null;

                if (convertView == null) {
                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(imageWidth, imageWidth);
                    imageView = new ImageView(getActivity());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setTag(imageView);
                } else {
                    imageView = (ImageView) convertView.getTag();
                }
                showImage(imageBeanList.get(position), imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (linsener != null) {
                            linsener.OnClick(position, imageBeanList);
                        }
                    }
                });

                return imageView;
            } else {
                RelativeLayout relativeLayout = null;
                final ImageView imageView;
                final ImageView imageViewChoice;
                final ImageView grayImage;

                // Builds a layered cell: the photo, then the overlay, then the tick in the
                // top-right corner. The reuse branch fetches them by child index 0, 1, 2, so this
                // addView order must not change.
                if (convertView == null) {
                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(imageWidth, imageWidth);
                    relativeLayout = new RelativeLayout(getActivity());
                    relativeLayout.setLayoutParams(layoutParams);

                    RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(imageWidth, imageWidth);
                    imageView = new ImageView(getActivity());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setLayoutParams(rLayoutParams);

                    RelativeLayout.LayoutParams rLayoutParams2 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    imageViewChoice = new ImageView(getActivity());
                    imageViewChoice.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageViewChoice.setLayoutParams(rLayoutParams2);

                    grayImage = new ImageView(getActivity());
                    grayImage.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageWidth));
                    // A semi-transparent gray laid over the photo; it is hidden until the cell is
                    // chosen.
                    grayImage.setBackgroundColor(Color.parseColor("#99aaaaaa"));
                    grayImage.setVisibility(View.GONE);

                    relativeLayout.addView(imageView);
                    relativeLayout.addView(grayImage);
                    relativeLayout.addView(imageViewChoice);
                    relativeLayout.setTag(relativeLayout);
                } else {
                    relativeLayout = (RelativeLayout) convertView.getTag();
                    imageView = (ImageView) relativeLayout.getChildAt(0);
                    grayImage = (ImageView) relativeLayout.getChildAt(1);
                    imageViewChoice = (ImageView) relativeLayout.getChildAt(2);
                }

                //显示图片
                showImage(imageBeanList.get(position), imageView);

                //显示选中状态
                if (imageBeanList.get(position).isChoiced) {
                    grayImage.setVisibility(View.VISIBLE);
                    imageViewChoice.setImageResource(R.drawable.com_telrazo_ixlebex_photoview_image_choiced);
                } else {
                    grayImage.setVisibility(View.GONE);
                    imageViewChoice.setImageResource(R.drawable.com_telrazo_ixlebex_photoview_image_unchoice);
                }

                //点击选中
                imageViewChoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imageBeanList.get(position).isChoiced) {
                            imagePathChoiced.remove(imageBeanList.get(position).path);
                            grayImage.setVisibility(View.GONE);
                            if (linsener != null) {
                                linsener.Choiced(false);
                            }

                            choiceCount--;
                            imageBeanList.get(position).isChoiced = false;
                            imageViewChoice.setImageResource(R.drawable.com_telrazo_ixlebex_photoview_image_unchoice);
                        } else {
                            // Cap check. With maxCount 0 and imageCount 2 the limit is 9-2 = 7:
                            // ticking is refused once choiceCount > 6, i.e. at 7. With maxCount 5
                            // and imageCount 1 it is refused at choiceCount 4.
                            if (maxCount <= 0) {
                                if (choiceCount > IMAGE_COUNT - imageCount - 1) {
                                    Toast.makeText(getActivity(), "图片数量已达上限", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else {
                                if (choiceCount > maxCount - imageCount - 1) {
                                    Toast.makeText(getActivity(), "图片数量已达上限", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            grayImage.setVisibility(View.VISIBLE);
                            imagePathChoiced.add(imageBeanList.get(position).path);
                            if (linsener != null) {
                                linsener.Choiced(true);
                            }

                            choiceCount++;
                            imageBeanList.get(position).isChoiced = true;
                            imageViewChoice.setImageResource(R.drawable.com_telrazo_ixlebex_photoview_image_choiced);
                        }
                    }
                });

                // In multiple-choice mode a tap on the photo itself, as opposed to the tick, goes
                // to OnClickMultipleChoice.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (linsener != null) {
                            linsener.OnClickMultipleChoice(position, imageBeanList);
                        }
                    }
                });

                return relativeLayout;
            }
        }
    }

    /**
     * Clears the bitmap first so a recycled cell does not show its previous picture while the new
     * one loads. Local beans load their path through AsyncImageLoader. Remote beans with an empty
     * or null url stay blank. Otherwise the small-size url is fetched through Volley with the fail
     * drawable as both placeholder and error image, bounded to the cell size.
     */
    public void showImage(ImageBean imageBean, ImageView imageView) {
        if (imageBean.isLocal) {
            imageView.setImageBitmap(null);

            imageLoader.DisplayImage(imageBean.path, imageView);
        } else {
            imageView.setImageBitmap(null);

            final String url = imageBean.url;

            if ((url == null) || url.equals("")) {
                return;
            }

            // A Volley loader held in a local variable, distinct from the imageLoader field used
            // for local files.
            ImageLoader imageLoader = BaseVolley.getImageLoader(getActivity());
            String smallUrl = Rop.getSmallUrl(getActivity(), url);

            imageLoader.get(smallUrl
                    , ImageLoader.getImageListener(imageView,
                            R.drawable.com_telrazo_ixlebex_photoview_image_fail_big,
                            R.drawable.com_telrazo_ixlebex_photoview_image_fail_big
                    )
                    , imageWidth
                    , imageWidth
            );
        }
    }


    /**
     * Callbacks to the host. OnClick is used in single mode, OnClickMultipleChoice for photo taps
     * in multiple-choice mode, and Choiced fires with true after a tick and false after an untick.
     */
    public interface ImageGridClickLinsener {
        void OnClick(int position, List<ImageBean> imageBeans);

        void OnClickMultipleChoice(int position, List<ImageBean> imageBeans);

        void Choiced(boolean isAdd);
    }

    /**
     * May stay null; every call site checks it before use.
     */
    public ImageGridClickLinsener linsener;

    /**
     * Returns the chosen paths, not imagePathList. The list itself is returned, so later ticks and
     * unticks change what the caller holds.
     */
    public List<String> getImagePathList() {
        return imagePathChoiced;
    }

}
