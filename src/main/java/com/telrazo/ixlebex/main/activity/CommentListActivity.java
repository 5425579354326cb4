/*
 * Message list screen that loads the current user's comment messages from the local
 * ThemeMessageDB, calls updateThemeMessage for that user, sorts the messages newest first, and
 * hands them to CommentListFrg. afterView commits the title and list fragments, then calls
 * getCommentList. That method fills frg.list and calls setAdapter from a Runnable on the main
 * looper.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.around.frg.CommentListFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.CommentMessage;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.CommentMessageDao;
import com.telrazo.ixlebex.db.ThemeMessageDB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class CommentListActivity extends BaseActivity{

    CommentListFrg frg;

    List<CommentMessage>commentlist;

    public static Intent intentBuilder(Context context){
        return new CommentListActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView(){
        commentlist=new ArrayList<>();
        frg=CommentListFrg.build();
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("消息列表",true));
        transaction.replace(R.id.content, frg);
        transaction.commit();

        getCommentList();
    }

    public void getCommentList() {
        final UserInfo userInfo = getUserInfo();
        CommentMessageDao daoSession = ThemeMessageDB.getDaoSession(getActivity()).getCommentMessageDao();
        // The messages are read before updateThemeMessage runs, so the list reflects the state
        // before that update.
        final List<CommentMessage> messageList = daoSession.getThemeMessage(userInfo.userCode);
        daoSession.updateThemeMessage(userInfo.userCode);


        // Posting defers the copy, sort and setAdapter to a later main-thread message, after
        // afterView has returned.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                for(int i=0;i<messageList.size();i++){
                    commentlist.add(messageList.get(i));
                }
                Collections.sort(commentlist,new ComparatorValues());
                frg.list=commentlist;
                frg.setAdapter();
            }
        });
    }

    /**
     * Orders messages by descending time, so times 5 and 9 come out as 9 then 5. Equal times
     * compare as 0 and keep their order, because Collections.sort is stable.
     */
    public static final class ComparatorValues implements Comparator<CommentMessage> {

        @Override
        public int compare(CommentMessage lhs, CommentMessage rhs) {
            if (lhs.time < rhs.time) {
                return 1;
            }else if (lhs.time > rhs.time) {
                return -1;
            }else {
                return 0;
            }
        }
    }
}
