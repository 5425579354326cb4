/*
 * Keeps the start city, end city and sort type that filter a list, and reports all three to a
 * callback whenever one changes. A tap on either city label opens a city picker through the owning
 * fragment, which must pass the result on to onCityResult. The sort label opens a popup. Each
 * value is -1 until it is chosen. The constructor registers the handler with the bus, and destory
 * unregisters it and drops the context and fragment, so the owner should call it when it is torn
 * down.
 */
package com.telrazo.ixlebex.ylyy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.db2.NewCity;
import com.telrazo.ixlebex.main.activity.CityActivity;
import com.telrazo.ixlebex.utl.BusProvider;

/**
 * 筛选条件处理器（代码初始为-1）
 */
public class YlyyFilterHandler implements View.OnClickListener {
    /**
     * Both pickers share this code. The "isStart" extra in the result tells which city was picked.
     */
    public static final int REQUEST_CODE_CITY = 1816;//选择城市
    Context mContext;
    BaseFragment mFragment;
    TextView sourceNameText, targetNameText;
    View sxLayout;
    TextView sxText;
    ImageView sxImage;
    YlyySortPopup mSortPop;
    public long count;
    CallBack mFilterCb;
    int mSortType;
    public interface CallBack {
        void onFliter(long startCode, long endCode, int sortType);
    }

    NewCity startCity;
    NewCity endCity;

    /**
     * mContext comes from the fragment's activity, so the fragment must be attached before the
     * handler is built.
     */
    public YlyyFilterHandler(BaseFragment fragment, View parentView) {
        mStartCode = -1;
        mEndCode = -1;
        mSortType = -1;
        mFragment = fragment;
        mContext = fragment.getBaseActivity();
        BusProvider.getInstance().register(this);
        initView(parentView);
    }

    private void initView(View view) {
        sourceNameText = (TextView) view.findViewById(R.id.sourceName);
        targetNameText = (TextView) view.findViewById(R.id.targetName);
        sxLayout = view.findViewById(R.id.sxLayout);
        sxText = (TextView) view.findViewById(R.id.sxText);
        sxImage = (ImageView) view.findViewById(R.id.sxImage);
        sourceNameText.setOnClickListener(this);
        targetNameText.setOnClickListener(this);
        sxLayout.setOnClickListener(this);
    }

    /**
     * Hold the picked city's regionCode, or -1 while no city has been picked on that side.
     */
    long mStartCode = -1;
    long mEndCode = -1;

    /**
     * city must not be null. The nickname is used when it is not empty, otherwise the region name.
     * A name longer than four characters is cut to its first three plus "..", so a five-character
     * name shows as three characters and "..", while a four-character name shows whole.
     */
    public void setCityText(NewCity city, boolean isStart) {
        if (isStart) {
            startCity = city;
            String name = TextUtils.isEmpty(city.nickName) ? city.regionName : city.nickName;
            int l = name.length();
            if (l > 4) {
                name = name.substring(0, 3) + "..";
            }
            sourceNameText.setText(name);
            mStartCode = city.regionCode;
        } else {
            endCity = city;
            String name = TextUtils.isEmpty(city.nickName) ? city.regionName : city.nickName;
            int l = name.length();
            if (l > 4) {
                name = name.substring(0, 3) + "..";
            }
            targetNameText.setText(name);
            mEndCode = city.regionCode;
        }
    }

    public void sourceLayout(View view) {
        Intent intent = CityActivity.intentBuilder(mContext);
        intent.putExtra("isStart", true);
        intent.putExtra("title", "出发地");
        // Started through the fragment so that the result comes back to that fragment's
        // onActivityResult.
        mFragment.startActivityForResult(intent, REQUEST_CODE_CITY);
    }

    public void targetLayout(View view) {
        Intent intent = CityActivity.intentBuilder(mContext);
        intent.putExtra("isStart", false);
        intent.putExtra("title", "目的地");
        mFragment.startActivityForResult(intent, REQUEST_CODE_CITY);
    }

    public void onCityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled picker returns no intent, so nothing changes and the callback does not fire.
        if (intent == null) return;
        if (requestCode == REQUEST_CODE_CITY) {
            // A result without the flag is treated as the start city.
            boolean isStart = intent.getBooleanExtra("isStart", true);
            NewCity city = intent.getParcelableExtra("city");
            setCityText(city, isStart);
            // Fires after each pick, even when the other city code is still -1.
            if (mFilterCb != null) {
                mFilterCb.onFliter(mStartCode, mEndCode, mSortType);
            }
        }
    }

    /**
     * The popup is created once and its callback is set only then.
     */
    public void showSortPop(View view) {
        if (mSortPop == null) {
            mSortPop = new YlyySortPopup(mContext);
            mSortPop.setCallBack(new YlyySortPopup.CallBack() {
                @Override
                public void onSort(int sortType) {
                    // A sort type of 0 or more highlights the label as filtered. A negative type
                    // restores the plain label.
                    if (sortType >= 0) {
                        sxText.setTextColor(mContext.getResources().getColor(R.color.theme_color));
                        sxImage.setImageResource(R.drawable.nav_sx_select);
                        sxText.setText("已筛选");
                    } else {
                        sxText.setTextColor(mContext.getResources().getColor(R.color.txt_search));
                        sxImage.setImageResource(R.drawable.nav_sx);
                        sxText.setText("筛选");
                    }
                    // The popup closes, then the new type is stored before the callback, so the
                    // callback receives the fresh value.
                    mSortPop.dismiss();
                    mSortType = sortType;
                    if (mFilterCb != null) {
                        mFilterCb.onFliter(mStartCode, mEndCode, mSortType);
                    }
                }
            });
        }
        mSortPop.show(view);
    }

    @Override
    public void onClick(View view) {
        // Clicks on any other id are ignored.
        switch (view.getId()) {
            case R.id.sxLayout: {
                showSortPop(view);
            }
            break;
            case R.id.sourceName: {
                sourceLayout(view);
            }
            break;
            case R.id.targetName: {
                targetLayout(view);
            }
            break;
        }
    }

    /**
     * Returns this so the callback can be set in the same expression as the constructor.
     */
    public YlyyFilterHandler setFilterCb(CallBack filterCb) {
        mFilterCb = filterCb;
        return this;
    }

    public void destory() {
        BusProvider.getInstance().unregister(this);
        mContext = null;
        mFragment = null;
    }
}
