/*
 * Binds one LiuYanInfo post into a recycled RecyclerView row: avatar, nickname, verification
 * badge, time, text, target place, distance, vote and comment counts, and an image grid. The
 * constructor looks up every child view once and precomputes two image sizes, and update must be
 * called on each bind. update sets each field's text and visibility in both branches, so a
 * recycled row never shows the previous item's state. Images load through Volley's ImageLoader
 * with placeholder drawables. Tapping the place opens the map screen with its coordinates, and
 * tapping an image opens the photo viewer at that index.
 */
package com.telrazo.ixlebex.community.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.makeramen.RoundedImageView;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.LiuYanInfo;
import com.telrazo.ixlebex.main.activity.AMapDrawpointActivity;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.DistanceUtil;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class ArroundItemViewHolder extends RecyclerView.ViewHolder{
    public ImageView zanImage;
    public ImageView caiImage;
    Activity context;
    FlowLayout flowLayout;
    LinearLayout parentLayout;
    RoundedImageView touxiangImage;
    TextView nameTv;
    ImageView authImage;
    TextView timeTv;
    TextView contentTv;
    TextView addressTv;
    TextView distanceTv;
    TextView zanCountTv;
    TextView caiCountTv;
    TextView commentCountTv;
    RelativeLayout addressLayout;

    /**
     * Pixel edge for a post with exactly one image: 215 dp converted by DimenTool. It is used as
     * the view width and as the maximum decode size.
     */
    int signleImageWidth;
    /**
     * Edge of each square tile when a post has two or more images: the screen width minus 60 dp,
     * split three ways. For example, a 1080 px screen where dip2px(context,60) returns 180 gives
     * (1080-180)/3 = 300 px tiles.
     */
    int duplicateImageWidth;
    /**
     * The item bound most recently. Image click listeners read this field when tapped, not when
     * created, so they see whatever update last stored.
     */
    LiuYanInfo liuYanInfo;

    /**
     * context must be the hosting Activity, because both click handlers call startActivity on it.
     */
    public ArroundItemViewHolder(View itemView,Activity context){
        super(itemView);
        this.context=context;
        flowLayout = (FlowLayout) itemView.findViewById(R.id.flowLayout);
        parentLayout= (LinearLayout) itemView.findViewById(R.id.ll_item);
        touxiangImage= (RoundedImageView) itemView.findViewById(R.id.touxiang);
        nameTv= (TextView) itemView.findViewById(R.id.nameTv);
        authImage= (ImageView) itemView.findViewById(R.id.authImage);
        timeTv= (TextView) itemView.findViewById(com.ixlebex.ewingswebview.R.id.timeTv);
        contentTv= (TextView) itemView.findViewById(R.id.contentTv);
        addressTv= (TextView) itemView.findViewById(R.id.addressTv);
        distanceTv= (TextView) itemView.findViewById(R.id.distanceTv);
        zanCountTv= (TextView) itemView.findViewById(R.id.zanCount);
        caiCountTv= (TextView) itemView.findViewById(R.id.caiCount);
        commentCountTv= (TextView) itemView.findViewById(R.id.commentCount);
        addressLayout= (RelativeLayout) itemView.findViewById(R.id.addressLayout);
        zanImage= (ImageView) itemView.findViewById(R.id.zanImage);
        caiImage= (ImageView) itemView.findViewById(R.id.caiImage);

        signleImageWidth= DimenTool.dip2px(context,215);
        duplicateImageWidth=(DimenTool.getWidthPx(context)-DimenTool.dip2px(context,60))/3;
    }
    public void update(LiuYanInfo liuYanInfo){
        // Items without a user are still bound, showing the default avatar and name.
        this.liuYanInfo=liuYanInfo;
        // The sizes 0, 0 ask Volley for the avatar without a size limit. The listener shows
        // driver_logo while loading and on error.
        if(liuYanInfo.user!=null&&!TextUtils.isEmpty(liuYanInfo.user.userLogo)){
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(this.touxiangImage, R.drawable.driver_logo,
                    R.drawable.driver_logo);
            BaseVolley.getImageLoader(context).get(Rop.getUrl(context,liuYanInfo.user.userLogo), listener, 0, 0);
        }else {
            // Reset explicitly so a recycled row does not keep the previous user's avatar.
            this.touxiangImage.setImageResource(R.drawable.driver_logo);
        }
        if(liuYanInfo.user!=null&&!TextUtils.isEmpty(liuYanInfo.user.userNick)){
            nameTv.setText(liuYanInfo.user.userNick);
        }else {
            nameTv.setText("示例应用用户");
        }

        if(liuYanInfo.user!=null&&liuYanInfo.user.idCardIsPass){
            authImage.setVisibility(View.VISIBLE);
        }else {
            authImage.setVisibility(View.GONE);
        }
        // time must be a numeric string, because Long.parseLong throws NumberFormatException for
        // anything else.
        if(!TextUtils.isEmpty(liuYanInfo.time)){
            TimeStamp timeStamp=new TimeStamp();
            timeTv.setText(timeStamp.toStringBySimple4(Long.parseLong(liuYanInfo.time)));
            timeTv.setVisibility(View.VISIBLE);
        }else {
            timeTv.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(liuYanInfo.wordContent)){
            contentTv.setText(liuYanInfo.wordContent);
            contentTv.setVisibility(View.VISIBLE);
        }else {
            contentTv.setText("");
            contentTv.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(liuYanInfo.targetName)){
            addressTv.setText(liuYanInfo.targetName);
            addressTv.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.VISIBLE);
            // The listener captures the update parameter, so it opens the map for this item. lon
            // and lat must parse as doubles, otherwise the tap throws instead of navigating.
            addressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//目的地点击打开地图页面
                    if(context!=null){
                        Intent intent= AMapDrawpointActivity.intentBuilder(context);
                        intent.putExtra("lon",Double.parseDouble(liuYanInfo.lon));
                        intent.putExtra("lat",Double.parseDouble(liuYanInfo.lat));
                        intent.putExtra("content",liuYanInfo.targetName);
                        context.startActivity(intent);
                    }
                }
            });
        }else {
            // Clearing the text and hiding the layout means an old click target stays hidden. The
            // listener set for an earlier item remains attached to the gone layout.
            addressTv.setText("");
            addressTv.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(liuYanInfo.distance)){

            // distance must be a numeric string. DistanceUtil formats it, and the result is
            // prefixed with the "距您" label.
            distanceTv.setText("距您"+DistanceUtil.distanceGongLi(Double.parseDouble(liuYanInfo.distance)));
            distanceTv.setVisibility(View.VISIBLE);
        }else {
            distanceTv.setText("");
            distanceTv.setVisibility(View.GONE);
        }

        // Concatenating with "" makes setText take the CharSequence overload, so the count is
        // shown as text.
        zanCountTv.setText(""+liuYanInfo.upCount);
        caiCountTv.setText(""+liuYanInfo.downCount);
        commentCountTv.setText(""+liuYanInfo.discussCount);
        // Both icons are set in every branch so recycled rows are reset. A value of 1 swaps in
        // ico_zb_dz for zan, 0 swaps in ico_yj_tc for cai, and any other value shows the plain
        // pair.
        if(liuYanInfo.upOrDown==1){
            zanImage.setImageResource(R.drawable.ico_zb_dz);
            caiImage.setImageResource(R.drawable.ico_zb_tc);
        }else if(liuYanInfo.upOrDown==0){
            zanImage.setImageResource(R.drawable.ico_zb_dzz);
            caiImage.setImageResource(R.drawable.ico_yj_tc);
        }else {
            zanImage.setImageResource(R.drawable.ico_zb_dzz);
            caiImage.setImageResource(R.drawable.ico_zb_tc);
        }


        List<LiuYanInfo.Image> imageList=liuYanInfo.themeImage;

        // Drops the image views added for the previous item before new ones are built. Without
        // this, a recycled row would pile up images.
        flowLayout.removeAllViews();
        flowLayout.setVisibility(View.VISIBLE);
        flowLayout.setHorizontalSpacing(DimenTool.dip2px(context,5));
        flowLayout.setVerticalSpacing(DimenTool.dip2px(context,5));
        if(imageList==null||imageList.size()==0){
            flowLayout.setVisibility(View.GONE);
        }else {
            flowLayout.setVisibility(View.VISIBLE);
            // A lone image uses the large single size. Two or more use square tiles, for example
            // five images give five 300 px tiles that wrap across rows.
            if(imageList.size()==1){
                flowLayout.addView(addImage(0,imageList.get(0).url,1));
            }else {
                for(int i=0;i<imageList.size();i++){
                    flowLayout.addView(addImage(i,imageList.get(i).url,2));
                }
            }

        }

    }

    /**
     * Creates one image view and starts its load. singleOrduplicate 1 means single layout, and any
     * other value means tile layout. position is the index passed on to the photo viewer.
     */
    public ImageView addImage(final int position, String url, int singleOrduplicate){
        ImageView imageView=new ImageView(context);
        if(singleOrduplicate==1){
            ImageLoader loader=BaseVolley.getImageLoader(context);
            String imageUrl= Rop.getUrl(context,url);
            ImageLoader.ImageListener listener=ImageLoader.getImageListener(imageView,R.drawable.pic_zb_loadding2,R.drawable.pic_zb_loadding2);
            loader.get(imageUrl,listener,signleImageWidth,signleImageWidth);
            // Height is WRAP_CONTENT, so a single image keeps its loaded aspect within the fixed
            // width.
            FlowLayout.LayoutParams layoutParams=new FlowLayout.LayoutParams(signleImageWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(layoutParams);

        }else {
            ImageLoader loader=BaseVolley.getImageLoader(context);
            String imageUrl= Rop.getUrl(context,url);
            ImageLoader.ImageListener listener=ImageLoader.getImageListener(imageView,R.drawable.pic_zb_loadding,R.drawable.pic_zb_loadding);
            loader.get(imageUrl,listener,duplicateImageWidth,duplicateImageWidth);
            // Tiles are fixed squares, and CENTER_CROP fills them regardless of the source ratio.
            FlowLayout.LayoutParams layoutParams=new FlowLayout.LayoutParams(duplicateImageWidth,duplicateImageWidth);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(layoutParams);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reads the field, so a tap builds the list from the item currently bound.
                // Because every bind rebuilds the views, that is the same item this view was made
                // for.
                if(liuYanInfo!=null&&liuYanInfo.themeImage.size()!=0){
                    List<ImageBean> imageUrls = new ArrayList<ImageBean>();
                    // The viewer gets every image of the post, not just the tapped one, so the
                    // user can swipe through them starting at position.
                    for (int i = 0; i < liuYanInfo.themeImage.size(); i++) {
                        ImageBean imageBean = new ImageBean();
                        imageBean.isLocal = false;
                        imageBean.url = liuYanInfo.themeImage.get(i).url;
                        imageUrls.add(imageBean);
                    }

                    Intent intent = PhotoViewActivity.intentBuilder(context);
                    // The cast holds because imageUrls was created as an ArrayList, which
                    // putParcelableArrayListExtra requires.
                    intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) imageUrls);
                    intent.putExtra("index", position);
                    context.startActivity(intent);
                }
            }
        });
        return imageView;
    }
}
