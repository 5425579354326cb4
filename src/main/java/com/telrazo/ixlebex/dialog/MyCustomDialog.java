/*
 * Shows a modal dialog built from dialog_mycustom with three separately styled regions: a title
 * bar, a content area with an optional left image, and a row of either two buttons or one. Callers
 * fill its fields before it is shown, one by one through the setters or all at once through
 * initData with a MyCustomDialogBuilder. onCreate then sizes the window, looks up the views and
 * runs initTitle, initContent and initBottom, which read those fields to set visibility, text,
 * colors and images. Each image comes from a URL, loaded through the Volley ImageLoader that
 * BaseVolley supplies, or from a drawable resource; the URL wins when both are set. A button click
 * calls its optional listener and then dismisses the dialog.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.AlignTextView;
import com.telrazo.volley.BaseVolley;

/**
 * onCreate reads the fields only once. Apart from setSpannableMessage and the click listeners,
 * changing a field after the dialog is first shown leaves the views as they are.
 */
public class MyCustomDialog extends Dialog {
    /**
     * Used by the init methods for getResources lookups and for BaseVolley.getImageLoader.
     */
    private Context context;

    /**
     * These views are bound in onCreate and are null until then. initTitle, initContent,
     * initBottom and initBottomBtn dereference them, so those public methods may only run after
     * onCreate.
     */
    ImageView ivTitleIcon;
    TextView tvTitle;
    ImageView ivTitle;
    ImageView ivContentLeftImage;
    AlignTextView tvContent;
    RelativeLayout rlTitle;
    LinearLayout llTwoBottomBtn;
    LinearLayout llOneBottomBtn;
    LinearLayout llContent;
    TextView oneBtn;
    TextView leftBtn;
    TextView rightBtn;
    SpannableString string;

    /**
     * Title styles read by initTitle. DEFAULT shows the bar with the centre image and text, STYLE1
     * hides the whole bar, and STYLE2 shows the bar with the small icon and text. Any other value
     * hides the bar.
     */
    public final static int M_TITLE_DEFAULT = 0;
    public final static int M_TITLE_STYLE1 = 1;
    public final static int M_TITLE_STYLE2 = 2;

    /**
     * Content styles read by initContent. DEFAULT shows only the text, STYLE1 adds the left image,
     * and STYLE2 hides the whole content area. Any other value acts like DEFAULT.
     */
    public final static int M_CONTENT_DEFAULT = 0;
    public final static int M_CONTENT_STYLE1 = 1;
    public final static int M_CONTENT_STYLE2 = 2;

    /**
     * Button styles read by initBottom. DEFAULT shows the two-button row and STYLE1 shows only the
     * single button. Any other value shows both rows.
     */
    public final static int M_BOTTOMBTN_DEFAULT = 0;
    public final static int M_BOTTOMBTN_STYLE1 = 1;

    private int titleStyle = M_TITLE_DEFAULT, contentStyle = M_CONTENT_DEFAULT, bottomStyle = M_BOTTOMBTN_DEFAULT;

    /**
     * These defaults hold until the setters or initData change them. initData can copy null into
     * the text fields, and the init methods treat a null title or label like an empty one.
     */
    private String title = "";
    private CharSequence content = "";
    /**
     * Each image has a path field and a resource field. A non-empty path is loaded from the
     * network and wins over the resource id, and an id of 0 means none. With neither set, the
     * ImageView keeps what the layout gives it.
     */
    private String titleIconPath;
    private String titleImagePath;
    private String contentImagePath;
    private int titleIconRes;
    private int titleImageRes;
    private int contentImageRes;
    /**
     * If a label is empty or null, initBottomBtn replaces it with the same default text written
     * here, so clearing a label restores its default.
     */
    private String positiveContent = "确定";
    private String negativeContent = "取消";
    private String oneBtnContent = "知道了";

