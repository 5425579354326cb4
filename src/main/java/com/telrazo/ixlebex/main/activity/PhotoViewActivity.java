/*
 * Shows full-size images in a swipeable pager, with a position counter in the title bar and a way
 * to forward the current picture. afterView reads the start index and image list from the intent,
 * builds the pager fragment, and updates the counter from the fragment's selection callback. A
 * forward event posted on the bus becomes an image message, which goes to the group picker only
 * for users whose userType is 1.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.photoview.PhotoViewPagerFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.List;

/**
 * 大图，支持转发以及切换大图
 */
@EActivity(R.layout.activity_photo_view)
public class PhotoViewActivity extends BaseActivity{

    PhotoViewPagerFrg frg;
    @ViewById
    TextView titleTv;

    List<ImageBean> imageBeanList;
    int index;
    /**
     * Holds the number of images, not a list. It stays 0 when the intent carries no image list.
     */
    int imageList;


    public static Intent intentBuilder(Context context){
        return new PhotoViewActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView(){
        index = getIntent().getIntExtra("index",0);
        imageBeanList = getIntent().getParcelableArrayListExtra("imageBean");
        if (imageBeanList!=null){
            imageList = imageBeanList.size();
            // The counter is 1-based: opening at index 2 of a 5-image list shows "3/5".
            titleTv.setText((index+1)+"/"+imageList);
        }
        frg = PhotoViewPagerFrg.build(imageBeanList,index);
        frg.setSelectListener(new PhotoViewPagerFrg.SelectListener() {
            @Override
            public void selectListener(int position) {
                titleTv.setText((position+1)+"/"+imageList);
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("大图",true));
        transaction.replace(R.id.content,frg);
        transaction.commit();
        setStatusBar(Color.BLACK,false);

    }

    public void back(){
        getActivity().finish();
    }

    @Subscribe
    public void transpond(PhotoViewPagerFrg.PhotoTranspondEvent photoTranspondEvent){
        Message message = new Message();
        // 图片消息类型
        message.type = 12288;
        message.content ="图片";
        message.url = photoTranspondEvent.url;
        UserInfo userInfo = getUserInfo();
        if (userInfo!=null&&userInfo.userType==1){
            Intent intent = SelectGroupActivity.intentBuilder(getActivity());
            intent.putExtra("message",message);
            startActivity(intent);
        }

    }

}
