/*
 * Shows a fixed list of five goods-type labels. Tapping a row posts a HideSourceType event
 * carrying that label on the fragment's bus. afterView fills the array and attaches MyAdapter,
 * which renders each label as a centred TextView.
 */
package com.telrazo.ixlebex.source.frg;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.utl.DimenTool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_choice_type)
public class ChoiceSourceTypeFrg extends BaseFragment {

    @ViewById
    ListView listView;

    String[] sourceType;

    /**
     * Returns the generated subclass that carries the injected views.
     */
    public static ChoiceSourceTypeFrg build() {
        return new ChoiceSourceTypeFrg_();
    }

    @AfterViews
    public void afterView(){
        // Array order decides both row order and which label a tap posts; the array must be set
        // before the adapter below reads it.
        sourceType = new String[]{"水果","钢铁","蔬菜","器材","煤炭"};
        listView.setAdapter(new MyAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap builds and posts a new event, even for the row picked last time.
                HideSourceType hideSourceType = new HideSourceType();
                hideSourceType.content = sourceType[position];
                getBus().post(hideSourceType);
            }
        });
    }

    /**
     * A non-static inner class, so it is created with an enclosing fragment instance.
     */
    public class HideSourceType{
        public String content;
    }

    public class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return sourceType.length;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders; nothing here calls them.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView textView;
            // A new TextView is tagged with itself so a recycled convertView gives it back. Text,
            // gravity, 8 dp vertical padding and layout params are set again on every call.
            if (convertView == null){
                textView = new TextView(getActivity());
                textView.setTag(textView);
            }else{
                textView = (TextView) convertView.getTag();
            }
            textView.setText(sourceType[position]);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, DimenTool.dip2px(getActivity(),8),0,DimenTool.dip2px(getActivity(),8));
            textView.setLayoutParams(params);
            return textView;
        }
    }

}
