/*
 * Subclass of ETCFrg that supplies its view plumbing: it inflates R.layout.frg_etc, finds tvJine
 * and the four tappable rows, hooks the rows to ETCFrg's handlers and then calls afterView.
 * onCreate registers the fragment with its own OnViewChangedNotifier, and onViewCreated fires that
 * notifier, so onViewChanged runs once for each created view. It also keeps a class-to-object bean
 * map and a builder that carries fragment arguments.
 */
package com.telrazo.ixlebex.etc.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ETCFrg_ extends com.telrazo.ixlebex.etc.frg.ETCFrg implements BeanHolder, HasViews, OnViewChangedListener {

	private View contentView_;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate( Bundle savedInstanceState) {
		// Swapping in this fragment's notifier around init_ makes registerOnViewChangedListener
		// attach to it rather than to the notifier that was current. The previous notifier is
		// restored after super.onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}


	@Override
	@SuppressWarnings("unchecked")
	public <T extends View> T internalFindViewById(int id) {
		// Yields null before onCreateView and after onDestroyView; the null checks in
		// onViewChanged allow for this.
		View view = contentView_ == null ? null : contentView_.findViewById(id);
		return (T) view;
	}

	@Override
	public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
		// A view returned by the superclass is kept. The layout is inflated only when super
		// returns null, with attachToRoot false because the fragment manager adds the view itself.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.frg_etc, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the references to the destroyed view hierarchy, so the fragment no longer holds
		// it.
		contentView_ = null;
		tvJine = null;
	}

	private void init_( Bundle savedInstanceState_) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onViewCreated(View view,  Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs onViewChanged with this fragment as the view source, after super.onViewCreated has
		// finished.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getBean( final Class<T> clazz) {
		// Unchecked cast; returns null for a class that was never put.
		return (T) beans_.get(clazz);
	}

	@Override
	public <T> void putBean( final Class<T> clazz,  final T bean) {
		beans_.put(clazz, bean);
	}

	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	@Override
	public void onViewChanged( HasViews hasViews) {
		tvJine = (TextView) hasViews.internalFindViewById(R.id.tvJine);
		View view_detailsRow = hasViews.internalFindViewById(R.id.detailsRow);
		View view_rlETC = hasViews.internalFindViewById(R.id.rlETC);
		View view_rlUsingReading = hasViews.internalFindViewById(R.id.rlUsingReading);
		View view_rlFindWebSite = hasViews.internalFindViewById(R.id.rlFindWebSite);

		// A row gets a click listener only if its id exists in the inflated layout; the other
		// three rows follow the same pattern.
		if (view_detailsRow != null) {
			view_detailsRow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					ETCFrg_.this.detailsRow();
				}
			}
			);
		}

		if (view_rlETC != null) {
			view_rlETC.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					ETCFrg_.this.etcDetail();
				}
			}
			);
		}

		if (view_rlUsingReading != null) {
			view_rlUsingReading.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					ETCFrg_.this.usingRead();
				}
			}
			);
		}

		if (view_rlFindWebSite != null) {
			view_rlFindWebSite.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					ETCFrg_.this.findWebSite();
				}
			}
			);
		}

		// afterView runs last, after tvJine and the listeners are set, so the dialog and the query
		// start with the views already bound.
		afterView();
	}

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ETCFrg> {

		@Override
		public ETCFrg build() {
			ETCFrg_ fragment_ = new ETCFrg_();
			// Passes the builder's accumulated args to the new fragment before it is returned.
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
