/*
 * Builds a title bar fragment whose title, optional back arrow and optional left and right buttons
 * are described by an argument Bundle that the static build factories fill. onCreateView inflates
 * the layout and makes two quick touches on the title post a go-to-top event. It then calls
 * AfterViews, which reads the arguments back and adds the button views in code. Clicks are
 * reported by posting the TitleButton itself on the event bus, and bus events from elsewhere
 * recolour the right button or toggle a red dot badge on it. The colour setters work both before
 * and after the view exists, while the right-button setters return early until it does.
 */
package com.telrazo.ixlebex.base.frg;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.ParcelableSpan;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.utl.DimenTool;

public class TitleFragment extends BaseFragment {

    TextView contentText;
    RelativeLayout layout;

    /**
     * Optional span that AfterViews attaches to title characters from start (inclusive) to end
     * (exclusive); only build2 supplies it.
     */
    ParcelableSpan span;
    int start, end;
    /**
     * Whether to add the back arrow, and its drawable id; an id of 0 selects the default arrow.
     */
    private boolean back;
    private int backImageResource;
    /**
     * Button descriptions read from the arguments; AfterViews stores each created view in the
     * button's view field.
     */
    private TitleButton leftButton;
    private TitleButton rightButton;
    /**
     * Red dot drawn on the right button by tipRigth, kept so that later events reuse it.
     */
    public BadgeView badgeView;
    /**
     * Times in milliseconds of the previous and the latest touch on the title, compared to detect
     * two touches within one second.
     */
    private long mLastTime;
    private long mCurrentTime;

    /**
     * Every factory stores its values under fixed keys that AfterViews reads, and a key left out
     * reads back as false, null or 0; this one gives a plain title with no back arrow and no
     * buttons.
     */
    public static TitleFragment build(String title) {
        TitleFragment frg = new TitleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        frg.setArguments(bundle);
        return frg;
    }

    public static TitleFragment build(String title, TitleButton left, TitleButton right) {
        TitleFragment frg = new TitleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putParcelable("left", left);
        bundle.putParcelable("right", right);
        frg.setArguments(bundle);
        return frg;
    }

    public static TitleFragment build(String title, TitleButton left) {
        TitleFragment frg = new TitleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putParcelable("left", left);
        frg.setArguments(bundle);
        return frg;
    }

    public static TitleFragment build(String title, boolean back, TitleButton right) {
        TitleFragment frg = new TitleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putBoolean("back", back);
        bundle.putParcelable("right", right);
        frg.setArguments(bundle);
        return frg;
    }
    /**
     * backImageResId replaces the default back arrow drawable; passing 0 keeps the default,
     * because AfterViews treats 0 as unset.
     */
    public static TitleFragment build(String title, boolean back,int backImageResId,TitleButton right) {
        TitleFragment frg = new TitleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putBoolean("back", back);
        bundle.putParcelable("right", right);
        bundle.putInt("backResource",backImageResId);
        frg.setArguments(bundle);
        return frg;
    }

    public static TitleFragment build(String title, boolean back) {
        TitleFragment frg = new TitleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putBoolean("back", back);
        frg.setArguments(bundle);
        return frg;
    }


