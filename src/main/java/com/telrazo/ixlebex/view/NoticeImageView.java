/*
 * An image banner. setImageUrl loads a remote image at up to screen size and remembers a link.
 * Tapping the image opens WebActivity with that link, titled "活动", with caching turned off. If no
 * link is set, tapping does nothing.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.main.activity.WebActivity;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import com.telrazo.ixlebex.R;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_notice_image)
public class NoticeImageView extends LinearLayout {
  @ViewById
  ImageView roundedImageView;
  String linkUrl;

  public NoticeImageView(Context context) {
    super(context);
  }

  public static NoticeImageView build(Context context) {
    return NoticeImageView_.build(context);
  }

  public void setImageUrl(String url, String link) {
    ImageLoader imageLoader = BaseVolley.getImageLoader(getContext());
    // The two zeros mean no placeholder image and no error image are set on the ImageView.
    ImageLoader.ImageListener listener =
        ImageLoader.getImageListener(roundedImageView, 0, 0);
    // The url is resolved through Rop.getUrl first. Screen width and height are the largest size
    // Volley will decode.
    imageLoader.get(Rop.getUrl(getContext(), url), listener, DimenTool.getWidthPx(getContext()),
        DimenTool.getHeightPx(getContext()));
    // The link is stored after the load starts, so a tap that comes before this call finds linkUrl
    // null and is ignored.
    linkUrl = link;
  }

  @Click(R.id.roundedImageView)
  public void gotoWeb() {
    // A null or empty link is ignored.
    if (!TextUtils.isEmpty(linkUrl)) {
      Intent openBrowser = WebActivity.intentBuilder(getContext());
      openBrowser.putExtra("url", linkUrl);
      openBrowser.putExtra("title", "活动");
      openBrowser.putExtra("cache",false);
      getContext().startActivity(openBrowser);
    }
  }
}
