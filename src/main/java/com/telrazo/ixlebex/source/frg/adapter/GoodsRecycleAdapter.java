/*
 * Feeds a RecyclerView with goods-source rows built from a list of GoodsInfoResultZhong. Each
 * adapter position is shifted by the static HEAD_COUNT to reach its list entry, and a null or
 * empty list shows one tall empty row instead. Clicking a row reports an analytics event and opens
 * SourceDetailActivity2 for that row's stock code. The constructor also hooks the RecyclerView's
 * scrolling, so the first visible position and each vertical delta reach whichever optional
 * listeners the setters have registered.
 */
package com.telrazo.ixlebex.source.frg.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.analytics.MobclickAgent;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.GoodsInfoResultZhong;
import com.telrazo.ixlebex.item.SourceItemNew;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.SearchSourceConditionView;
import com.telrazo.ixlebex.view.StockAdvertisementView;

import java.util.ArrayList;
import java.util.List;

/**
 * 货源adapter 头部：tab 广告
 */

public class GoodsRecycleAdapter extends RecyclerView.Adapter {
    /**
     * getItemViewType chooses between VIEW_EMPTY and VIEW_ITEM by list emptiness alone, while
     * onCreateViewHolder also handles VIEW_HEADER and VIEW_TAB.
     */
    private final int VIEW_EMPTY = 0;
    private final int VIEW_ITEM = 1;
    private final int VIEW_HEADER = 2;//头部：tab 广告
    private final int VIEW_TAB = 3;
    /**
     * Static, so it is shared by every adapter instance. It is subtracted from adapter positions
     * to get list indexes and added to the list size in getItemCount, so when it is 0, position n
     * maps straight to list index n.
     */
    public static int HEAD_COUNT;

    /**
     * Optional callbacks: each is null-checked before it is called, so leaving one unset only
     * skips that notification.
     */
    private OnTabHoverListener onTabHoverListener;
    SxListener sxListener;

    RecyclerView recyclerView;

    ScrollListener scrollListener;

