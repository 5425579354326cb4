/*
 * Shows one ImageBean full-screen in a zoomable PhotoView, with optional caption lines and a
 * spinning progress overlay. A local bean loads straight from its file. A remote bean loads its
 * small url first; getImageListener then requests the full url, whose listener,
 * getBigImageListener, swaps in the large bitmap and enables a long-press menu. The menu offers
 * saving, forwarding over the event bus and, when the bitmap holds a QR code, opening the decoded
 * text. A tap on the photo finishes the host activity.
 */
package com.telrazo.ixlebex.photoview;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.zxing.Result;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.dialog.ListDialog;
import com.telrazo.ixlebex.utl.BitmapUtil;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.volley.BaseVolley;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 单张图片延时加载
 */
public class LoadImageFrg extends Fragment {
    /**
     * Stores the bean as a Parcelable, which onCreateView reads back.
     */
    public static LoadImageFrg newInstance(ImageBean imageBean) {
        LoadImageFrg imageGridFrg = new LoadImageFrg();

        Bundle bundle = new Bundle();
        bundle.putParcelable("imageBean", imageBean);

        imageGridFrg.setArguments(bundle);

        return imageGridFrg;
    }

    PhotoView photoView;
    public RelativeLayout progressBar;
    ImageView outProgress;
    ImageView inProgress;
    public ImageBean imageBean;
    /**
     * Decoded QR content from the latest long press, or null; the dialog's third entry reads it.
     */
    Result result;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.com_telrazo_ixlebex_photoview_frg_view_item, null);

        photoView = (PhotoView) contentView.findViewById(R.id.image);
        LinearLayout content = (LinearLayout) contentView.findViewById(R.id.content);
        inProgress = (ImageView) contentView.findViewById(R.id.inProgress);
        progressBar = (RelativeLayout) contentView.findViewById(R.id.progress);

        // The spinner animates the inner progress image; progressBar is the container that gets
        // shown and hidden.
        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.photoview_progress_bar_si_ji_bao);
        inProgress.startAnimation(operatingAnim);

        // The null check covers taps arriving after the fragment has left its activity.
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        imageBean = getArguments().getParcelable("imageBean");

        // One params object shared by every caption TextView; each one spans the width and wraps
        // its height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // Each caption is added only when its text is non-null, in the order name (25 sp, white),
        // address (18 sp), time (16 sp), the last two in light gray.
        if (imageBean.name != null) {
            TextView tv = new TextView(getActivity());
            tv.setText(imageBean.name);
            tv.setGravity(Gravity.CLIP_VERTICAL);
            tv.setTextSize(25);
            tv.setTextColor(Color.WHITE);
            content.addView(tv, layoutParams);
        }

        if (imageBean.address != null) {
            TextView tv = new TextView(getActivity());
            tv.setText(imageBean.address);
            tv.setGravity(Gravity.CLIP_VERTICAL);
            tv.setTextSize(18);
            tv.setTextColor(0xffc0c0c0);
            content.addView(tv, layoutParams);
        }

        if (imageBean.time != null) {
            TextView tv = new TextView(getActivity());
            tv.setText(imageBean.time);
            tv.setGravity(Gravity.CLIP_VERTICAL);
            tv.setTextSize(16);
            tv.setTextColor(0xffc0c0c0);
            content.addView(tv, layoutParams);
        }

        if (imageBean.isLocal) {
            // Local files need no network wait, so the overlay is hidden at once.
            progressBar.setVisibility(View.GONE);

            // An empty or null path leaves the photo blank.
            if ((imageBean.path == null) || imageBean.path.equals("")) {
                return contentView;
            }

            File file = new File(imageBean.path);
            if (file.exists()) {
                BaseVolley.getSDImageLoader(getActivity()).get(getActivity(), imageBean.path, photoView);
            } else {
                Toast.makeText(getActivity(), "该图片已不存在", Toast.LENGTH_SHORT).show();
            }
        } else {
            final String smallUrl = Rop.getSmallUrl(getActivity(), imageBean.url);
            String url = Rop.getUrl(getActivity(), imageBean.url);

            // Without a full url there is nothing to chain to, so no request is made.
            if ((imageBean.url == null) || (url == null)) {
                return contentView;
            }

            // If the full image is already in Volley's cache at unscaled size, the spinner is
            // skipped.
            if (BaseVolley.getImageLoader(getActivity()).isCached(url, 0, 0))
                progressBar.setVisibility(View.GONE);
            else progressBar.setVisibility(View.VISIBLE);

            // The small image is requested within maxWidth by maxHeight; the listener then chains
            // to the full url.
            BaseVolley.getImageLoader(getActivity())
                    .get(smallUrl
                            , getImageListener(photoView,
                                    0,
                                    R.drawable.com_telrazo_ixlebex_photoview_image_fail_big,
                                    url
                            )
                            , imageBean.maxWidth
                            , imageBean.maxHeight
                    );
        }

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * 获取小图
     */
    public ImageLoader.ImageListener getImageListener(final ImageView view
            , final int defaultImageResId, final int errorImageResId, final String bigUrl) {
        return new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                if (errorImageResId != 0) {
                    progressBar.setVisibility(View.GONE);
                }

                BaseVolley.getImageLoader(getActivity())
                        .get(bigUrl
                                , getBigImageListener(view, 0, 0, bigUrl)
                                , 0, 0
                        );//获取大图
            }

            @Override
            public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());

                    // Handler() binds to the calling thread's looper, so the delayed full request
                    // starts from the thread that delivered this response.
                    Handler handler2 = new Handler();
                    handler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BaseVolley.getImageLoader(getActivity())
                                    .get(bigUrl
                                            , getBigImageListener(view, 0, 0, bigUrl)
                                            , 0, 0
                                    );//获取大图
                        }
                    }, 100);
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                }, 1000);
            }
        };
    }

    /**
     * Listener for the full image. It is called with both resource ids 0, so on error the small
     * image stays and only the overlay is hidden. On a bitmap it replaces the small image and
     * attaches the long-press menu bound to that bitmap.
     */
    public ImageLoader.ImageListener getBigImageListener(final ImageView view
            , final int defaultImageResId, final int errorImageResId, final String url) {
        return new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());

                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Entries 0 and 1 are fixed. Entry 2 exists only when a QR code is
                            // found, so position 2 is reachable only then.
                            List<String> strings = new ArrayList<>();
                            strings.add("保存到相册");
                            strings.add("转发");

                            final ListDialog dialog = new ListDialog(getActivity(), R.style.Lib_ListDialog);
                            dialog.setTitle("操作");
                            dialog.setDialog(strings, new ListDialog.OnItemClickLisenner() {
                                @Override
                                public void onItemClick(int position, DialogInterface dialog) {
                                    if (position == 0) {
                                        BitmapUtil.saveImageToGallery(getActivity(), response.getBitmap());
                                        Toast.makeText(getActivity(), "已保存", Toast.LENGTH_SHORT).show();
                                    }

                                    if (position == 1) {
                                        // Posts the full url on the shared bus for whoever handles
                                        // forwarding.
                                        BusProvider.getInstance().post(new PhotoViewPagerFrg.PhotoTranspondEvent(url));
                                    }

                                    if (position == 2) {
                                        if (result != null) {
                                            String resultMsg = result.toString();

                                            if (resultMsg != null) {
                                                // The host package name decides which intent action
                                                // is started; both carry the decoded text as
                                                // "content".
                                                if (getContext().getPackageName().equals("com.telrazo.ixlebex")) {
                                                    Intent intentResultActivityIxleBex = new Intent("com.google.zxing.client.android.ixlebex.ResultActivity");
                                                    intentResultActivityIxleBex.putExtra("content", resultMsg);
                                                    startActivity(intentResultActivityIxleBex);
                                                } else {
                                                    Intent intent = new Intent("com.google.zxing.client.android.ResultActivity");
                                                    intent.putExtra("content", resultMsg);
                                                    startActivity(intent);
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                            // The dialog opens before the scan, and the QR entry is appended only
                            // if scanningImage returns a result. The scan runs on this thread
                            // during the long press.
                            dialog.show();

                            result = BitmapUtil.scanningImage(response.getBitmap());
                            if (result != null) {
                                dialog.addString("识别图片中二维码");
                            }

                            return true;
                        }
                    });
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }

                // Hides the overlay 1000 ms after every response, whether or not it held a bitmap.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                }, 1000);
            }
        };
    }

}