    /**
     * These optional callbacks are read at click time, so setting one after the dialog is shown
     * still takes effect. A null listener leaves the button only dismissing the dialog.
     */
    OnBtnClickLisenner leftBtnListener;
    OnBtnClickLisenner rightBtnListener;
    OnBtnClickLisenner oneBtnListener;
    /**
     * onCreate applies these through setCancelable and setCanceledOnTouchOutside. Only the
     * three-argument constructor changes them from true.
     */
    private boolean isCancleable = true,isCancleOutside = true;

    /**
     * -1 means no color chosen, and the layout's own text color is kept, unless the matching
     * flag below marks the field as holding a color value.
     */
    private int contentColorRes = -1;
    private int titleColorRes = -1;
    /**
     * The flag is needed because -1 is also a real color: Color.parseColor("#FFFFFFFF") returns -1
     * (opaque white), which without the flag would read as no color chosen.
     */
    private boolean contentColorIsValue = false;
    private boolean titleColorIsValue = false;

    /**
     * The two- and three-argument constructors without a listener route through here with
     * R.style.ListDialog.
     */
    protected MyCustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected MyCustomDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * Uses the ListDialog theme and stores the two cancel flags for onCreate to apply.
     */
    protected MyCustomDialog(Context context,boolean isCancleable,boolean isCancleOutside){
        this(context, R.style.ListDialog);
        this.context = context;
        this.isCancleable = isCancleable;
        this.isCancleOutside = isCancleOutside;
    }

    /**
     * Uses the ListDialog theme and leaves both cancel flags true; the factory methods create
     * dialogs through this constructor.
     */
    protected MyCustomDialog(Context context) {
        this(context, R.style.ListDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mycustom);
        // set width
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Makes the window four fifths of the width DimenTool.getWidthPx reports, e.g. 1080 px
        // gives 1080*4/5 = 864 px. The height keeps the window's own setting.
        lp.width = DimenTool.getWidthPx(getContext())*4/5;
        dialogWindow.setAttributes(lp);
        setCancelable(isCancleable);
        setCanceledOnTouchOutside(isCancleOutside);
        tvTitle = (TextView) findViewById(R.id.tvCenterTitle);
        ivTitleIcon = (ImageView) findViewById(R.id.ivTitleIcon);
        ivTitle = (ImageView) findViewById(R.id.ivCenterTitle);
        ivContentLeftImage = (ImageView) findViewById(R.id.ivContentLeftImage);
        tvContent = (AlignTextView) findViewById(R.id.tvContent);
        rightBtn = (TextView) findViewById(R.id.tvSureBtn);
        oneBtn = (TextView) findViewById(R.id.tvOneBtn);
        leftBtn = (TextView) findViewById(R.id.tvCancelBtn);
        rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
        llTwoBottomBtn = (LinearLayout) findViewById(R.id.llTwoBottomBtn);
        llOneBottomBtn = (LinearLayout) findViewById(R.id.llOneBottomBtn);
        llContent = (LinearLayout) findViewById(R.id.llContent);

        // These methods run only after every view is looked up, because each of them dereferences
        // the views. initData or the setters must have run before show() for their values to
        // appear.
        initTitle();
        initContent();
        initBottom();

        initBottomListener();
    }


