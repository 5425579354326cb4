/*
 * Share panel whose buttons post events on the shared bus: a QQ share, a WeChat share of type 0 or
 * 1, and a hide request. afterView must create the WeChat API object before either WeChat button
 * is used. When WeChat is missing or too old, the user gets a toast and the WeChat website opens,
 * and then the panel is hidden. bmpToByteArray turns a bitmap into PNG bytes.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.util.WeixinPay;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ToastUtl;

import java.io.ByteArrayOutputStream;

public class ShareLiuYanPop extends LinearLayout {
  ImageView wxImage, smsImage;

  LinearLayout wxLayout;

  public ShareLiuYanPop(Context context) {
    super(context);
  }

  public static ShareLiuYanPop build(Context context, boolean isPromote){

    return ShareLiuYanPop_.build(context);
  }

  IWXAPI api;

  public void afterView(){
    api = WXAPIFactory.createWXAPI(getContext(), WeixinPay.APP_ID);
  }

  public void qqLayout(){
    ShareQQEvent shareQQEvent = new ShareQQEvent();
    BusProvider.getInstance().post(shareQQEvent);
  }

  public void wxLogo(){
    // Both checks must pass, otherwise the download path runs. The type is 0 here and 1 in
    // wxFriend, which tells the subscriber which of the two WeChat targets was chosen.
    if(api.isWXAppInstalled()&&api.isWXAppSupportAPI()){
      ShareWXEvent shareWXEvent = new ShareWXEvent();
      shareWXEvent.type = 0;
      BusProvider.getInstance().post(shareWXEvent);
    }else{
      downLoadWXEvent();
    }
  }

  public void wxFriend(){
    if(api.isWXAppInstalled()&&api.isWXAppSupportAPI()){
      ShareWXEvent shareWXEvent = new ShareWXEvent();
      shareWXEvent.type = 1;
      BusProvider.getInstance().post(shareWXEvent);
    }else{
      downLoadWXEvent();
    }
  }

  public void empty(){
    dissmissPop();
  }

  public void cancel(){
    dissmissPop();
  }

  private void dissmissPop(){
    ShareHideEvent shareHideEvent = new ShareHideEvent();
    BusProvider.getInstance().post(shareHideEvent);
  }

  public class ShareWXEvent{
    public int type;
  }

  public class ShareQQEvent{

  }

  public static class ShareHideEvent{

  }

  public void downLoadWXEvent(){
    ToastUtl.showToast("您的手机还没有安装微信请先下载", getContext(), R.drawable.toast_background);
    Intent intent = new Intent();
    // Opens the page in whatever app handles VIEW for that web address, then hides the panel.
    intent.setAction("android.intent.action.VIEW");
    Uri content_url = Uri.parse("http://weixin.qq.com/");
    intent.setData(content_url);
    getContext().startActivity(intent);

    dissmissPop();
  }

  public static byte[] bmpToByteArray(final Bitmap bmp) {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    // PNG is lossless, so the quality value 100 has no effect. This overload always recycles bmp,
    // so the caller must not use the bitmap afterwards.
    bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
    byte[] result = output.toByteArray();
    try {
      output.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    bmp.recycle();
    return result;
  }

  /**
   * @param needRecycle
   *            是否需要回收
   */
  public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
    byte[] result = output.toByteArray();
    try {
      output.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Recycles only when asked, so the caller can keep using the bitmap.
    if (needRecycle) {
      bmp.recycle();
    }
    return result;
  }
}
