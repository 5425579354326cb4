/*
 * Shows a grid of image thumbnails (3 columns by default). In multiple-choice mode the user can
 * tick images up to a limit. Data arrives through newbuild arguments, read in onViewCreated, or
 * through setData, which works before or after the view exists. Values already on the fields win
 * over the arguments. AlbumsAdapter loads each ImageBean with Glide and flips its isChoiced flag,
 * keeping imagePathChoiced and choiceCount in step. Thumbnail taps go to ImageClickListener and
 * tick changes to ChoiceImageClickListener, while getImagePathList hands out the ticked paths.
 */
package com.telrazo.ixlebex.photoview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewFrg extends Fragment{

    /**
     * Default total limit, used when maxCount is 0 or less; the free slots are IMAGE_COUNT minus
     * imageCount.
     */
    public static final int IMAGE_COUNT = 9;

    RecyclerView recyclerView;
    List<ImageBean> imageBeanList;
    AlbumsAdapter adapter;
    /**
     * Grid column count; it also divides the RecyclerView width to give each cell its height.
     */
    int colums = 3;
    ImageClickListener listener;

    ChoiceImageClickListener choiceListener;

    /**
     * Paths of ticked images in tick order. getImagePathList returns this same list object.
     */
    List<String> imagePathChoiced;

    /**
     * Count of ticked images; it moves together with imagePathChoiced and each bean's isChoiced
     * flag.
     */
    int choiceCount = 0;

    private boolean isMultipleChoice;

    /**
     * Images already held elsewhere, subtracted from the limit when a new tick is checked.
     */
    int imageCount;

    /**
     * Overall limit; when above 0 it takes the place of IMAGE_COUNT in the tick check.
     */
    int maxCount;

    public static RecyclerViewFrg newbuild(){
        return new RecyclerViewFrg();
    }

    /**
     * The list must be an ArrayList or null because of the cast.
     */
    public static RecyclerViewFrg newbuild(List<ImageBean> imageBeanList){
        RecyclerViewFrg fragment = new RecyclerViewFrg();
        Bundle args = new Bundle();
        args.putParcelableArrayList("imageList",(ArrayList<ImageBean>)imageBeanList);
        fragment.setArguments(args);
        return fragment;
    }

    public static RecyclerViewFrg newbuild(List<ImageBean> imageBeanList,boolean isMultipleChoice,int imageCount){
        RecyclerViewFrg fragment = new RecyclerViewFrg();
        Bundle args = new Bundle();
        args.putParcelableArrayList("imageList",(ArrayList<ImageBean>)imageBeanList);
        args.putBoolean("isMultipleChoice",isMultipleChoice);
        args.putInt("imageCount",imageCount);
        fragment.setArguments(args);
        return fragment;
    }

    public static RecyclerViewFrg newbuild2(List<ImageBean> imageBeanList,boolean isMultipleChoice,int imageCount,int maxCount){
        RecyclerViewFrg fragment = new RecyclerViewFrg();
        Bundle args = new Bundle();
        args.putParcelableArrayList("imageList",(ArrayList<ImageBean>)imageBeanList);
        args.putBoolean("isMultipleChoice",isMultipleChoice);
        args.putInt("imageCount",imageCount);
        args.putInt("maxCount",maxCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_recyclerivew,null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Reached again whenever the view is recreated; the fields below keep their values across
        // that.
        recyclerView = view.findViewById(R.id.albums_list);

        // The list is made once and kept when the view is created again.
        if (imagePathChoiced == null){
            imagePathChoiced = new ArrayList<>();
        }

        // Each field takes its argument only while it still holds its default. So values from an
        // earlier setData call or an earlier view creation win over the Bundle.
        if (imageBeanList == null && getArguments() != null){
            imageBeanList = new ArrayList<>();
            imageBeanList = getArguments().getParcelableArrayList("imageList");
        }

        if (!isMultipleChoice && getArguments() != null){
            isMultipleChoice = getArguments().getBoolean("isMultipleChoice",false);
        }

        if (imageCount == 0 && getArguments() != null){
            imageCount = getArguments().getInt("imageCount");
        }

        if (maxCount == 0 && getArguments() != null){
            maxCount = getArguments().getInt("maxCount");
        }

        recyclerView.setHasFixedSize(true);
        GridLayoutManager lm = new GridLayoutManager(getActivity(),colums);
        lm.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);
        // With no list there is no adapter yet; a later setData with a non-empty list supplies
        // one.
        if (imageBeanList != null){
            adapter = new AlbumsAdapter(RecyclerViewFrg.this,imageBeanList,recyclerView);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Stores every setting first (the list itself only while no adapter exists), then passes the
     * list to setData(list), which skips a null or empty list.
     */
    public void setData(List<ImageBean> imageBeanList, boolean isMultipleChoice, int imageCount,int maxCount){
        if (adapter == null){
            this.imageBeanList = imageBeanList;
        }
        // Example: an adapter is showing 12 images and this is called with an empty list. The mode
        // and counts change, but the 12 images stay and pick up the new mode when next bound.
        this.isMultipleChoice = isMultipleChoice;
        this.imageCount = imageCount;
        this.maxCount = maxCount;

        setData(imageBeanList);
    }

    public void setData(List<ImageBean> imageBeanList){
        // A new adapter is made on each call, but only once the RecyclerView exists. Before that
        // the list just waits for onViewCreated.
        if (imageBeanList != null && imageBeanList.size() > 0){
            this.imageBeanList = imageBeanList;
            if (recyclerView != null){
                adapter = new AlbumsAdapter(RecyclerViewFrg.this,imageBeanList,recyclerView);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    public void setImageClickListener(ImageClickListener listener){
        this.listener = listener;
    }

    public void setChoiceImageClickListener(ChoiceImageClickListener listener){
        this.choiceListener = listener;
    }

    public List<String> getImagePathList(){
        return imagePathChoiced;
    }

    public class AlbumsAdapter extends RecyclerView.Adapter<AlbumsAdapter.AlbumViewHolder>{

        /**
         * Gives the item count and the bean bound at each position.
         */
        protected final List<ImageBean> mAlbumList;
        public final RecyclerView mRecycler;
        private final Fragment mFragment;


        public AlbumsAdapter(Fragment fragment, List<ImageBean> albumList, RecyclerView recycler){
            mFragment = fragment;
            mAlbumList = albumList;
            mRecycler = recycler;
        }

        @Override
        public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mRecycler.getContext()).inflate(R.layout.item_recycleview,parent,false);

            return new AlbumViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final AlbumViewHolder holder, final int position) {
            ImageBean imageBean = mAlbumList.get(position);
            setHeight(holder.itemView);
            setupAlbum(holder, imageBean);

            if (isMultipleChoice){
                holder.choiceImage.setVisibility(View.VISIBLE);
                // Handlers are set on every bind because holders are reused for other positions.
                holder.choiceImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // getAdapterPosition is read at click time, so the click acts on the item
                        // the holder shows now, not on the position it was first bound to.
                        if (imageBeanList.get(holder.getAdapterPosition()).isChoiced){
                            imagePathChoiced.remove(imageBeanList.get(holder.getAdapterPosition()).path);
                            choiceCount -- ;
                            imageBeanList.get(holder.getAdapterPosition()).isChoiced = false;
                            holder.choiceImage.setImageResource(R.drawable.com_telrazo_ixlebex_photoview_image_unchoice);
                            if (choiceListener != null){
                                choiceListener.choiceImageClickListener(false);
                            }
                        }else {
                            // The tick limit is maxCount minus imageCount when maxCount is set.
                            // Example: maxCount 6 and imageCount 2 let ticks through while
                            // choiceCount is 0 to 3. So a fourth tick is accepted and a fifth is
                            // refused with a toast.
                            if (maxCount > 0){
                                if (choiceCount > maxCount - imageCount - 1){
                                    Toast.makeText(getActivity(),"已达选择图片上限",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }else{
                                // Example: imageCount 3 gives 9 - 3 - 1 = 5, so up to 6 images can
                                // be ticked.
                                if (choiceCount > IMAGE_COUNT - imageCount - 1){
                                    Toast.makeText(getActivity(),"已达选择图片上限",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }

                            // The listener hears of the tick before the path, count and flag are
                            // updated; refused ticks report nothing.
                            if (choiceListener != null){
                                choiceListener.choiceImageClickListener(true);
                            }
                            imagePathChoiced.add(imageBeanList.get(holder.getAdapterPosition()).path);
                            choiceCount ++;
                            imageBeanList.get(holder.getAdapterPosition()).isChoiced = true;
                            holder.choiceImage.setImageResource(R.drawable.com_telrazo_ixlebex_photoview_image_choiced);
                        }
                    }
                });
                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null){
                            listener.imageClickLister(holder.getAdapterPosition(),imageBeanList);
                        }
                    }
                });
                // The tick is kept in the bean's isChoiced flag, not in the holder, so a reused
                // holder shows the right icon.
                if (imageBeanList.get(position).isChoiced){
                    holder.choiceImage.setImageResource(R.drawable.com_telrazo_ixlebex_photoview_image_choiced);
                }else {
                    holder.choiceImage.setImageResource(R.drawable.com_telrazo_ixlebex_photoview_image_unchoice);
                }
            }else{
                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null){
                            listener.imageClickLister(holder.getAdapterPosition(),imageBeanList);
                        }
                    }
                });
                // In single-choice mode the tick icon is hidden and gets no handler.
                holder.choiceImage.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mAlbumList.size();
        }

        public void setHeight(View view) {

            // Makes cells square. Example: a list 1080 px wide with 3 columns gives rows 360 px
            // tall.
            int height = mRecycler.getMeasuredWidth() / colums;
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }

        public void setupAlbum(AlbumViewHolder holder,ImageBean imageBean) {
            // The decode size is a third of the screen width, with 3 fixed regardless of colums,
            // and it is center-cropped to fill the square cell.
            int _width = DimenTool.getWidthPx(getActivity()) / 3;

            RequestOptions options = RequestOptions.centerCropTransform().override(_width, _width);
            // Local beans load from path and the rest from url.
            if (imageBean.isLocal){
                Glide.with(mFragment)
                        .load(imageBean.path)
                        .apply(options).into(holder.thumbnail);
            }else{
                Glide.with(mFragment)
                        .load(imageBean.url)
                        .apply(options).into(holder.thumbnail);
            }

        }

        class AlbumViewHolder extends RecyclerView.ViewHolder {
            int position;
            protected final ImageView thumbnail;
            protected final ImageView choiceImage;
            TextView textView;

            public AlbumViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.imageView);
                choiceImage = (ImageView) view.findViewById(R.id.choiceImage);
                textView = (TextView) view.findViewById(R.id.timeTv);
            }
        }
    }






    public interface ImageClickListener{
        /**
         * Gets the tapped position along with the fragment's whole list.
         */
        public void imageClickLister(int position,List<ImageBean> imageBeans);

    }

    public interface ChoiceImageClickListener{
        /**
         * isSelect is true for a new tick and false for an untick.
         */
        public void choiceImageClickListener(boolean isSelect);
    }
}
