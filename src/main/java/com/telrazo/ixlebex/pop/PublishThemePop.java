/*
 * A LinearLayout bottom sheet with two option buttons, a cancel button and an empty area. Each of
 * these posts a PopOprateEvent on the BusProvider bus. The first button posts type 1, the second
 * posts type 2, and cancel or the empty area post type 3. Instances come from builder, which goes
 * through PublishThemePop_ to inflate the layout, bind the fields and then call afterView.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.utl.BusProvider;

public class PublishThemePop extends LinearLayout {

    /**
     * Labels are held here so that setBtnText calls made before the views are bound still apply
     * when afterView runs.
     */
    String content1, content2;

    public PublishThemePop(Context context) {
        super(context);
    }

    /**
     * The plain constructor leaves every view field null, so callers use this factory.
     */
    public static PublishThemePop builder(Context context) {
        return PublishThemePop_.build(context);
    }

    View emptyView;

    TextView takePhotoText;

    TextView phoneText;

    TextView cancelText;

    /**
     * Runs once the views are bound; a null or empty stored label falls back to the default text.
     */
    public void afterView() {
        //设置按钮内容
        if (!TextUtils.isEmpty(content1)) {
            takePhotoText.setText(content1);
        } else {
            takePhotoText.setText("拍照");
        }
        if (!TextUtils.isEmpty(content2)) {
            phoneText.setText(content2);
        } else {
            phoneText.setText("从手机相册选择");
        }

    }

    /**
     * Uses the same type 3 as cancel, so listeners cannot tell a tap outside the buttons from a
     * cancel.
     */
    public void empty() {
        PopOprateEvent event = new PopOprateEvent();
        event.type = 3;
        BusProvider.getInstance().post(event);
    }


    public void cancel() {
        PopOprateEvent event = new PopOprateEvent();
        event.type = 3;
        BusProvider.getInstance().post(event);
    }

    public void takePhoto() {
        PopOprateEvent event = new PopOprateEvent();
        event.type = 1;
        BusProvider.getInstance().post(event);
    }

    public void phone() {
        PopOprateEvent event = new PopOprateEvent();
        event.type = 2;
        BusProvider.getInstance().post(event);
    }

    /**
     * 设置第一个按钮的文字
     */
    public void setBtnText(String content) {
        content1 = content;
        // Before binding the text is only stored; afterView applies it later.
        if (takePhotoText != null) {
            takePhotoText.setText(content);
        }
    }

    /**
     * 设置第二个按钮的文字
     */
    public void setBtnText2(String content) {
        content2 = content;
        if (phoneText != null) {
            phoneText.setText(content);
        }

    }


    /**
     * An inner, non-static class, so each event keeps a reference to the pop that posted it.
     */
    public class PopOprateEvent {
        public int type;
    }

}