    /**
     * 初始化Title组件
     */
    public void initTitle(){
        // DEFAULT and STYLE2 differ only in which ImageView gets the picture: ivTitle takes the
        // centre-image fields and ivTitleIcon takes the icon fields. The other ImageView stays as
        // the layout defines it.
        switch (titleStyle){
            case M_TITLE_DEFAULT:
                rlTitle.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(titleImagePath)){
                    // The same drawable serves as the placeholder while loading and as the error
                    // image. The request asks Volley for at most 54 dp in each direction,
                    // converted to pixels.
                    ImageLoader.ImageListener listener = ImageLoader.getImageListener(ivTitle,
                            R.drawable.none_bank_icon,R.drawable.none_bank_icon);
                    BaseVolley.getImageLoader(context).get(titleImagePath,
                            listener, DimenTool.dip2px(context, 54),DimenTool.dip2px(context, 54));
                }else if(titleImageRes != 0){
                    ivTitle.setImageResource(titleImageRes);
                }
                // A parsed color is passed straight through. Otherwise any value other than -1 is
                // taken as a color resource id and resolved now, so an invalid id throws
                // Resources.NotFoundException here, during onCreate.
                if(titleColorIsValue){
                    tvTitle.setTextColor(titleColorRes);
                }else if(titleColorRes != -1){
                    tvTitle.setTextColor(context.getResources().getColor(titleColorRes));
                }
                // An empty or null title hides the text view and leaves only the image in the bar.
                if(!TextUtils.isEmpty(title)){
                    tvTitle.setText(title);
                    tvTitle.setVisibility(View.VISIBLE);
                }else {
                    tvTitle.setVisibility(View.GONE);
                }
                break;
            case M_TITLE_STYLE1:
                rlTitle.setVisibility(View.GONE);
                break;
            case M_TITLE_STYLE2:
                rlTitle.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(titleIconPath)){
                    ImageLoader.ImageListener listener = ImageLoader.getImageListener(ivTitleIcon,
                            R.drawable.none_bank_icon,R.drawable.none_bank_icon);
                    BaseVolley.getImageLoader(context).get(titleIconPath,
                            listener, DimenTool.dip2px(context, 54),DimenTool.dip2px(context, 54));
                }else if(titleIconRes != 0){
                    ivTitleIcon.setImageResource(titleIconRes);
                }
                if(titleColorIsValue){
                    tvTitle.setTextColor(titleColorRes);
                }else if(titleColorRes != -1){
                    tvTitle.setTextColor(context.getResources().getColor(titleColorRes));
                }
                if(!TextUtils.isEmpty(title)){
                    tvTitle.setText(title);
                    tvTitle.setVisibility(View.VISIBLE);
                }else {
                    tvTitle.setVisibility(View.GONE);
                }
                break;
            default:
                rlTitle.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * 初始化Content组件
     */
    public void initContent(){
        switch (contentStyle){
            case M_CONTENT_DEFAULT:
                ivContentLeftImage.setVisibility(View.GONE);
                tvContent.setVisibility(View.VISIBLE);
                break;
            case M_CONTENT_STYLE1:
                ivContentLeftImage.setVisibility(View.VISIBLE);
                tvContent.setVisibility(View.VISIBLE);
                break;
            case M_CONTENT_STYLE2:
                // STYLE2 hides the container, so the text and the image go together.
                llContent.setVisibility(View.GONE);
                break;
            default:
                ivContentLeftImage.setVisibility(View.GONE);
                tvContent.setVisibility(View.VISIBLE);
                break;
        }
        // Makes the container visible for every style except STYLE2, so its visibility depends
        // only on the style.
        if(contentStyle != M_CONTENT_STYLE2){
            llContent.setVisibility(View.VISIBLE);
        }
        // The image is loaded or set whatever the style, even when DEFAULT or STYLE2 keeps it
        // hidden; a path wins over the resource id.
        if(!TextUtils.isEmpty(contentImagePath)){
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(ivContentLeftImage,
                    R.drawable.none_bank_icon,R.drawable.none_bank_icon);
            BaseVolley.getImageLoader(context).get(contentImagePath,
                    listener, DimenTool.dip2px(context, 54),DimenTool.dip2px(context, 54));
        }else if(contentImageRes != 0){
            ivContentLeftImage.setImageResource(contentImageRes);
        }

        if(contentColorIsValue){
            tvContent.setTextColor(contentColorRes);
        }else if(contentColorRes != -1){
            tvContent.setTextColor(context.getResources().getColor(contentColorRes));
        }
        // The text is set for every style, including STYLE2, where it is not visible.
        tvContent.setText(content);
    }

    /**
     * 初始化底部按钮
     */
    public void initBottom(){
        switch (bottomStyle){
            case M_BOTTOMBTN_DEFAULT:
                llTwoBottomBtn.setVisibility(View.VISIBLE);
                llOneBottomBtn.setVisibility(View.GONE);

                break;
            case M_BOTTOMBTN_STYLE1:
                llTwoBottomBtn.setVisibility(View.GONE);
                llOneBottomBtn.setVisibility(View.VISIBLE);
                break;
            default:
                llTwoBottomBtn.setVisibility(View.VISIBLE);
                llOneBottomBtn.setVisibility(View.VISIBLE);
                break;
        }

        // Labels are filled for all three buttons, whichever rows are visible.
        initBottomBtn();
    }


