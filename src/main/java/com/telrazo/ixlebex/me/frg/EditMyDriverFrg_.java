/*
 * Extends EditMyDriverFrg to inflate R.layout.frg_edit_mydriver, look up its views and attach
 * click handlers, using the AndroidAnnotations notifier API. onCreate registers this fragment with
 * its own OnViewChangedNotifier, and onViewCreated fires that notifier. onViewChanged then fills
 * every view field, wires the clear, plate, delete, back and save clicks, and calls afterView
 * last. onDestroyView nulls the root view and every view field, so the fragment holds no views
 * between view lifecycles.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditMyDriverFrg_ extends EditMyDriverFrg
	implements BeanHolder, HasViews, OnViewChangedListener {

	private View contentView_;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swaps in this fragment's notifier so the registration in init_ goes to it, then restores
		// the previous notifier.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	/**
	 * Returns null before onCreateView or after onDestroyView. In that case the lookups in
	 * onViewChanged yield null and the listener blocks are skipped.
	 */
	@Override
	public <T extends View> T internalFindViewById(int id) {
		View view = contentView_;
		if (view == null) {
			return null;
		}
		return (T) view.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Uses the parent's view if it returns one. Otherwise it inflates the layout without
		// attaching it, because the fragment manager adds the view itself.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.frg_edit_mydriver, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		contentView_ = null;
		etName = null;
		tvSave = null;
		tvPhone = null;
		etCarNo = null;
		ivClearName = null;
		ivCarNo = null;
		tvTitleRightContent = null;
		titleContent = null;
		rlLeft = null;
		rlRight = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	/**
	 * The returned builder collects arguments. Its build() creates this subclass and sets those
	 * arguments on it.
	 */
	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	/**
	 * Beans are kept in a map keyed by class, so an unknown key returns null.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T> T getBean(Class<T> key) {
		return (T) beans_.get(key);
	}

	@Override
	public <T> void putBean(Class<T> key, T value) {
		beans_.put(key, value);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		etName = (EditText) hasViews.internalFindViewById(R.id.etName);
		tvSave = (TextView) hasViews.internalFindViewById(R.id.tvSave);
		tvPhone = (TextView) hasViews.internalFindViewById(R.id.tvPhone);
		etCarNo = (TextView) hasViews.internalFindViewById(R.id.etCarNo);
		ivClearName = (ImageView) hasViews.internalFindViewById(R.id.ivClearName);
		ivCarNo = (ImageView) hasViews.internalFindViewById(R.id.ivCarNo);
		tvTitleRightContent = (TextView) hasViews.internalFindViewById(R.id.tvTitleRightContent);
		titleContent = (TextView) hasViews.internalFindViewById(R.id.titleContent);
		rlLeft = (RelativeLayout) hasViews.internalFindViewById(R.id.rlLeft);
		rlRight = (RelativeLayout) hasViews.internalFindViewById(R.id.rlRight);
		// The null checks mean that a layout without one of these ids skips that listener instead
		// of failing.
		if (ivClearName != null) {
			ivClearName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EditMyDriverFrg_.this.clearName();
				}
			});
		}
		if (etCarNo != null) {
			etCarNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EditMyDriverFrg_.this.carNumber(view);
				}
			});
		}
		if (rlRight != null) {
			rlRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EditMyDriverFrg_.this.delete();
				}
			});
		}
		if (rlLeft != null) {
			rlLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EditMyDriverFrg_.this.back();
				}
			});
		}
		if (tvSave != null) {
			tvSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EditMyDriverFrg_.this.confirm();
				}
			});
		}
		// Called last so every field and click handler is in place before afterView fills the
		// texts and adds the name watcher.
		afterView();
	}

	@SuppressWarnings("unchecked")
	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, EditMyDriverFrg> {

		@Override
		public EditMyDriverFrg build() {
			EditMyDriverFrg_ fragment_ = new EditMyDriverFrg_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