    /**
     * The span goes on title characters start to end-1, and the range must lie within the title,
     * since SpannableString.setSpan throws on out-of-range indices. Example: title "Hello" with
     * start 0 and end 2 styles "He".
     */
    public static TitleFragment build2(String title, boolean back, ParcelableSpan span, int start, int end) {
        TitleFragment frg = new TitleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putBoolean("back", back);
        bundle.putParcelable("parcelableSpan", span);
        bundle.putInt("start", start);
        bundle.putInt("end", end);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * Writes straight to the title view, so onCreateView must have run first.
     */
    public void setTitleContent(String content) {
        contentText.setText(content);
    }

    /**
     * Colours kept so that AfterViews can apply a value set before the view existed; 0 means
     * unset, so a colour value of 0 is never applied there.
     */
    int titleColor;
    int backgroundColor;

    public void setTitleTextColor(int color) {
        titleColor = color;
        if (contentText != null) {
            contentText.setTextColor(color);
        }
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        if (layout != null) {
            layout.setBackgroundColor(color);
        }
    }

    /**
     * The cast succeeds only for a text right button; for an icon button it throws, the exception
     * is printed and nothing changes.
     */
    public void setRightBtnColor(ColorStateList colorStateList) {
        if (rightButton == null || rightButton.view == null) {
            return;
        }
        try {
            ((TextView) rightButton.view).setTextColor(colorStateList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes effect only once AfterViews has created the right button's view; before that, or with
     * no right button, it returns quietly.
     */
    public void hideRightBtn() {
        if (rightButton == null || rightButton.view == null) {
            return;
        }
        try {
            rightButton.view.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showRightBtn() {
        if (rightButton == null || rightButton.view == null) {
            return;
        }
        try {
            rightButton.view.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The name is stored even when there is no text view, but the shown text changes only when the
     * button's view is a TextView.
     */
    public void setRightContent(String content) {
        if (rightButton == null) {
            return;
        }
        rightButton.name = content;
        if (rightButton.view == null
                || !(rightButton.view instanceof TextView)) {
            return;
        }
        try {
            ((TextView) rightButton.view).setText(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up before AfterViews runs, because it uses contentText and layout.
        View contentView = inflater.inflate(R.layout.frg_title, null);
        contentText = (TextView) contentView.findViewById(R.id.titleContent);
        contentText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Shifts the latest time into mLastTime and compares the two. Touches at 5000 ms
                // and 5600 ms differ by 600, which is under 1000, so the event is posted and the
                // touch consumed. Touches 1500 ms apart return false and leave the touch to the
                // view.
                mLastTime = mCurrentTime;
                mCurrentTime = System.currentTimeMillis();
                if (mCurrentTime - mLastTime < 1000) {
                    NavBarFrg.GoToTopEvent event1 = new NavBarFrg.GoToTopEvent();
                    getBus().post(event1);
                    return true;
                }
                return false;
            }
        });
        layout = (RelativeLayout) contentView.findViewById(R.id.layout);
        AfterViews();
        return contentView;
    }

    /**
     * Reads the arguments and builds the bar; it depends on contentText and layout having been
     * found already.
     */
    void AfterViews() {
        String content = getArguments().getString("title");
        back = getArguments().getBoolean("back");
        leftButton = getArguments().getParcelable("left");
        rightButton = getArguments().getParcelable("right");

        span = getArguments().getParcelable("parcelableSpan");
        start = getArguments().getInt("start");
        end = getArguments().getInt("end");

        backImageResource  = getArguments().getInt("backResource");

        // Applies colours set before the view existed; later setter calls update the views
        // directly.
        if(titleColor != 0){
            contentText.setTextColor(titleColor);
        }
        if(backgroundColor != 0){
            layout.setBackgroundColor(backgroundColor);
        }

        // Clearing the text and then appending a SpannableString keeps the span on the displayed
        // title.
        if (span != null) {
            contentText.setText("");
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentText.append(spannableString);
        } else {
            contentText.setText(content);
        }

        // The back arrow sits in a full-height wrapper whose click calls the activity's
        // onBackPressed.
        if (back) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            RelativeLayout backLayout = new RelativeLayout(getActivity());
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            backLayout.setBackgroundResource(R.drawable.title_background_selector);
            RelativeLayout.LayoutParams midLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            midLp.addRule(RelativeLayout.CENTER_VERTICAL);
            ImageView view = new ImageView(getActivity());
            if(backImageResource == 0){
                view.setImageResource(R.drawable.nav_back_black);
            }else{
                view.setImageResource(backImageResource);
            }
            view.setPadding(DimenTool.dip2px(getActivity(), 15), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 15), DimenTool.dip2px(getActivity(), 10));

            backLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
            backLayout.addView(view, midLp);
            layout.addView(backLayout, lp);
        }
        // A positive icon id gives an image button, otherwise a text button showing name; the
        // created view is stored back into leftButton.view.
        if (leftButton != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            RelativeLayout leftRl = new RelativeLayout(getActivity());
            if (backgroundColor != 0) {
                leftRl.setBackgroundColor(backgroundColor);
            } else {
                leftRl.setBackgroundResource(R.drawable.title_background_selector);
            }
            RelativeLayout.LayoutParams midLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            midLp.addRule(RelativeLayout.CENTER_VERTICAL);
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
                // textColor is a colour resource id resolved through getResources; 0 falls back to
                // the text selector.
                if (leftButton.textColor != 0) {
                    textView.setTextColor(getResources().getColor(leftButton.textColor));
                } else {
                    textView.setTextColor(getResources().getColorStateList(R.color.title_text_selector));
                }
                textView.setTextSize(15);
                textView.setPadding(DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10));
                leftButton.view = textView;
                leftRl.addView(textView, midLp);
                layout.addView(leftRl, lp);
            }
            // Posts the leftButton object itself, the same instance whose view field holds the
            // created view.
            leftRl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBus().post(leftButton);
                }
            });
        }
        if (rightButton != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);


            // The wrapper is aligned to the parent's right edge at full height; lp centres the
            // inner view vertically.
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            // Edits the title's existing layout params in place to reserve 50 dp on both sides,
            // which happens only when a right button exists.
            RelativeLayout.LayoutParams lp2 =  (RelativeLayout.LayoutParams)contentText.getLayoutParams();
            lp2.rightMargin = DimenTool.dip2px(getActivity(), 50);
            lp2.leftMargin = DimenTool.dip2px(getActivity(), 50);

            RelativeLayout rightRl = new RelativeLayout(getActivity());
            rightRl.setBackgroundResource(R.drawable.title_background_selector);

            // A non-empty label builds a row of label text followed by the icon, added straight to
            // layout. This branch does not assign rightButton.view, so the right-button setters,
            // attetionRigth and tipRigth find no view.
            if(!TextUtils.isEmpty(rightButton.label))
            {
                LinearLayout ll = new LinearLayout(getActivity());
                ll.setClickable(true);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setBackgroundResource(R.drawable.title_background_selector);
                ImageView view = new ImageView(getActivity());
                view.setImageResource(rightButton.icon);
                LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                labelLp.gravity = Gravity.CENTER_VERTICAL;
                labelLp.rightMargin = DimenTool.dip2px(getActivity(), 5);

                TextView textView = new TextView(getActivity());
                textView.setText(rightButton.label);
                textView.setTextColor(getResources().getColorStateList(R.color.title_text_selector));
                textView.setTextSize(15);
                textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                ll.addView(textView, labelLp);
                ll.addView(view, labelLp);
                layout.addView(ll, rllp);
                ll.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getBus().post(rightButton);
                    }
                });
            }
            else if(rightButton.icon > 0) {
                // Icon branch, taken when the label is empty and icon is positive.
                ImageView view = new ImageView(getActivity());
                view.setImageResource(rightButton.icon);
                view.setPadding(DimenTool.dip2px(getActivity(), 15), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 15), DimenTool.dip2px(getActivity(), 10));
                rightButton.view = view;
                rightRl.addView(view, lp);
                layout.addView(rightRl, rllp);
            } else {
                // Text branch showing name; isVisible is honoured only here.
                TextView textView = new TextView(getActivity());
                textView.setText(rightButton.name);
                if (rightButton.textColor != 0) {
                    textView.setTextColor(getResources().getColor(rightButton.textColor));
                } else {
                    textView.setTextColor(getResources().getColorStateList(R.color.title_text_selector));
                }
                textView.setTextSize(15);
                textView.setPadding(DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10));
                rightButton.view = textView;
                if(!rightButton.isVisible){
                    rightButton.view.setVisibility(View.GONE);
                }
                rightRl.addView(textView, lp);
                layout.addView(rightRl, rllp);
            }

            // Posts the rightButton object itself as the bus event.
            rightRl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBus().post(rightButton);
                }
            });


        }
    }

    /**
     * Otto delivers AttentionEvent here while the fragment is registered on the bus; only a text
     * right button is recoloured.
     */
    @Subscribe
    public void attetionRigth(AttentionEvent event) {
        if (rightButton != null && rightButton.view != null
                && rightButton.view instanceof TextView) {
            ((TextView) rightButton.view).setTextColor(getResources().getColorStateList(R.color.green_to_white_selector));
        }
    }

    @Subscribe
    public void tipRigth(TipEvent event) {
        if (rightButton != null && rightButton.view != null) {
            // Created once per button view and reused; later events only show or hide it.
            if (badgeView == null || badgeView.getTarget() != rightButton.view) {
                badgeView = new BadgeView(getActivity(), rightButton.view);
                badgeView.setBackgroundResource(R.drawable.red_tip);
                badgeView.setWidth(DimenTool.dip2px(getActivity(), 3));
                badgeView.setHeight(DimenTool.dip2px(getActivity(), 3));
            }
            // Only the sign of count matters and the number is not displayed: count 4 shows the
            // dot, while 0 or a negative count hides it.
            if (event.count > 0) {
                badgeView.show();
            } else {
                badgeView.hide();
            }
        }
    }

    /**
     * Bus event whose count tipRigth reads to show or hide the dot.
     */
    public static class TipEvent {

        int count;

        public TipEvent(int count) {
            this.count = count;
        }
    }

    public static class AttentionEvent {

    }

    /**
     * Describes one title button; the same object is posted on the bus when the button is clicked.
     */
    public static class TitleButton implements Parcelable {
        /**
         * Set by AfterViews to the view created for this button; it is not written to the parcel.
         */
        public View view;
        /**
         * Drawable resource id; only values above 0 select an image.
         */
        public int icon;
        public String label;
        public String name;
        /**
         * Colour resource id, where 0 means the default selector.
         */
        public int textColor;
        /**
         * Read only in the right text-button branch.
         */
        public boolean isVisible = true;


        public TitleButton() {

        }

        public TitleButton(int icon, String name) {
            this.name = name;
            this.icon = icon;
        }

        public TitleButton(String name,int textColor) {
            this.name = name;
            this.textColor = textColor;
        }

        public TitleButton(String name) {
            this.name = name;
        }

        public TitleButton(int icon, String name,String label) {
            this.name = name;
            this.icon = icon;
            this.label = label;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes icon, name and label only, so a button restored from a parcel has view null,
         * textColor 0 and isVisible true.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(icon);
            dest.writeString(name);
            dest.writeString(label);
        }

        public static final Parcelable.Creator<TitleButton> CREATOR = new Parcelable.Creator<TitleButton>() {
            @Override
            public TitleButton createFromParcel(Parcel in) {
                TitleButton button = new TitleButton();
                button.icon = in.readInt();
                button.name = in.readString();
                button.label = in.readString();
                return button;
            }

            @Override
            public TitleButton[] newArray(int size) {
                return new TitleButton[size];
            }
        };

    }
}