    @Override
    public int getItemViewType(int position) {
        // Checks the list, not the position: with a null or empty list every row is the empty
        // view, and otherwise every row is a goods item.
        if (goodsInfoList == null || goodsInfoList.size() == 0) {
            return VIEW_EMPTY;
        }
        return VIEW_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_HEADER) {
            // The context must be a FragmentActivity or this cast throws ClassCastException, and
            // the header height is fixed at 162dp.
            StockAdvertisementView headerView = StockAdvertisementView.builder((FragmentActivity) context);
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DimenTool.dip2px(context, 162)));
            holder = new HeadViewHolder(headerView);

        } else if (viewType == VIEW_TAB) {
            SearchSourceConditionView searchSourceConditionView = SearchSourceConditionView.builder((Activity) context);
            // Forwards the condition view's filter callback to whatever SxListener is set when the
            // event fires, not the one set when the view was created.
            searchSourceConditionView.setSxListener(new SearchSourceConditionView.SxListener() {
                @Override
                public void sxListener() {
                    if (sxListener != null) {
                        sxListener.sxListener();
                    }
                }
            });
            searchSourceConditionView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.dip2px(context, 60)));
            holder = new TabViewHolder(searchSourceConditionView);
        } else if (viewType == VIEW_EMPTY) {
            View emptyView = LayoutInflater.from(context).inflate(R.layout.goods_empty_view, parent, false);
            int height = DimenTool.getHeightPx(context);
            // The empty row takes the value from DimenTool.getHeightPx minus 280dp converted to
            // pixels. For example, a value of 2000px with 280dp converting to 840px gives a 1160px
            // row.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height - DimenTool.dip2px(context, 280));
            emptyView.setLayoutParams(lp);
            holder = new EmptyViewHolder(emptyView);
        } else {
            SourceItemNew myView = SourceItemNew.builder(context);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            myView.setLayoutParams(lp);
            holder = new MyViewHolder(myView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Header rows get null data and tab rows refresh themselves. Goods rows read entry
        // position - HEAD_COUNT, so position 3 with HEAD_COUNT 1 binds list index 2. Empty rows
        // need no binding.
        if (holder instanceof HeadViewHolder) {
            ((StockAdvertisementView) holder.itemView).setData(null);
        } else if (holder instanceof TabViewHolder) {
            ((SearchSourceConditionView) holder.itemView).update();
        } else if (holder instanceof MyViewHolder) {
            ((SourceItemNew) holder.itemView).update(goodsInfoList.get(position - HEAD_COUNT).goodsInfo);
            ((SourceItemNew) holder.itemView).setCarLeaderGoods(goodsInfoList.get(position - HEAD_COUNT).captainFlag);

            // The list entry is looked up again when the row is clicked, using the holder's
            // current adapter position and whatever list is current then.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored when the holder has been detached, or when setData has
                    // since swapped in a null or shorter list that no longer has this index.
                    int adapterPosition = holder.getAdapterPosition();
                    int index = adapterPosition - HEAD_COUNT;
                    if (adapterPosition == RecyclerView.NO_POSITION || goodsInfoList == null
                            || index < 0 || index >= goodsInfoList.size()) {
                        return;
                    }
                    // Sends the Umeng event with id "0101" and value 1 before navigating.
                    MobclickAgent.onEventValue(context, "0101", null, 1);
                    Intent intent = SourceDetailActivity2.intentBuilder(context);
                    intent.putExtra("isMyGoods", false);

                    // The detail screen receives a one-element code list plus the same code as
                    // stockcode, with isMyGoods set to false and moduletype set to 2.
                    ArrayList<String> codeList = new ArrayList<>();
                    codeList.add(goodsInfoList.get(index).goodsInfo.stockcode);
                    intent.putStringArrayListExtra("codeList", codeList);
                    intent.putExtra("stockcode", goodsInfoList.get(index).goodsInfo.stockcode);
                    intent.putExtra("moduletype", 2);
                    context.startActivity(intent);
                }
            });
        }
    }

    Context context;
    List<GoodsInfoResultZhong> goodsInfoList;

    /**
     * The RecyclerView must already have its layout manager set. The scroll listener is attached
     * only if that manager is a LinearLayoutManager at construction time, and a later change is
     * not picked up.
     */
    public GoodsRecycleAdapter(List<GoodsInfoResultZhong> goodsInfoList, Context context, RecyclerView recyclerView) {
        this.goodsInfoList = goodsInfoList;
        this.context = context;
        this.recyclerView = recyclerView;

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Runs on every scroll callback. The first visible position, which is
                    // NO_POSITION (-1) when nothing is shown, goes to the tab hover listener, and
                    // the raw dy goes to the scroll listener.
                    int firstVisible = linearLayoutManager.findFirstVisibleItemPosition();

                    if (onTabHoverListener != null) {
                        onTabHoverListener.onTabHover(firstVisible);
                    }

                    if (scrollListener != null) {
                        scrollListener.scrollListener(dy);
                    }

                }
            });
        }
    }

    /**
     * Only replaces the reference and notifies nothing, so the caller must call a notify method
     * before RecyclerView shows the change.
     */
    public void setData(List<GoodsInfoResultZhong> list) {
        this.goodsInfoList = list;
    }

    @Override
    public int getItemCount() {
        // An empty list still yields HEAD_COUNT + 1 rows so that the empty view appears. With
        // HEAD_COUNT 0, no data gives 1 row and 5 entries give 5 rows.
        if (goodsInfoList == null || goodsInfoList.size() == 0) {
            return HEAD_COUNT + 1;
        }
        return HEAD_COUNT + goodsInfoList.size();
    }

    /**
     * @dec Header
     */
    private class HeadViewHolder extends RecyclerView.ViewHolder {
        StockAdvertisementView view;

        private HeadViewHolder(View itemView) {
            super(itemView);
            this.view = (StockAdvertisementView) itemView;
        }
    }

    /**
     * @dec MyViewHolder
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        SourceItemNew view;

        private MyViewHolder(View itemView) {
            super(itemView);
            this.view = (SourceItemNew) itemView;
        }
    }

    /**
     * @dec Tab
     */
    private class TabViewHolder extends RecyclerView.ViewHolder {
        SearchSourceConditionView view;

        private TabViewHolder(View itemView) {
            super(itemView);
            this.view = (SearchSourceConditionView) itemView;
        }
    }

    /**
     * @dec 空视图
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        View view;

        private EmptyViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnTabHoverListener {
        void onTabHover(int firstVisiblePosition);
    }

    public void setOnTabHoverListener(OnTabHoverListener onTabHoverListener) {
        this.onTabHoverListener = onTabHoverListener;
    }

    public void setOnSxListener(SxListener sxListener) {
        this.sxListener = sxListener;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface SxListener {
        void sxListener();
    }

    public interface ScrollListener {
        void scrollListener(int dy);
    }
}