    /**
     * 初始化按钮
     */
    public void initBottomBtn() {
        // Falls back to the default label when the field is empty or null, e.g. when initData
        // copied a builder whose setRightBtnContent was never called.
        if (TextUtils.isEmpty(positiveContent)) {
            rightBtn.setText("确定");
        } else {
            rightBtn.setText(positiveContent);
        }
        if (TextUtils.isEmpty(negativeContent)) {
            leftBtn.setText("取消");
        } else {
            leftBtn.setText(negativeContent);
        }
        if (TextUtils.isEmpty(oneBtnContent)) {
            oneBtn.setText("知道了");
        } else {
            oneBtn.setText(oneBtnContent);
        }

    }

    private void initBottomListener() {
        // Each button calls its listener first, while the dialog is still showing, then dismisses
        // it whether or not a listener is set, so a listener cannot keep the dialog open.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftBtnListener != null) {
                    leftBtnListener.OnBtnClick(MyCustomDialog.this);
                }
                dismiss();
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightBtnListener != null) {
                    rightBtnListener.OnBtnClick(MyCustomDialog.this);
                }
                dismiss();
            }
        });
        oneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oneBtnListener != null) {
                    oneBtnListener.OnBtnClick(MyCustomDialog.this);
                }
                dismiss();
            }
        });
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) with a String parameter. A String argument binds
     * here and only stores the text for initTitle, while a CharSequence argument reaches Dialog's
     * own title instead.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Only stored for initContent, so it does nothing to the view once the dialog has been
     * created.
     */
    public void setMessage(CharSequence message) {
        this.content = message;
    }

    // 从新创建富文本对象
    public void setSpannableMessage(SpannableString string){
        // After onCreate the view text is replaced at once. Before that, the text is kept as the
        // content that onCreate shows.
        if(tvContent!=null){
            tvContent.setText("");
            tvContent.append(string);
        } else {
            this.string =string;
            this.content = string;

        }
    }

    public interface OnBtnClickLisenner {
        public void OnBtnClick(DialogInterface dialog);
    }

    /**
     * Sets the label and the listener together. The label reaches the view only in onCreate, but
     * the listener is read on each click.
     */
    public void setPositiveBtn(String content, OnBtnClickLisenner listener) {
        this.positiveContent = content;
        rightBtnListener = listener;
    }

    public void setNegativeBtn(String content, OnBtnClickLisenner listener) {
        this.negativeContent = content;
        leftBtnListener = listener;
    }
    public void setOneBtn(String content, OnBtnClickLisenner listener) {
        this.oneBtnContent = content;
        oneBtnListener = listener;
    }
    /**
     * Changes only the listener and keeps the current label.
     */
    public void setPositiveBtn(OnBtnClickLisenner listener) {
        rightBtnListener = listener;
    }

    public void setNegativeBtn(OnBtnClickLisenner listener) {
        leftBtnListener = listener;
    }
    public void setOneBtn(OnBtnClickLisenner listener) {
        oneBtnListener = listener;
    }

    /**
     * 设置内容颜色
     * @param colorRes 颜色id
     */
    public void setContentColorRes(int colorRes){
        // Stores a resource id that initContent resolves. Clearing the flag makes a color set
        // earlier through setContentColor be treated as an id from now on.
        contentColorRes = colorRes;
        contentColorIsValue = false;
    }
    /**
     * 设置标题颜色
     * @param colorRes 颜色id
     */
    public void setTitleColorRes(int colorRes){
        titleColorRes = colorRes;
        titleColorIsValue = false;
    }

    /**
     * 设置内容颜色
     * @param color 颜色值
     */
    public void setContentColor(String color){
        // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on a string it cannot parse, at this call rather than in
        // onCreate. "#FF0000" stores 0xFFFF0000 and marks it as a value.
        contentColorRes = Color.parseColor(color);
        contentColorIsValue = true;
    }
    /**
     * 设置标题颜色
     * @param color 颜色值
     */
    public void setTitleColor(String color){
        // Parses the same way as setContentColor, so an unparsable string throws here.
        titleColorRes = Color.parseColor(color);
        titleColorIsValue = true;
    }

    /**
     * Copies every builder field, replacing earlier setter calls even with null or 0 for fields
     * the builder never set. Colors, listeners and cancel flags are left alone. Call it before
     * show() and before any setters that should win.
     */
    public void initData(MyCustomDialogBuilder builder){
        title = builder.bTitle;
        content = builder.bContent;
        titleIconPath = builder.bTitleIconpath;
        titleIconRes = builder.bTitleIconRes;
        titleImagePath = builder.bCenterTitleImagepath;
        titleImageRes = builder.bCenterTitleImageRes;
        contentImagePath = builder.bCenterContentImagepath;
        contentImageRes = builder.bCenterContentImageRes;
        positiveContent = builder.rightbtnContent;
        negativeContent = builder.leftbtnContent;
        oneBtnContent = builder.onebtnContent;

        titleStyle = builder.bTitleStyle;
        contentStyle = builder.bContentStyle;
        bottomStyle = builder.bBottomStyle;
    }

    /**
     * Collects settings without touching any views; build returns the same instance, and the
     * dialog reads its fields only when initData runs. Content here is a String, so styled text
     * has to go through setSpannableMessage instead.
     */
    public static class MyCustomDialogBuilder {
        private String bTitle;
        private String bTitleIconpath;
        private int bTitleIconRes = 0;
        private String bCenterTitleImagepath;
        private int bCenterTitleImageRes = 0;
        private String bCenterContentImagepath;
        private int bCenterContentImageRes = 0;
        private String bContent;
        private String leftbtnContent;
        private String rightbtnContent;
        private String onebtnContent;
        private int bTitleStyle = M_TITLE_DEFAULT;
        private int bContentStyle = M_CONTENT_DEFAULT;
        private int bBottomStyle = M_BOTTOMBTN_DEFAULT;

        public MyCustomDialogBuilder setTitle(String title) {
            bTitle = title;
            return this;
        }
        public MyCustomDialogBuilder setContent(String content) {
            bContent = content;
            return this;
        }
        public MyCustomDialogBuilder setTitleIconPath(String path) {
            bTitleIconpath = path;
            return this;
        }
        public MyCustomDialogBuilder setTitleIconRes(int resId) {
            bTitleIconRes = resId;
            return this;
        }
        public MyCustomDialogBuilder setCenterTitleImagePath(String path) {
            bCenterTitleImagepath = path;
            return this;
        }
        public MyCustomDialogBuilder setCenterTitleImageRes(int resId) {
            bCenterTitleImageRes = resId;
            return this;
        }
        public MyCustomDialogBuilder setCenterContentImagePath(String path) {
            bCenterContentImagepath = path;
            return this;
        }
        public MyCustomDialogBuilder setCenterContentImageRes(int resId) {
            bCenterContentImageRes = resId;
            return this;
        }
        public MyCustomDialogBuilder setLeftBtnContent(String content) {
            leftbtnContent = content;
            return this;
        }
        public MyCustomDialogBuilder setRightBtnContent(String content) {
            rightbtnContent = content;
            return this;
        }
        public MyCustomDialogBuilder setOneBtnContent(String content) {
            onebtnContent = content;
            return this;
        }
        public MyCustomDialogBuilder setTitleStyle(int style) {
            bTitleStyle = style;
            return this;
        }

        public MyCustomDialogBuilder setContentStyle(int style) {
            bContentStyle = style;
            return this;
        }
        public MyCustomDialogBuilder setBottomStyle(int style) {
            bBottomStyle = style;
            return this;
        }

        public MyCustomDialogBuilder build() {
            return this;
        }


    }
}
