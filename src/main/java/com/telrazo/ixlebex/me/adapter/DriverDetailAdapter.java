/*
 * Lays out a driver detail screen as one list: a header row at position 0, one square image cell
 * per URL in imageUrlList, and optionally a bottom row with agreement links and an action button.
 * getItemViewType maps position 0 to the header, positions 1 through imageUrlList.size() to
 * images, and anything after to the bottom row. getItemCount includes the bottom row only when the
 * driver is awaiting agreement or has a vehicle sheet or entrust contract URL. Tapping an image
 * opens PhotoViewActivity on the non-empty URLs; bottom-row taps go to ClickListener. driverBean
 * is fixed at construction, and only the image list can be replaced later.
 */
package com.telrazo.ixlebex.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.me.bean.DriverBean;
import com.telrazo.ixlebex.me.item.ImageGridItem;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;
import java.util.List;

public class DriverDetailAdapter extends RecyclerView.Adapter {

  private Context context;
  // 图片宽度：屏幕宽度减去42dp后三等分
  int itemWidth;
  /**
   * May be null or empty, in which case no image cells are shown.
   */
  List<String> imageUrlList;
  /**
   * Read by getItemCount and every bind through its getters, so it must be non-null.
   */
  DriverBean driverBean;
  ClickListener clickListener;


    /**
     * Each callback fires only when a listener has been set.
     */
    public interface ClickListener {
        /** 提醒加入 */
        void remind();
        /** 查看协议 */
        void agreement1();
        /** 查看派车单 */
        void agreement2();
    }

  public DriverDetailAdapter(Context context, List<String> imageUrlList, DriverBean driverBean) {
    this.context = context;
    this.imageUrlList = imageUrlList;
      this.driverBean = driverBean;
    // For example, a 1080px-wide screen at density 3 gives (1080 - 126) / 3 = 318px per cell.
    itemWidth = (DimenTool.getWidthPx(context)- DimenTool.dip2px(context, 42)) / 3;

  }

  /**
   * The cell width is recomputed along with the new list before the full refresh.
   */
  public void setImageUrl(List<String> imageUrlList){
    this.imageUrlList = imageUrlList;
    itemWidth = (DimenTool.getWidthPx(context)- DimenTool.dip2px(context, 42)) / 3;
    notifyDataSetChanged();
  }

