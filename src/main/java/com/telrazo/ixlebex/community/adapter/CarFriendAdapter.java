/*
 * Drives a community feed list in a RecyclerView with a fixed layout: row 0 is an advertising
 * banner, row 1 is either a hot-topics card or a topic-load-failure card, row 2 is a two-tab bar
 * with a sliding indicator, and rows from 3 on show posts or a single empty-state view.
 * getItemViewType turns each position into a type code, onCreateViewHolder builds the matching
 * holder, and onBindViewHolder fills it from the shared fields list, topicModelList, bannerList,
 * currentTab and isScrolling. The setters only store data, so the caller must notify the adapter
 * afterwards. The host forwards lifecycle calls through startTimer and onStop to the banner view
 * made for row 0.
 */
package com.telrazo.ixlebex.community.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.Banner;
import com.telrazo.ixlebex.community.bean.CarFriendSay;
import com.telrazo.ixlebex.community.bean.TopicModel;
import com.telrazo.ixlebex.community.view.CarFriendBannerView;
import com.telrazo.ixlebex.community.view.CarFriendSaidItem;
import com.telrazo.ixlebex.main.activity.MoreTopicActivity;
import com.telrazo.ixlebex.main.activity.TopicDetailActivity;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.List;

public class CarFriendAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    FragmentActivity context;
    List<CarFriendSay> list;
    List<TopicModel> topicModelList;
    List<Banner> bannerList;
    CarFriendBannerView advertisementView;

    /**
     * Pixel values are computed once from screen size and density. The tab margins place the 30dp
     * indicator centred under the quarter-width and three-quarter-width points of the screen.
     */
    int itemDistance;
    int tabMarginLeft;
    int tabMarginLeft2;
    /**
     * Tab 2 is the hot tab and tab 1 is the all tab, as set by their click handlers. Starting at 2
     * puts the indicator under the hot tab first.
     */
    int currentTab=2;
    int signleImageWidth;
    int duplicateImageWidth;
    /**
     * Passed to every post item on bind, so it only reaches items bound after setScrolling is
     * called.
     */
    boolean isScrolling;
    int tabWidth;
    double lat;
    double lon;
    /**
     * Told which tab is active once the indicator animation ends.
     */
    TabSwitchListener listener;

    public CarFriendAdapter(FragmentActivity context) {
        this.context = context;
        itemDistance = DimenTool.dip2px(context, 10);
        // Example: a 1080px-wide screen at density 3 gives 1080/4 - 45 = 225 for the hot tab and
        // 810 - 45 = 765 for the all tab; with the 90px indicator, 225..315 is centred on 270.
        tabMarginLeft = (DimenTool.getWidthPx(context)/4) - DimenTool.dip2px(context, 15);
        tabMarginLeft2 = (DimenTool.getWidthPx(context)*3/4) - DimenTool.dip2px(context, 15);
        signleImageWidth = DimenTool.dip2px(context, 215);
        duplicateImageWidth = (DimenTool.getWidthPx(context) - DimenTool.dip2px(context, 60)) / 3;
        tabWidth = DimenTool.dip2px(context, 30);
    }

    /**
     * Passed to the banner view at creation and to each post item on bind, so set it before the
     * first layout.
     */
    Fragment frg;

    public void setFrg(Fragment frg) {
        this.frg = frg;
    }


    /**
     * Replaces the data without calling any notify method. The coordinates are only stored here.
     */
    public void setCarFriendList(List<CarFriendSay> list,List<TopicModel> topicModelList,double lat,double lon) {
        this.list = list;
        this.topicModelList = topicModelList;
        this.lat = lat;
        this.lon = lon;
    }

    public void setScrolling(boolean scrolling) {
        isScrolling = scrolling;
    }

    public void setCarFriendList(List<CarFriendSay> list) {
        this.list = list;
    }
    public void setBannerList(List<Banner> bannerList) {
        this.bannerList = bannerList;
    }

    /**
     * Types: -2 topic failure card, -1 empty post list, 0 banner, 1 hot topics, 2 tabs, 3 post.
     * Position 3 becomes -1 only when the post list exists but is empty, which matches the fourth
     * row that getItemCount adds for that case.
     */
    @Override
    public int getItemViewType(int position) {
        // With no topics, position 1 always becomes the failure card and never type 1.
        if (topicModelList == null || topicModelList.size() == 0) {
            if (position == 1) {//热门话题失败
                return -2;
            }
            if (list != null && list.size() == 0 && position == 3) {//附近无人
                return -1;
            }
            if (position != 0 && position != 2) {
                return 3;
            }
            return position;
        } else {
            if (list != null && list.size() == 0 && position == 3) {//附近无人
                return -1;
            }
            if (position != 0 && position != 1 && position != 2) {
                return 3;
            }
            return position;
        }
    }

    /**
     * Views are inflated with a null parent, so explicit layout params are set here, or the root's
     * XML size would be lost.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -2) {//热门话题加载失败
            View view = LayoutInflater.from(context).inflate(R.layout.item_topic_fail, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.dip2px(context, 132)));
            return new TopicFailHolder(view);
        } else if (viewType == -1) {
            View view = LayoutInflater.from(context).inflate(R.layout.arround_empty_view, null);
            // The empty view takes the screen height minus 370dp, roughly the space left under the
            // header rows.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.getHeightPx(context) - DimenTool.dip2px(context, 370)));
            return new EmptyHolder(view);
        } else if (viewType == 0) {
            // Each new banner holder replaces this field, so startTimer and onStop act only on the
            // most recently created banner. setFragment must come before init.
            advertisementView = CarFriendBannerView.builder(context);
            if (frg!=null) {
                advertisementView.setFragment(frg);
            }
            advertisementView.init();
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.dip2px(context, 90));
            advertisementView.setLayoutParams(lp);
            return new CarFriendHeadHolder(advertisementView);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_car_friend_hot, null);
            return new CarFriendHotHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_car_friend_tab, null);
            return new CarFriendTabHolder(view);
        } else {
            CarFriendSaidItem item = CarFriendSaidItem.build(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The bottom margin puts a 10dp gap between post cards.
            lp.setMargins(0, 0, 0, itemDistance);
            item.setLayoutParams(lp);
            return new CarFriendListHolder(item);
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Click listeners are reattached on every bind because holders are reused across
        // positions.
        if (holder instanceof TopicFailHolder) {
            TopicFailHolder topicFailHolder = (TopicFailHolder) holder;
            topicFailHolder.moreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = MoreTopicActivity.intentBuilder(context);
                    context.startActivity(intent);
                }
            });
        } else if (holder instanceof CarFriendHeadHolder) {
            CarFriendHeadHolder headHolder = (CarFriendHeadHolder) holder;
            // The banner receives the current bannerList on every bind, which may still be null if
            // setBannerList was not called.
            headHolder.stockAdvertisementView.setData(bannerList);
        } else if (holder instanceof CarFriendHotHolder) {
            CarFriendHotHolder carFriendHotHolder = (CarFriendHotHolder) holder;
            carFriendHotHolder.moreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = MoreTopicActivity.intentBuilder(context);
                    context.startActivity(intent);
                }
            });


            ViewGroup.LayoutParams lp;
            // A 1px height collapses the card when there are no topics instead of leaving blank
            // space.
            if (topicModelList == null || topicModelList.size() == 0) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            } else {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            carFriendHotHolder.view.setLayoutParams(lp);

            // Slot visibility by topic count: with 3 the fourth slot is INVISIBLE and keeps its
            // space; with 2 the third and fourth are GONE; with 1 the second is INVISIBLE and the
            // rest after it GONE; with 0 all are GONE. More than 4 topics are capped at 4 shown.
            int size = topicModelList == null ? 0 : topicModelList.size();
            if (size == 3) {
                carFriendHotHolder.hotLv4.setVisibility(View.INVISIBLE);
                carFriendHotHolder.hotLv3.setVisibility(View.VISIBLE);
                carFriendHotHolder.hotLv2.setVisibility(View.VISIBLE);
                carFriendHotHolder.hotLv1.setVisibility(View.VISIBLE);
            } else if (size == 2) {
                carFriendHotHolder.hotLv4.setVisibility(View.GONE);
                carFriendHotHolder.hotLv3.setVisibility(View.GONE);
                carFriendHotHolder.hotLv2.setVisibility(View.VISIBLE);
                carFriendHotHolder.hotLv1.setVisibility(View.VISIBLE);
            } else if (size == 1) {
                carFriendHotHolder.hotLv4.setVisibility(View.GONE);
                carFriendHotHolder.hotLv3.setVisibility(View.GONE);
                carFriendHotHolder.hotLv2.setVisibility(View.INVISIBLE);
                carFriendHotHolder.hotLv1.setVisibility(View.VISIBLE);
            } else if (size == 0) {
                carFriendHotHolder.hotLv4.setVisibility(View.GONE);
                carFriendHotHolder.hotLv3.setVisibility(View.GONE);
                carFriendHotHolder.hotLv2.setVisibility(View.GONE);
                carFriendHotHolder.hotLv1.setVisibility(View.GONE);
            } else {
                if (size > 4) {
                    size = 4;
                }
                carFriendHotHolder.hotLv4.setVisibility(View.VISIBLE);
                carFriendHotHolder.hotLv3.setVisibility(View.VISIBLE);
                carFriendHotHolder.hotLv2.setVisibility(View.VISIBLE);
                carFriendHotHolder.hotLv1.setVisibility(View.VISIBLE);
            }

            // Slot i gets topic i's title and a left-to-right gradient made from its bgColor, so
            // the count capped above bounds the get() calls.
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    carFriendHotHolder.topicTv1.setText(topicModelList.get(0).title);

                    GradientDrawable bg1 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                            getGradientColor(topicModelList.get(0).bgColor));
                    carFriendHotHolder.hotLv1.setBackground(bg1);
                } else if (i == 1) {
                    carFriendHotHolder.topicTv2.setText(topicModelList.get(1).title);

                    GradientDrawable bg2 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                            getGradientColor(topicModelList.get(1).bgColor));
                    carFriendHotHolder.hotLv2.setBackground(bg2);
                } else if (i == 2) {
                    carFriendHotHolder.topicTv3.setText(topicModelList.get(2).title);

                    GradientDrawable bg3 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                            getGradientColor(topicModelList.get(2).bgColor));
                    carFriendHotHolder.hotLv3.setBackground(bg3);
                } else {
                    carFriendHotHolder.topicTv4.setText(topicModelList.get(3).title);

                    GradientDrawable bg4 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                            getGradientColor(topicModelList.get(3).bgColor));
                    carFriendHotHolder.hotLv4.setBackground(bg4);
                }
            }
        } else if (holder instanceof CarFriendTabHolder) {
            // Set on every bind from currentTab, so a rebound tab row shows the indicator under
            // the selected tab.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tabWidth
                    , DimenTool.dip2px(context, 2));
            if (currentTab == 2) {
                lp.setMargins(tabMarginLeft, 0, 0, DimenTool.dip2px(context, 4));
            } else {
                lp.setMargins(tabMarginLeft2, 0, 0, DimenTool.dip2px(context, 4));
            }

            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ((CarFriendTabHolder) holder).tabView.setLayoutParams(lp);

            ((CarFriendTabHolder) holder).hotTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected tab does nothing, so no animation restarts and the
                    // listener is not called again.
                    if (currentTab == 2) {
                        return;
                    }
                    ((CarFriendTabHolder) holder).hotTv.setTextColor(0xff333333);
                    ((CarFriendTabHolder) holder).allTv.setTextColor(0xffAAaaAA);
                    // currentTab changes before the animation starts, so a rebind during the 300ms
                    // animation places the indicator at its end position.
                    currentTab = 2;
                    // Slides the indicator from the all-tab margin to the hot-tab margin.
                    startTabAnimation(((CarFriendTabHolder) holder).tabView
                            , tabMarginLeft2, tabMarginLeft, currentTab);
                }
            });

            ((CarFriendTabHolder) holder).allTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentTab == 1) {
                        return;
                    }
                    ((CarFriendTabHolder) holder).hotTv.setTextColor(0xffAAaaAA);
                    ((CarFriendTabHolder) holder).allTv.setTextColor(0xff333333);
                    currentTab = 1;
                    // Slides the indicator from the hot-tab margin to the all-tab margin.
                    startTabAnimation(((CarFriendTabHolder) holder).tabView
                            , tabMarginLeft, tabMarginLeft2, currentTab);

                }
            });
        } else if (holder instanceof CarFriendListHolder) {
            CarFriendListHolder customHolder = (CarFriendListHolder) holder;
            customHolder.item.setIsScroll(isScrolling);
            // Post rows start at position 3, so position - 3 is the list index; for example, with
            // 5 posts, rows 3..7 map to indices 0..4. The scroll flag is set before setData so the
            // item already knows it while filling.
            customHolder.item.setData(list.get(position-3),context,position - 3);
            customHolder.item.setFrg(frg, position - 3);
        }
    }

    /**
     * Expects two colours joined by a hyphen, such as "#FF0000-#0000FF", giving {red, blue}. Any
     * other number of parts falls back to a fixed blue-to-violet pair. An unparseable part makes
     * Color.parseColor throw IllegalArgumentException.
     */
    public int[] getGradientColor(String str) {
        int[] colors = new int[2];
        String[] array = str.split("-");
        if (array.length == 2) {
            colors[0] = Color.parseColor(array[0]);
            colors[1] = Color.parseColor(array[1]);
        } else {
            colors[0] = Color.parseColor("#4078F5");
            colors[1] = Color.parseColor("#A59BFE");
        }
        return colors;
    }


    /**
     * The evaluator does the real work: as well as returning the linear value, it moves and
     * resizes tabView on every frame. The ValueAnimator's default interpolator shapes the fraction
     * it receives.
     */
    public void startTabAnimation(final View tabView, int start, int end, final int type) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setEvaluator(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object o, Object endValue) {
                Integer startInt = (Integer) o;
                float startFloat = startInt;
                // Plain linear interpolation; for example, from 765 to 225 at fraction 0.5 gives
                // 765 + 0.5 * (-540) = 495.
                float result =  startFloat+ fraction * (((Integer) endValue).intValue()-startInt);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabView.getLayoutParams();
                // Width shrinks from tabWidth to 0 at the halfway point and grows back, so the
                // indicator disappears mid-slide. With tabWidth 90, fractions 0.25 and 0.75 both
                // give 45.
                if (fraction <= 0.5) {
                    lp.width = (int) (tabWidth*(0.5-fraction)*2);
                } else {
                    lp.width = (int) (tabWidth*(fraction-0.5)*2);
                }
                // The left margin carries the position. The 4dp bottom margin matches the one used
                // in onBindViewHolder.
                lp.setMargins((int) result, 0, 0, DimenTool.dip2px(context, 4));
                tabView.setLayoutParams(lp);
                return result;
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Fires only when the animation ends, so the host learns of the new tab after the
                // slide completes.
                if (listener!=null) {
                    listener.tabSwitchListener(type);
                }
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    /**
     * Three header rows always exist. An empty but non-null list adds one empty-state row, and a
     * null list adds none.
     */
    @Override
    public int getItemCount() {
        if (list == null) {
            return 3;
        }
        return list.size() == 0 ? 4 : list.size() + 3;
    }


    /**
     * Registered by CarFriendHotHolder on the four topic title views, so the view id picks the
     * topic index.
     */
    @Override
    public void onClick(View v) {
        // With no topics nothing happens, so no detail screen opens.
        if (topicModelList == null || topicModelList.size() == 0) {
            return;
        }
        TopicModel topicModel = null;
        switch (v.getId()) {
            case R.id.tv_topic1:
                // If the list is shorter than the tapped slot, topicModel stays null and the
                // detail screen still opens with a null extra.
                topicModel = (topicModelList.size() >= 1) ? topicModelList.get(0) : null;
                break;

            case R.id.tv_topic2:
                topicModel = (topicModelList.size() >= 2) ? topicModelList.get(1) : null;
                break;

            case R.id.tv_topic3:
                topicModel = (topicModelList.size() >= 3) ? topicModelList.get(2) : null;
                break;

            case R.id.tv_topic4:
                topicModel = (topicModelList.size() >= 4) ? topicModelList.get(3) : null;
                break;

        }

        Intent intent = TopicDetailActivity.intentBuilder(context);
        intent.putExtra("topicModel", topicModel);
        context.startActivity(intent);
    }

    public void setTabSwitchListener(TabSwitchListener listener) {
        this.listener = listener;
    }

    /**
     * Resumes the banner; does nothing until row 0 has been created.
     */
    public void startTimer() {
        if (advertisementView != null) {
            advertisementView.onresume();
        }
    }

    /**
     * Stops the banner; does nothing until row 0 has been created.
     */
    public void onStop() {
        if (advertisementView != null) {
            advertisementView.onStop();
        }
    }

    /**
     * Called with 2 for the hot tab or 1 for the all tab.
     */
    public interface TabSwitchListener {
        void tabSwitchListener(int tab);
    }

    public class TopicFailHolder extends RecyclerView.ViewHolder {
        TextView moreTv;

        public TopicFailHolder(View view) {
            super(view);
            moreTv = (TextView) view.findViewById(R.id.tv_more);
        }
    }

    /**
     * Holds the banner view itself, so it must wrap the CarFriendBannerView built for type 0 or
     * the cast fails.
     */
    public class CarFriendHeadHolder extends RecyclerView.ViewHolder {
        CarFriendBannerView stockAdvertisementView;

        public CarFriendHeadHolder(View view) {
            super(view);
            stockAdvertisementView = (CarFriendBannerView) view;
        }
    }

    public class CarFriendHotHolder extends RecyclerView.ViewHolder {
        TextView moreTv;
        TextView topicTv1;
        TextView topicTv2;
        TextView topicTv3;
        TextView topicTv4;
        FrameLayout hotLv1;
        FrameLayout hotLv2;
        FrameLayout hotLv3;
        FrameLayout hotLv4;
        View view;

        public CarFriendHotHolder(View view) {
            super(view);
            this.view = view;
            moreTv = (TextView) view.findViewById(R.id.tv_more);
            topicTv1 = (TextView) view.findViewById(R.id.tv_topic1);
            topicTv2 = (TextView) view.findViewById(R.id.tv_topic2);
            topicTv3 = (TextView) view.findViewById(R.id.tv_topic3);
            topicTv4 = (TextView) view.findViewById(R.id.tv_topic4);
            hotLv1 = (FrameLayout) view.findViewById(R.id.lv_hot1);
            hotLv2 = (FrameLayout) view.findViewById(R.id.lv_hot2);
            hotLv3 = (FrameLayout) view.findViewById(R.id.lv_hot3);
            hotLv4 = (FrameLayout) view.findViewById(R.id.lv_hot4);

            // The adapter is attached as click listener once, when the holder is created, rather
            // than on each bind.
            topicTv1.setOnClickListener(CarFriendAdapter.this);
            topicTv2.setOnClickListener(CarFriendAdapter.this);
            topicTv3.setOnClickListener(CarFriendAdapter.this);
            topicTv4.setOnClickListener(CarFriendAdapter.this);
        }
    }

    /**
     * tabView is the sliding indicator whose RelativeLayout params are replaced on bind and during
     * animation.
     */
    public class CarFriendTabHolder extends RecyclerView.ViewHolder {
        View tabView;
        TextView hotTv;
        TextView allTv;

        public CarFriendTabHolder(View view) {
            super(view);
            tabView = view.findViewById(R.id.view_tab);
            hotTv = (TextView) view.findViewById(R.id.tv_hot);
            allTv = (TextView) view.findViewById(R.id.tv_all);
        }
    }

    /**
     * Wraps the CarFriendSaidItem built for the default view type; any other view fails the cast.
     */
    public class CarFriendListHolder extends RecyclerView.ViewHolder {
        CarFriendSaidItem item;

        public CarFriendListHolder(View view) {
            super(view);
            item = (CarFriendSaidItem) view;
        }
    }

    /**
     * Holds no views; the empty-state layout needs no binding.
     */
    public class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(View view) {
            super(view);
        }
    }
}
