/*
 * A full-screen popup over a dimmed background that lists four sort options beneath an anchor
 * view. Tapping an option selects it, and tapping the selected one again clears it. Either way the
 * rows are redrawn with a check mark on the selected one, and the callback receives the new index,
 * or -1 for none. Tapping the dimmed area outside the list dismisses the popup.
 */
package com.telrazo.ixlebex.ylyy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrazo.ixlebex.R;

public class YlyySortPopup extends PopupWindow {

    /**
     * Row titles; each array position is also the value reported through the callback.
     */
    public static final String[] SORT_TITLE = {"发货时间由近到远","发货时间由远到近","运费单价由少到多","运费单价由多到少"};
    /**
     * Each key equals its own position, so the stored selection can be compared straight against a
     * row position.
     */
    public static final int[] SORT_KEY = {0,1,2,3};

    /**
     * -1 means no option is selected; otherwise it is the position of the selected row.
     */
    int mSortIndex = -1;
    CallBack callBack;

    public YlyySortPopup setCallBack(CallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public interface CallBack{
        void onSort(int index);
    }

    Context mContext;
    public YlyySortPopup(Context context) {
        super(context);
        mContext = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        // Outside touches and focus let a tap outside, or the back key, close the popup.
        setOutsideTouchable(true);
        setFocusable(true);
        initBackground(context);
        initView();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView tv_title;
        ImageView img_select;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            img_select = itemView.findViewById(R.id.img_select);
        }
    }

    class  SortAdapter extends RecyclerView.Adapter{

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflated without a parent, so layout params from the row's root are not applied.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ylyy_sort,null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            ViewHolder holder = (ViewHolder) viewHolder;
            int position = i;
            holder.tv_title.setText(SORT_TITLE[i]);

            // Only the row whose position matches the current selection shows the check mark.
            holder.img_select.setVisibility(i == mSortIndex ? View.VISIBLE : View.GONE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting the active row again clears it: tapping row 2 gives 2, and tapping
                    // row 2 again gives -1.
                    if(position != mSortIndex) {
                        mSortIndex = SORT_KEY[position];
                    }else{
                        mSortIndex = -1;
                    }

                    // Redraws every row so that the previous check mark disappears.
                    notifyDataSetChanged();
                    if(callBack != null){
                        callBack.onSort(mSortIndex);
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return SORT_TITLE.length;
        }
    }

    private void initView(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_ylyy_sort,null);

        RecyclerView recyclerview = view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview.setAdapter(new SortAdapter());

        // Clicks on the root view outside the list close the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
    }

    protected void initBackground(Context context) {
        // The alpha byte makes this a semi-transparent black that dims the screen behind.
        ColorDrawable cd = new ColorDrawable(Color.parseColor("#4D000000"));
        setBackgroundDrawable(cd);
    }


    public void show(View view){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            // On API 21 and above, the height is cut to the space below the anchor: a 1920 px
            // screen with the anchor's bottom at 300 gives 1620.
            int h = view.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        // Below API 21 the MATCH_PARENT height set in the constructor is kept.
        showAsDropDown(view);
    }


}
