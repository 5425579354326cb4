/*
 * Shows one image in a zoomable PhotoView, fetched through the Volley image loader, with optional
 * caption lines in a content container. newInstance packs a url and an optional string array into
 * the arguments. onCreateView reads them, adds one TextView per string and starts the image
 * request.
 */
package com.telrazo.ixlebex.photoview;

import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.ImageLoader;
import com.telrazo.volley.BaseVolley;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

@Deprecated
public class ViewItemFrg extends Fragment
{
    /**
     * Filled from the arguments in onCreateView.
     */
    private String  url;

    public static ViewItemFrg newInstance(String url,String[] content)
    {
        ViewItemFrg fragment = new ViewItemFrg();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putStringArray("content",content);
        fragment.setArguments(args);
        return fragment;
    }

    public static ViewItemFrg newInstance(String url)
    {
        ViewItemFrg fragment = new ViewItemFrg();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.com_telrazo_ixlebex_photoview_frg_view_item,null);
        PhotoView mPhotoView = (PhotoView) view.findViewById(R.id.image);
        LinearLayout content = (LinearLayout)view.findViewById(R.id.content);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // getArguments() must be non-null, and both newInstance methods set it.
        url = getArguments().getString("url");

        String[] strings = getArguments().getStringArray("content");
        if(strings!=null)
        {
            for (int i = 0;i < strings.length;i++)
            {
                TextView textView = new TextView(container.getContext());
                textView.setText(strings[i]);
                textView.setGravity(Gravity.CLIP_VERTICAL);
                // The first string is styled as a heading in 25sp white; the others are 16sp in
                // opaque light grey.
                if(i==0)
                {
                    textView.setTextSize(25);
                    textView.setTextColor(Color.WHITE);
                }else
                {
                    textView.setTextSize(16);
                    textView.setTextColor(0xffC0C0C0);
                }

                // Lines are added in array order, each full width and as tall as its text.
                content.addView(textView,layoutParams);

            }
        }

        // The view shows the loading drawable until the image arrives; an error drawable id of 0
        // means none is set on failure.
        BaseVolley.getImageLoader(getActivity()).get(url, ImageLoader.getImageListener(mPhotoView,R.drawable.com_telrazo_ixlebex_photoview_load,0));

        // Runs right after the request starts. An empty url gets the large failure drawable set
        // directly, and any other url gets center-crop scaling.
        if (url.equals("")) {
            mPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.com_telrazo_ixlebex_photoview_image_fail_big));
        } else {
            mPhotoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
    }

    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener
    {
        public PhotoTapListener()
        {

        }

        @Override
        public void onPhotoTap(View view, float x, float y)
        {
        }
    }

    private class MatrixChangeListener implements PhotoViewAttacher.OnMatrixChangedListener
    {

        @Override
        public void onMatrixChanged(RectF rect)
        {
        }

    }

}
