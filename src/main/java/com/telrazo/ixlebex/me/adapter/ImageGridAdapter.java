/*
 * Drives a RecyclerView where position 0 is a CertifyInfoHeadItem header filled from the driver
 * data. Positions 1 to n show imageUrlList entries as square tiles, and position n+1 is a "保存"
 * button. Every image position is offset by one for the header, so list index = position - 1 in
 * getItemViewType, onBindViewHolder and the preview launch. dealImage keeps an empty placeholder
 * at the end, which renders as an upload slot. Taps and finished uploads go to GridListener, and
 * after a delete the adapter itself only sends change notifications.
 */
package com.telrazo.ixlebex.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.me.bean.CarCertifyImage;
import com.telrazo.ixlebex.me.bean.DriverBean;
import com.telrazo.ixlebex.me.frg.CarGroupCertifyInfoNewFrg;
import com.telrazo.ixlebex.me.item.CertifyInfoHeadItem;
import com.telrazo.ixlebex.me.item.ImageGridItem;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时添加图片
 */
public class ImageGridAdapter extends RecyclerView.Adapter{
    /**
     * Entries shown as tiles, possibly the caller's own list instance. The constructor and
     * setImageUrl leave it non-null through dealImage.
     */
    List<CarCertifyImage> imageUrlList;
    private Context context;
    /**
     * Side of one square tile: a third of the screen width less 42dp. For example, 1080px at
     * density 3 gives (1080 - 126) / 3 = 318px.
     */
    int itemWidth;
    GridListener listener;
    /**
     * Passed to CertifyInfoHeadItem.setData when position 0 is bound. The setDriver overloads do
     * not notify, so later changes show only after the header is rebound.
     */
    DriverBean driverBean;
    List<DriverBean> driverBeanList;

    public ImageGridAdapter(Context context, List<CarCertifyImage> imageUrlList) {
        this.context = context;
        this.imageUrlList = imageUrlList;

        itemWidth = (DimenTool.getWidthPx(context)- DimenTool.dip2px(context, 42)) / 3;
        dealImage();
    }

    public void setDriver(DriverBean driverBean) {
        this.driverBean = driverBean;
    }

    public void setDriver(List<DriverBean> driverBeanList) {
        this.driverBeanList = driverBeanList;
    }

    public void setImageUrl(List<CarCertifyImage> imageUrlList) {
        this.imageUrlList = imageUrlList;
        dealImage();

        notifyDataSetChanged();
    }

    /**
     * Keeps an empty placeholder image at the end while fewer than the maximum images are present.
     */
    public void dealImage() {
        if (imageUrlList == null || imageUrlList.size() == 0) {
            imageUrlList = new ArrayList<>();
            imageUrlList.add(new CarCertifyImage(0L));
        } else {
            if (imageUrlList.size() < CarGroupCertifyInfoNewFrg.maxImageCount && !imageUrlList.contains(new CarCertifyImage(0L))) {
                imageUrlList.add(new CarCertifyImage(0L));
            } else if (imageUrlList.size() > CarGroupCertifyInfoNewFrg.maxImageCount) {
                imageUrlList.remove(new CarCertifyImage(0L));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return -2;
        }

        if (imageUrlList == null || imageUrlList.size() == 0) {
            return -1;
        } else {
            // Shifted by one for the header. Returns -1 when entry position-1 is in range,
            // non-null and has neither URL (the upload slot), 1 when position-1 equals the size
            // (the button), else 0. With [image, image, placeholder], positions 0 to 4 give -2, 0,
            // 0, -1, 1.
            if (!(imageUrlList.size() <= (position-1) || imageUrlList.get(position-1) == null || !TextUtils.isEmpty(imageUrlList.get(position-1).getLocalUrl()) || !TextUtils.isEmpty(imageUrlList.get(position-1).getNetUrl()))) {
                return -1;
            } else if (imageUrlList.size() == (position - 1)) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == -2) {
            CertifyInfoHeadItem formInputItemWithButton = CertifyInfoHeadItem.build(context);
            formInputItemWithButton.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeaderHolder(formInputItemWithButton);
        } else if (viewType == -1) {
            View view;

            // Inflated without a parent, so the root's XML layout params are dropped. The square
            // itemWidth params set next match it to an image tile.
            view = LayoutInflater.from(context).inflate(R.layout.item_upload_image, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemWidth));

            return new GridDetaulHolder(view);
        } else if (viewType == 1) {
            TextView view;


            view = new TextView(context);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.dip2px(context, 50));
            layoutParams.setMargins(0, DimenTool.dip2px(context, 50), 0, DimenTool.dip2px(context, 50));
            view.setBackgroundResource(R.drawable.green_big_btn_new);
            view.setGravity(Gravity.CENTER);
            view.setText("保存");
            view.setTextColor(Color.WHITE);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            view.setLayoutParams(layoutParams);
            return new BtnHolder(view);
        } else {
            ImageGridItem view;

            view = ImageGridItem.build(context);

            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemWidth, itemWidth);
            view.setLayoutParams(layoutParams);

