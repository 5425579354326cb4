/*
 * Shows the ETC cards passed in the hosting activity's intent as a pull-to-refresh list, with an
 * ETCEmptyView when there are none. afterView reads the list once and attaches MyAdapter, whose
 * rows all read the shared etcBeanList. A title-button event from the bus opens the add-card
 * screen.
 */
package com.telrazo.ixlebex.etc.frg;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.ETCBean;
import com.telrazo.ixlebex.main.activity.AddEtcActivity;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.ETCEmptyView;
import com.telrazo.volley.BaseVolley;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * ETC列表
 *
 */
@EFragment(R.layout.frg_etc_card_list)
public class ETCCardListFrg extends BaseFragment {

	@ViewById
	PullToRefreshListView listView;
	MyAdapter myAdapter;
	List<ETCBean> etcBeanList;

	public static ETCCardListFrg build(){
		return new ETCCardListFrg_();
	}

	@AfterViews
	public void afterView() {
		// Expects a parcelable ArrayList under "etcList", the key ETCFrg.detailsRow writes. If the
		// extra is absent, the list stays null, getCount reports 0 and the empty view shows.
		etcBeanList = getActivity().getIntent().getParcelableArrayListExtra("etcList");
		ETCEmptyView etcEmptyView = ETCEmptyView.build(getActivity());
		listView.setEmptyView(etcEmptyView);
		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);
	}

	/**
	 * Called for each TitleFragment.TitleButton posted on an Otto bus this fragment is registered
	 * with. It opens AddEtcActivity whatever the button is.
	 */
	@Subscribe
	public void titleEvent(TitleFragment.TitleButton button) {
		startActivity(AddEtcActivity.intentBuilder(getActivity()));
	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as empty, so getView is only asked for rows once etcBeanList is
			// non-null.
			return null != etcBeanList ? etcBeanList.size() : 0;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Needs no null check: with a null list getCount is 0, so no row is requested.
			ETCBean etcBean = etcBeanList.get(position);

			// Only a new row inflates item_etc_card and looks up its four children. A recycled row
			// reuses the ViewHolder stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_etc_card, null);
				holder.etcLogo = (ImageView) convertView.findViewById(R.id.ivOilLogo);
				holder.etcCmyName = (TextView) convertView.findViewById(R.id.tvSupplyname);
				holder.carNo = (TextView) convertView.findViewById(R.id.carNumberText);
				holder.etcNo = (TextView) convertView.findViewById(R.id.tvCardNo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both resource ids are 0, so no placeholder or error image is set on the logo view.
			ImageLoader.ImageListener oneListener = ImageLoader.getImageListener(holder.etcLogo, 0, 0);
			// Fetches the logo from etcBean.etclogo through the shared Volley ImageLoader, with
			// the maximum width and height both set to DimenTool.dip2px of 60.
			BaseVolley.getImageLoader(getActivity()).get(etcBean.etclogo, oneListener, DimenTool.dip2px(getActivity(), 60), DimenTool.dip2px(getActivity(), 60));
			holder.etcCmyName.setText(etcBean.etccompany);
			holder.carNo.setText(etcBean.platenumber);
			holder.etcNo.setText(etcBean.etccardnumber);

			return convertView;
		}

		class ViewHolder {
			ImageView etcLogo;
			TextView etcCmyName;
			TextView carNo;
			TextView etcNo;

		}
	}
}
