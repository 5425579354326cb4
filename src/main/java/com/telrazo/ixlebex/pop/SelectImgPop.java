/*
 * A view offering four image actions (take a photo, pick from the album, a recognition option, and
 * cancel). Each tap first calls the optional SelectListener, then posts a PopOprateEvent on the
 * shared bus: type 1 for photo, 2 for album, 3 for dismiss and 4 for recognition. Instances come
 * from builder, which goes through SelectImgPop_ so that the layout is inflated and the fields are
 * bound before setImgAble touches them. Custom labels kept in content1 and content2 are applied by
 * afterView, with default labels as a fallback.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.utl.BusProvider;

public class SelectImgPop extends LinearLayout {
    View emptyView;
    TextView takePhotoText;
    TextView phoneText;
    TextView cancelText;

    TextView imgShibieText;
    View shiBieLine;
    String content1;
    String content2;

    public boolean imgAble=false;
    public SelectImgPop(Context context) {
        super(context);
    }
    /**
     * The view fields are already bound when setImgAble runs, because SelectImgPop_.build inflates
     * and binds them. A bare SelectImgPop would still have null fields at this point.
     */
    public static SelectImgPop builder(Context context,boolean isImgAble){
        SelectImgPop selectImgPop=SelectImgPop_.build(context);
        selectImgPop.setImgAble(isImgAble);
        return  selectImgPop;
    }
    public void setImgAble(boolean imgAble){
        this.imgAble=imgAble;
        // This only hides the recognition row and its divider; a later call with true does not
        // show them again.
        if(!imgAble){
            imgShibieText.setVisibility(GONE);
            shiBieLine.setVisibility(GONE);
        }
    }
    /**
     * Runs once the views are bound. A null or empty custom label falls back to the default text,
     * so a label set with setBtnText before binding still takes effect here.
     */
    public void afterView() {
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
     * Tapping the empty area and tapping cancel act the same: the listener is dismissed and type 3
     * is posted.
     */
    public void empty() {
        if(listener!=null){
            listener.dismiss();
        }
        PopOprateEvent event = new PopOprateEvent();
        event.type = 3;
        BusProvider.getInstance().post(event);
    }

    public void cancel() {
        if(listener!=null){
            listener.dismiss();
        }
        PopOprateEvent event = new PopOprateEvent();
        event.type = 3;
        BusProvider.getInstance().post(event);
    }

    public void takePhoto() {
        if(listener!=null){
            listener.takePhoto();
        }
        PopOprateEvent event = new PopOprateEvent();
        event.type = 1;
        BusProvider.getInstance().post(event);
    }

    /**
     * Unlike the other actions, this one makes no listener callback and only posts type 4.
     */
    public void shibie(){
        PopOprateEvent event = new PopOprateEvent();
        event.type = 4;
        BusProvider.getInstance().post(event);
    }

    public void phone() {
        if(listener!=null){
            listener.album();
        }
        PopOprateEvent event = new PopOprateEvent();
        event.type = 2;
        BusProvider.getInstance().post(event);
    }

    /**
     * Keeps the label so afterView can apply it if the text view is not bound yet. Once the view
     * is bound, the text changes at once.
     */
    public void setBtnText(String c) {
        content1 = c;
        if (takePhotoText != null)
            takePhotoText.setText(c);
    }

    public void setBtnText2(String c) {
        content2 = c;
        if (phoneText != null)
            phoneText.setText(c);
    }

    public class PopOprateEvent {
        public int type;
    }

    public interface SelectListener{
        void dismiss();
        void takePhoto();
        void album();
    }

    /**
     * Optional. Every action checks it for null and still posts its bus event without it.
     */
    SelectListener listener;

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }
}
