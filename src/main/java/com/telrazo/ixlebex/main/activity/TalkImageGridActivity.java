/*
 * Shows a grid of the images passed in the "imageBeans" parcelable list extra, under an album
 * title. Tapping a cell opens TalkImagesActivity at that position with the whole list. If a result
 * with a "url" comes back under code 0x6f, it is passed on to this activity's own caller and the
 * grid closes.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.photoview.ImageGridFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.group_main)
public class TalkImageGridActivity extends BaseActivity{

    ImageGridFrg imageGridFrg;
    List<ImageBean> imageBeanList;

    public static Intent intentBuilder(Context context){
        return TalkImageGridActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView(){
        Intent intent = getIntent();
        // This is null when the extra is absent, and ImageGridFrg.newbuild receives it as is.
        imageBeanList = intent.getParcelableArrayListExtra("imageBeans");

        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();

        tran.replace(R.id.title,TitleFragment.build("相册",true));
        tran.replace(com.ralmetra.R.id.content ,imageGridFrg = ImageGridFrg.newbuild(imageBeanList));

        tran.commit();
        // The click listener is attached only when there is at least one image, so with an empty
        // or missing list, taps on the grid are not handled here.
        if(imageBeanList != null && imageBeanList.size() > 0){
            imageGridFrg.linsener = new ImageGridFrg.ImageGridClickLinsener() {
                @Override
                public void Choiced(boolean isAdd) {

                }

                @Override
                public void OnClick(int position, List<ImageBean> imageBeans) {
                    // The pager reads "imageBean" (singular) and "index", and it is given the
                    // activity's full list rather than the imageBeans argument. CLEAR_TOP reuses
                    // an existing TalkImagesActivity in the task and closes the activities above
                    // it instead of stacking a new pager.
                    Intent intent = TalkImagesActivity.intentBuilder(getActivity());
                    intent.putExtra("index",position);
                    intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) imageBeanList);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

                @Override
                public void OnClickMultipleChoice(int position, List<ImageBean> imageBeans) {

                }
            };
        }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Both codes must be 0x6f and data must be present; any other result is ignored and the
        // grid stays open.
        if(requestCode==0x6f&&resultCode==0x6f&&data != null){
            Intent intent = new Intent();
            intent.putExtra("url",data.getStringExtra("url"));
            getActivity().setResult(0x6f,intent);
            getActivity().finish();
        }
    }
}
