/*
 * Shows comment messages in a list and lets the user open each one on its detail screen. The list
 * field is filled from outside, and setAdapter then binds it the first time or refreshes it
 * afterwards. Opening a message also deletes it from the local database and removes it from the
 * list, so each message can be opened only once from here.
 */
package com.telrazo.ixlebex.around.frg;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.CommentMessage;
import com.telrazo.ixlebex.db.ThemeMessageDB;
import com.telrazo.ixlebex.item.CommentItem;
import com.telrazo.ixlebex.main.activity.LiuYanBanDetailActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.List;

@EFragment(R.layout.frg_comment_list)
public class CommentListFrg extends BaseFragment {

    MyAdapter adapter;
    /**
     * Read by the adapter on every bind; a null list shows as an empty one.
     */
    public List<CommentMessage> list;

    @ViewById(R.id.lv)
    ListView commentList;
    @ViewById(R.id.empty_text)
    TextView textView;

    public static CommentListFrg build(){
        return new CommentListFrg_();
    }

    @AfterViews
    public void afterView(){
        // Because getCount returns 0 for a null or empty list, this text shows instead of rows.
        commentList.setEmptyView(textView);

    }
    /**
     * Call after setting list. The first call needs the views injected, since it sets the adapter
     * on commentList.
     */
    public void setAdapter(){
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }else{
            adapter = new MyAdapter();
            commentList.setAdapter(adapter);
        }
    }

    public void deleteMessage(CommentMessage message){
        ThemeMessageDB.getDaoSession(getActivity()).getCommentMessageDao().deleteThemeMessage(message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the request code row clicks use; on return the rows are refreshed, and the
        // adapter is created if none exists yet.
        if(requestCode == 111){
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }else{
                adapter = new MyAdapter();
                commentList.setAdapter(adapter);
            }
        }
    }

    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return list != null ? list.size():0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CommentItem item;
            if(convertView == null){
                item = CommentItem.build(getActivity());
                // The row view stores itself as its tag, so a recycled view casts back to the same
                // CommentItem.
                item.setTag(item);
            }else {
                item = (CommentItem) convertView.getTag();
            }
            item.update(list.get(position));
            // The listener is replaced on every bind, so its captured position matches the data
            // just bound.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = LiuYanBanDetailActivity.intentBuilder(getActivity());
                    intent.putExtra("themeID",list.get(position).themeID);
                    startActivityForResult(intent, 111);
                    // The theme ID is read before the message is deleted and removed. After the
                    // remove, later rows shift down by one, and notifyDataSetChanged rebinds them.
                    deleteMessage(list.get(position));
                    list.remove(position);
                    notifyDataSetChanged();
                }
            });
            return item;
        }
    }


}
