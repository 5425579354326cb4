/*
 * Builds a title bar fragment whose layout includes a progress bar that hideProgress can hide. The
 * build factories store the title and back flag in the arguments. onCreateView finds the title,
 * container and progress views, then calls AfterViews, which adds a back arrow and any left or
 * right buttons in code. Button clicks post the matching TitleButton on the event bus, and the
 * back arrow calls the activity's onBackPressed. Text buttons are always drawn white, with no
 * colour options.
 */
package com.telrazo.ixlebex.base.frg;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.utl.DimenTool;

public class TitleProgressFragment extends BaseFragment {

    TextView contentText;
    RelativeLayout layout;
    ProgressBar progressBar;
    /**
     * Flag and buttons that AfterViews reads from the arguments.
     */
    private boolean back;
    private TitleButton leftButton;
    private TitleButton rightButton;

    /**
     * Stores only the title, so the back flag reads false and no back arrow is shown.
     */
    public static TitleProgressFragment build(String title) {
        TitleProgressFragment frg = new TitleProgressFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        frg.setArguments(bundle);
        return frg;
    }

    public static TitleProgressFragment build(String title, boolean back) {
        TitleProgressFragment frg = new TitleProgressFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putBoolean("back", back);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * Writes straight to the title view, so the view must already exist.
     */
    public void setTitleContent(String content) {
        contentText.setText(content);
    }

    /**
     * Changes only the stored name; text already on screen is not updated.
     */
    public void setRightContent(String content) {
        rightButton.name = content;
    }


    /**
     * Returns without change when the fragment has no activity or is detached.
     */
    public void hideProgress() {
        if (getActivity() == null || isDetached()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The lookups must run before AfterViews, which uses contentText and layout.
        View contentView = inflater.inflate(R.layout.frg_progress_title, null);
        contentText = (TextView) contentView.findViewById(R.id.titleContent);
        layout = (RelativeLayout) contentView.findViewById(R.id.layout);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progress);
        AfterViews();
        return contentView;
    }

    void AfterViews() {
        String content = getArguments().getString("title");
        back = getArguments().getBoolean("back");
        // Neither build method stores "left" or "right", so these read null unless those keys are
        // added to the arguments.
        leftButton = getArguments().getParcelable("left");
        rightButton = getArguments().getParcelable("right");
        contentText.setText(content);
        // A full-height wrapper holds a padded back arrow; its click calls onBackPressed.
        if (back) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            RelativeLayout backLayout = new RelativeLayout(getActivity());
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            backLayout.setBackgroundResource(R.drawable.title_btn_selector);
            RelativeLayout.LayoutParams midLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            midLp.addRule(RelativeLayout.CENTER_VERTICAL);
            ImageView view = new ImageView(getActivity());
            view.setImageResource(R.drawable.back);
            view.setPadding(DimenTool.dip2px(getActivity(), 15), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 15), DimenTool.dip2px(getActivity(), 10));

            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
            backLayout.addView(view, midLp);
            layout.addView(backLayout, lp);
        }
        if (leftButton != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            RelativeLayout leftRl = new RelativeLayout(getActivity());
            leftRl.setBackgroundResource(R.drawable.title_btn_selector);
            RelativeLayout.LayoutParams midLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            midLp.addRule(RelativeLayout.CENTER_VERTICAL);
            // A positive icon gives an image button, otherwise white text showing name; the
            // created view is stored in leftButton.view.
            if (leftButton.icon > 0) {
                ImageView view = new ImageView(getActivity());
                view.setImageResource(leftButton.icon);
                view.setPadding(DimenTool.dip2px(getActivity(), 15), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 15), DimenTool.dip2px(getActivity(), 10));
                leftButton.view = view;
                leftRl.addView(view, midLp);
                layout.addView(leftRl, lp);
            } else {
                TextView textView = new TextView(getActivity());
                textView.setText(leftButton.name);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(15);
                textView.setPadding(DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10));
                leftButton.view = textView;
                leftRl.addView(textView, midLp);
                layout.addView(leftRl, lp);
            }
            // Posts the leftButton object itself as the bus event.
            leftRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBus().post(leftButton);
                }
            });
        }
        if (rightButton != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);


            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            // Reserves 50 dp on each side of the title by editing its layout params in place, only
            // when a right button exists.
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) contentText.getLayoutParams();
            lp2.rightMargin = DimenTool.dip2px(getActivity(), 50);
            lp2.leftMargin = DimenTool.dip2px(getActivity(), 50);

            RelativeLayout rightRl = new RelativeLayout(getActivity());
            rightRl.setBackgroundResource(R.drawable.title_btn_selector);
            // Same icon-or-text choice as the left button, placed in a wrapper aligned to the
            // right edge.
            if (rightButton.icon > 0) {
                ImageView view = new ImageView(getActivity());
                view.setImageResource(rightButton.icon);
                view.setPadding(DimenTool.dip2px(getActivity(), 15), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 15), DimenTool.dip2px(getActivity(), 10));
                rightButton.view = view;
                rightRl.addView(view, lp);
                layout.addView(rightRl, rllp);
            } else {
                TextView textView = new TextView(getActivity());
                textView.setText(rightButton.name);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(15);
                textView.setPadding(DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10));
                rightButton.view = textView;
                rightRl.addView(textView, lp);
                layout.addView(rightRl, rllp);
            }

            // Posts the rightButton object itself as the bus event.
            rightRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBus().post(rightButton);
                }
            });

        }
    }

    private void addProgress() {
    }


    /**
     * Parcelable button description holding only icon and name, separate from the other fragment's
     * TitleButton.
     */
    public static class TitleButton implements Parcelable {
        /**
         * Set by AfterViews to the created view; it is not parceled.
         */
        public View view;
        public int icon;
        public String name;

        public TitleButton() {

        }

        public TitleButton(int icon, String name) {
            this.name = name;
            this.icon = icon;
        }

        public TitleButton(String name) {
            this.name = name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes icon and then name; view is not written, so a restored button has view null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(icon);
            dest.writeString(name);
        }

        public static final Parcelable.Creator<TitleButton> CREATOR = new Parcelable.Creator<TitleButton>() {
            // Reads the fields in the order writeToParcel wrote them.
            public TitleButton createFromParcel(Parcel in) {
                TitleButton button = new TitleButton();
                button.icon = in.readInt();
                button.name = in.readString();
                return button;
            }

            public TitleButton[] newArray(int size) {
                return new TitleButton[size];
            }
        };

    }
}
