/*
 * Shows a swipeable pager of images, with one child fragment per ImageBean. Either build method
 * packs a bean list, or a list of url or path strings, into the arguments. onViewCreated unpacks
 * them and turns plain strings into beans when no bean list was given. It then attaches the pager
 * adapter and jumps to the start index. Page selections go to an optional SelectListener.
 */
package com.telrazo.ixlebex.photoview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewPagerFrg extends Fragment{

    /**
     * Looked up in the inflated layout in onViewCreated, so it is only set while this fragment has
     * a view.
     */
    HackyViewPager viewPager;

    /**
     * Page to open first; it is applied only when it is below the bean count.
     */
    int index = 0;

    boolean isNetImage = false;

    int currentIndex;

    List<String> urls;

    /**
     * Page data. It comes straight from the arguments or is built from urls, and its size is the
     * pager's page count.
     */
    private List<ImageBean> imageBeanList;

    SelectListener selectListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.com_telrazo_ixlebex_photoview_frg_view_pager,null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = (HackyViewPager) view.findViewById(R.id.view_pager);
        // getArguments() must be non-null here, and both build methods set it. Absent keys read as
        // 0, false or null, so the bean-list build leaves urls null and isNetImage false.
        index = getArguments().getInt("index");
        imageBeanList = getArguments().getParcelableArrayList("imageBeanList");
        urls = getArguments().getStringArrayList("urls");
        isNetImage = getArguments().getBoolean("isNetImage");
        // The url-list build passes plain urls (or local paths), which become the pages' beans.
        if (imageBeanList == null && urls != null) {
            imageBeanList = new ArrayList<>();
            for (String url : urls) {
                ImageBean bean = new ImageBean();
                // Example: with isNetImage true a string becomes a non-local bean with url set;
                // with false it becomes a local bean with path set.
                bean.isLocal = !isNetImage;
                if (isNetImage) bean.url = url;
                else bean.path = url;
                imageBeanList.add(bean);
            }
        }

        // Uses the child fragment manager, so the page fragments belong to this fragment rather
        // than to the activity.
        viewPager.setAdapter(new SamplePagerAdapter(getChildFragmentManager()));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The listener is read when the event fires, so setSelectListener may be called
                // before or after the view is created.
                if (selectListener != null){
                    selectListener.selectListener(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // When the index is out of range the call is skipped and the pager stays on its first
        // page.
        if(imageBeanList != null && index < imageBeanList.size() ) {
            viewPager.setCurrentItem(index);
        }
    }


    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * 选中监听器
     */
    public interface SelectListener{
        void selectListener(int index);
    }

    /**
     * urls must be an ArrayList or null, because it is cast to put it in the Bundle.
     */
    public static PhotoViewPagerFrg build(int index, List<String> urls,boolean isNetImage,ArrayList<String[]> content) {

        PhotoViewPagerFrg fragment = new PhotoViewPagerFrg();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putStringArrayList("urls", (ArrayList<String>) urls);
        args.putBoolean("isNetImage", isNetImage);
        args.putSerializable("content", content);

        fragment.setArguments(args);
        return fragment;

    }


    /**
     * imageBeanList must be an ArrayList or null for the same cast; index is the page to open
     * first.
     */
    public static PhotoViewPagerFrg build(List<ImageBean> imageBeanList, int index){
        PhotoViewPagerFrg fragment = new PhotoViewPagerFrg();
        Bundle args = new Bundle();
        args.putParcelableArrayList("imageBeanList",(ArrayList)imageBeanList);
        args.putInt("index",index);
        fragment.setArguments(args);
        return fragment;
    }



    /**
     * FragmentStatePagerAdapter creates page fragments on demand and may destroy far-off ones,
     * keeping their saved state.
     */
    class SamplePagerAdapter extends FragmentStatePagerAdapter
    {

        public SamplePagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only for positions below getCount, so imageBeanList is non-null here.
            return LoadImageFrg.newInstance(imageBeanList.get(position));
        }

            @Override
        public int getCount()
        {
            return imageBeanList == null ? 0 : imageBeanList.size();
        }

    }

    public static class PhotoTranspondEvent
    {

        public String url;

        public PhotoTranspondEvent(String url)
        {
            this.url = url;
        }
    }
}