  /**
   * For example, with 2 URLs, position 0 is the header, positions 1 and 2 are images, and position
   * 3 is the bottom row.
   */
  @Override
  public int getItemViewType(int position) {

    if(position == 0){
      return 0;
    }

    if (imageUrlList != null && imageUrlList.size() > 0){
      if (position <= imageUrlList.size()){
        return 1;
      }else{
        return 2;
      }
    }

    // With no images, every position after the header is the bottom row.
    return 2;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    if (viewType == 0){
      View view = LayoutInflater.from(context).inflate(R.layout.item_driver_detail_head, null);
      view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
      return new HeaderHolder(view);
    }else if (viewType == 1){
      // Image cells are square, itemWidth on each side.
      ImageGridItem view = ImageGridItem.build(context);
      view.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemWidth));
      return new ImageHolder(view);
    }

    // The bottom row has a fixed height of 200dp and a 10dp top margin.
    View view = LayoutInflater.from(context).inflate(R.layout.item_driver_detail_agreement, null);
    RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DimenTool.dip2px(context, 200));
    layoutParams.setMargins(0, DimenTool.dip2px(context, 10), 0, 0);
    view.setLayoutParams(layoutParams);
    return new BottomHolder(view);

  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
   if (holder instanceof HeaderHolder){
    if (TextUtils.isEmpty(driverBean.getPlateNumber())){
      ((HeaderHolder) holder).carNumberTv.setVisibility(View.GONE);
    }else {
      ((HeaderHolder) holder).carNumberTv.setVisibility(View.VISIBLE);
      ((HeaderHolder) holder).carNumberTv.setText(driverBean.getPlateNumber());
        // Plate numbers containing this character get a different background drawable.
        if (driverBean.getPlateNumber().contains("临")) {
            ((HeaderHolder) holder).carNumberTv.setBackgroundResource(R.drawable.lin_car_number_bg);
        } else {
            ((HeaderHolder) holder).carNumberTv.setBackgroundResource(R.drawable.car_number_bg);
        }
    }

    if (TextUtils.isEmpty(driverBean.getDriverName())){
      ((HeaderHolder) holder).nameTv.setVisibility(View.GONE);
    }else {
      ((HeaderHolder) holder).nameTv.setVisibility(View.VISIBLE);
      ((HeaderHolder) holder).nameTv.setText(driverBean.getDriverName());
    }

    if (TextUtils.isEmpty(driverBean.getDriverMobile())){
      ((HeaderHolder) holder).phoneTv.setVisibility(View.GONE);
    }else {
      ((HeaderHolder) holder).phoneTv.setVisibility(View.VISIBLE);
      ((HeaderHolder) holder).phoneTv.setText(driverBean.getDriverMobile());
    }
    // Only these two states show a status label; any other state hides it.
    if (driverBean.getState() == DriverBean.DRIVER_UNAGREE){
      ((HeaderHolder) holder).statusTv.setVisibility(View.VISIBLE);
      ((HeaderHolder) holder).statusTv.setText("待司机同意");
      ((HeaderHolder) holder).statusTv.setTextColor(Color.parseColor("#ff9900"));
    }else if (driverBean.getState() == DriverBean.HAS_JOINED){
      ((HeaderHolder) holder).statusTv.setVisibility(View.VISIBLE);
      ((HeaderHolder) holder).statusTv.setText("已加入车队");
      ((HeaderHolder) holder).statusTv.setTextColor(Color.parseColor("#869dc9"));
    }else {
      ((HeaderHolder) holder).statusTv.setVisibility(View.GONE);
    }



    // This label follows getBizImages, not imageUrlList.
    if (driverBean == null || driverBean.getBizImages() == null || driverBean.getBizImages().size() == 0){
      ((HeaderHolder) holder).recyclerHeadTv.setVisibility(View.GONE);
    }else {
      ((HeaderHolder) holder).recyclerHeadTv.setVisibility(View.VISIBLE);
    }

   }else if (holder instanceof ImageHolder){

     // Subtract one to skip the header row.
     String path = imageUrlList.get(position-1);
      // A null path returns before the image or click handler is set.
      if (path== null){
        return;
      }
    Uri uri = Uri.parse(Rop.getUrl(context, path));
    ((ImageHolder)holder).imageView.setImageURI(uri);
    ((ImageHolder)holder).view.setBackgroundColor(Color.WHITE);
    ((ImageHolder)holder).deleteTv.setVisibility(View.GONE);

    ((ImageHolder)holder).imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ArrayList<ImageBean> imageBeens = new ArrayList<>();
        // The position is read at click time, so it stays correct if rows have moved since
        // binding.
        int tapped = holder.getAdapterPosition()-1;
        int index = tapped;
        // Empty URLs are left out, and the index is lowered once for each one skipped before the
        // tapped cell. For example, with [a, "", c], tapping c (tapped 2) opens the list [a, c] at
        // index 1.
        for (int i = 0; i < imageUrlList.size(); i++){
          if (TextUtils.isEmpty(imageUrlList.get(i)) && TextUtils.isEmpty(imageUrlList.get(i))){
            if (i < tapped) {
              index--;
            }
            continue;
          }

          ImageBean imageBean = new ImageBean();
          imageBean.isLocal = false;
          imageBean.url = imageUrlList.get(i);
          imageBeens.add(imageBean);
        }

        Intent intent = PhotoViewActivity.intentBuilder(context);
        intent.putParcelableArrayListExtra("imageBean", imageBeens);
        intent.putExtra("index", index);
        context.startActivity(intent);
      }
    });

   }else if (holder instanceof BottomHolder){

     // The outer agreement container is shown when either link has a URL; it is hidden again
     // further down when both are gone.
     if (TextUtils.isEmpty(driverBean.getEntrustContractUrl())){
       ((BottomHolder)holder).agreementLv1.setVisibility(View.GONE);
     }else {
       ((BottomHolder)holder).agreementLv1.setVisibility(View.VISIBLE);
       ((BottomHolder)holder).agreementLv.setVisibility(View.VISIBLE);
     }

     ((BottomHolder)holder).agreementLv1.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             if (clickListener != null){
                 clickListener.agreement1();
             }
         }
     });

     ((BottomHolder)holder).agreementLv2.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             if (clickListener != null){
                 clickListener.agreement2();
             }
         }
     });

     if (TextUtils.isEmpty(driverBean.getVehicleSheetUrl())){
         ((BottomHolder)holder).agreementLv2.setVisibility(View.GONE);
     }else {
         ((BottomHolder)holder).agreementLv2.setVisibility(View.VISIBLE);
         ((BottomHolder)holder).agreementLv.setVisibility(View.VISIBLE);
     }

     // The divider shows only when both agreement rows are visible.
     if (((BottomHolder)holder).agreementLv1.getVisibility() == View.GONE || ((BottomHolder)holder).agreementLv2.getVisibility() == View.GONE){
         ((BottomHolder)holder).lineView.setVisibility(View.GONE);
     }else {
         ((BottomHolder)holder).lineView.setVisibility(View.VISIBLE);
     }

     if (((BottomHolder)holder).agreementLv1.getVisibility() == View.GONE && ((BottomHolder)holder).agreementLv2.getVisibility() == View.GONE){
         ((BottomHolder)holder).agreementLv.setVisibility(View.GONE);
     }

      // The button is visible in every state. Only the awaiting-agreement state sets its text;
      // other states keep whatever text the view already has.
      if (driverBean.getState() == DriverBean.DRIVER_UNAGREE){
          ((BottomHolder)holder).bottomTv.setVisibility(View.VISIBLE);
          ((BottomHolder)holder).bottomTv.setText("提醒加入");
      }else if (driverBean.getState() == DriverBean.HAS_JOINED){
          ((BottomHolder)holder).bottomTv.setVisibility(View.VISIBLE);
      }else {
          ((BottomHolder)holder).bottomTv.setVisibility(View.VISIBLE);
      }

      ((BottomHolder)holder).bottomTv.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              if (clickListener != null){
                  clickListener.remind();
              }
          }
      });
   }
  }

  /**
   * For example, a driver awaiting agreement with 3 images gives 2 + 3 = 5 rows; a driver with no
   * URLs in another state with 3 images gives 4 rows.
   */
  @Override
  public int getItemCount() {

    if (driverBean.getState() == DriverBean.DRIVER_UNAGREE || !TextUtils.isEmpty(driverBean.getVehicleSheetUrl()) || !TextUtils.isEmpty(driverBean.getEntrustContractUrl())){
        return 2 + (imageUrlList != null && imageUrlList.size() != 0 ? imageUrlList.size() : 0);
    }

    return 1 + (imageUrlList != null && imageUrlList.size() != 0 ? imageUrlList.size() : 0);
  }

  public void setClickListener(ClickListener clickListener){
      this.clickListener = clickListener;
  }

  /**
   * The delete icon found here is always hidden during binding.
   */
  public class ImageHolder extends RecyclerView.ViewHolder {

    ImageGridItem view;
    SimpleDraweeView imageView;
    ImageView deleteTv;

    public ImageHolder(View view) {
      super(view);
      this.view = (ImageGridItem) view;

      imageView = (SimpleDraweeView) this.view.findViewById(R.id.iv_info);
      deleteTv = (ImageView) this.view.findViewById(R.id.tv_delete);
    }
  }

  public class HeaderHolder extends RecyclerView.ViewHolder{

      TextView carNumberTv;
      TextView nameTv;
      TextView phoneTv;
       TextView statusTv;
      TextView recyclerHeadTv;

    public HeaderHolder(View itemView) {
      super(itemView);

        carNumberTv = (TextView) itemView.findViewById(R.id.tv_carNumber);
        nameTv = (TextView) itemView.findViewById(R.id.tv_name);
        phoneTv = (TextView) itemView.findViewById(R.id.tv_phone);
        statusTv = (TextView) itemView.findViewById(R.id.tv_status);
        recyclerHeadTv = (TextView) itemView.findViewById(R.id.tv_recycler_head);

    }
  }

  public class BottomHolder extends RecyclerView.ViewHolder{

      LinearLayout agreementLv;
      RelativeLayout agreementLv1;
      RelativeLayout agreementLv2;
      View lineView;
      TextView bottomTv;

    public BottomHolder(View itemView) {
      super(itemView);

        agreementLv = (LinearLayout) itemView.findViewById(R.id.lv_agreement);
        agreementLv1 = (RelativeLayout) itemView.findViewById(R.id.lv_agreement1);
        agreementLv2 = (RelativeLayout) itemView.findViewById(R.id.lv_agreement2);
        lineView =  itemView.findViewById(R.id.v_line);
        bottomTv = (TextView) itemView.findViewById(R.id.tv_bottom);

    }
  }


}