            return new ImageHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class that onCreateViewHolder chose from the view type.
        // Listeners are set on every bind, replacing those from the item the recycled holder last
        // showed.
        if (holder instanceof HeaderHolder) {

            ((HeaderHolder) holder).view.setData( driverBean,driverBeanList);
        } else if (holder instanceof GridDetaulHolder) {

            ((GridDetaulHolder) holder).view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.showPop();
                    }
                }
            });
        } else if (holder instanceof BtnHolder) {
            ((BtnHolder)holder).view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.save();
                    }
                }
            });
        } else if (holder instanceof ImageHolder) {
            // position - 1 undoes the header offset. A null entry returns before any listener or
            // data is set, so the holder keeps what it last showed.
            CarCertifyImage carCertifyImage = imageUrlList.get(position-1);
            if (carCertifyImage == null) {
                return;
            }

            if (carCertifyImage.isLocal()) {
                if (!TextUtils.isEmpty(carCertifyImage.getLocalUrl())) {
                    Uri uri = Uri.parse("file://" + carCertifyImage.getLocalUrl());
                    loadImage(uri, ((ImageHolder)holder).imageView);
                } else {
                    Uri uri = Uri.parse("res://com.telrazo.ixlebex/2131232385");
                    ((ImageHolder)holder).imageView.setImageURI(uri);
                }
            } else {
                if (!TextUtils.isEmpty(carCertifyImage.getNetUrl())) {
                    loadImage(Uri.parse(Rop.getUrl(context, carCertifyImage.getNetUrl())), ((ImageHolder)holder).imageView);
                } else {
                    Uri uri = Uri.parse("res://com.telrazo.ixlebex/2131232385");
                    ((ImageHolder)holder).imageView.setImageURI(uri);
                }
            }

            ((ImageHolder)holder).deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at click time rather than at bind, because earlier removals may have
                    // shifted this holder.
                    int removedPosition = holder.getAdapterPosition();
                    if (listener != null) {
                        listener.delete(carCertifyImage);
                    }

                    // The adapter does not remove the entry itself. notifyItemRemoved expects the
                    // delete callback to have removed it from this same list already, so that the
                    // item count agrees.
                    notifyItemRemoved(removedPosition);

                    // Rebinds whatever now sits at that position. The Integer payload leads to a
                    // full bind, since no payload-aware onBindViewHolder is overridden.
                    notifyItemChanged(removedPosition, getItemCount());
                }
            });

            ((ImageHolder)holder).view.setUploadSuccessListener(new ImageGridItem.UploadSuccessListener() {
                @Override
                public void uploadFinish(CarCertifyImage carCertifyImage) {
                    if (listener != null) {
                        listener.uploadFinish(carCertifyImage);
                    }
                }
            });

            ((ImageHolder)holder).imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Collects every entry with either URL, which leaves out the placeholder, as
                    // ImageBeans. Local entries use the file path and remote ones the net URL.
                    List<ImageBean> imageBeans = new ArrayList<>();
                    for (int i = 0; i < imageUrlList.size(); i++) {
                        if(!TextUtils.isEmpty(imageUrlList.get(i).getNetUrl()) || !TextUtils.isEmpty(imageUrlList.get(i).getLocalUrl())){
                            ImageBean imageBean = new ImageBean();
                            if(imageUrlList.get(i).isLocal()){
                                imageBean.isLocal = true;
                                imageBean.path = imageUrlList.get(i).getLocalUrl();
                            }else{
                                imageBean.isLocal = false;
                                imageBean.url = imageUrlList.get(i).getNetUrl();
                            }
                            imageBeans.add(imageBean);
                        }
                    }

                    Intent intent = PhotoViewActivity.intentBuilder(ImageGridAdapter.this.context);
                    intent.putParcelableArrayListExtra("imageBean", (ArrayList<ImageBean>)imageBeans);
                    // The tile's list index lines up with imageBeans only while every earlier
                    // entry has a URL, as with images followed by the trailing placeholder.
                    intent.putExtra("index", holder.getAdapterPosition()-1);
                    ImageGridAdapter.this.context.startActivity(intent);
                }
            });

            ((ImageHolder)holder).view.setData(carCertifyImage);
        }
    }

    /**
     * ResizeOptions decodes at itemWidth square, so large photos are downsampled to tile size.
     * Passing the current controller as the old one lets Fresco reuse it when the view is rebound.
     */
    public void loadImage(Uri uri, SimpleDraweeView draweeView) {
        ImageRequest req = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(itemWidth, itemWidth))
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(req)
                .setOldController(draweeView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>()).build();
        draweeView.setController(controller);
    }

    @Override
    public int getItemCount() {
        // Header and button positions are added only when entries exist, so 3 entries give 5.
        return imageUrlList == null || imageUrlList.size() == 0 ? 0 : imageUrlList.size()+2 ;
    }

    public void setGridListener(GridListener listener) {
        this.listener = listener;
    }

    /**
     * Each holder casts itemView to the concrete type onCreateViewHolder made for that view type,
     * so the two must stay in step.
     */
    public class HeaderHolder extends  RecyclerView.ViewHolder {

        CertifyInfoHeadItem view;

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            view = (CertifyInfoHeadItem) itemView;
        }
    }

    public class GridDetaulHolder extends RecyclerView.ViewHolder {
        View view;

        public GridDetaulHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
        }
    }

    public class BtnHolder extends RecyclerView.ViewHolder {
        TextView view;

        public BtnHolder(@NonNull View itemView) {
            super(itemView);
            view = (TextView) itemView;
        }
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        ImageGridItem view;
        SimpleDraweeView imageView;
        ImageView deleteTv;

        /**
         * The image and delete views are looked up by id once, when the holder is created, and
         * reused on every bind.
         */
        public ImageHolder(@NonNull View itemView) {
            super(itemView);
            view = (ImageGridItem) itemView;
            imageView = view.findViewById(R.id.iv_info);
            deleteTv = view.findViewById(R.id.tv_delete);
        }
    }

    public interface GridListener {
        void delete(CarCertifyImage carCertifyImage);

        void showPop();

        void uploadFinish(CarCertifyImage carCertifyImage);

        void save();


    }
}
