/*
 * A bottom-sheet style menu whose choices (take photo, pick from album, cancel, or tap outside)
 * are each turned into a PopOprateEvent posted on the shared BusProvider bus. The view never
 * closes itself, so whatever subscribes to the event decides what each type means.
 */
package com.ixlebex.ewingswebview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.utl.BusProvider;

public class PublishThemePop extends LinearLayout {
    TextView takePhotoText;
    TextView phoneText;
    TextView cancelText;
    View emptyView;
    public PublishThemePop(Context context) {
        super(context);
        View v = LayoutInflater.from(context).inflate(R.layout.ewingweb_pop_publish_theme,this);
        emptyView = v.findViewById(R.id.empty);
        takePhotoText = (TextView)v.findViewById(R.id.takePhoto);
        phoneText = (TextView)v.findViewById(R.id.choiceFromPhone);
        cancelText = (TextView)v.findViewById(R.id.cancel);
        // Tapping the empty area posts the same event as the cancel button.
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                empty();
            }
        });
        takePhotoText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto();
            }
        });
        phoneText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                phone();
            }
        });
        cancelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
    }



    /**
     * Replaces the layout's texts for the two action labels; the constructor does not call it.
     */
    public void afterView() {
        takePhotoText.setText("拍照");
        phoneText.setText("从手机相册选择");
    }

    /**
     * Posts type 3, the same value that cancel() posts.
     */
    public void empty(){
        PopOprateEvent event = new  PopOprateEvent();
        event.type = 3; //取消对话框
        BusProvider.getInstance().post(event);
    }

    public void cancel() {
        PopOprateEvent event = new  PopOprateEvent();
        event.type = 3; //取消对话框
        BusProvider.getInstance().post(event);
    }

    public void takePhoto(){
        PopOprateEvent event = new  PopOprateEvent();
        event.type = 1;
        BusProvider.getInstance().post(event);
    }

    public void phone(){
        PopOprateEvent event = new  PopOprateEvent();
        event.type = 2;
        BusProvider.getInstance().post(event);
    }

    /**
     * Event payload; type is 1, 2 or 3 as set by takePhoto, phone and cancel/empty respectively.
     */
    public class PopOprateEvent {
        public int type; //1 拍照 2 相册 3 取消
    }
}
