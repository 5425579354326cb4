/*
 * Static helpers that build preset dialogs. The MyCustomDialog methods create one with the
 * ListDialog theme and fill it through a MyCustomDialogBuilder that fixes the title, content and
 * button styles. The other methods construct LoadingDialog, OneBtnDialog, TwoBtnDialog and
 * EditDialog instances and pass some arguments on. No method here calls show, so the caller shows
 * each returned dialog after adding listeners or colors. Because initData copies every builder
 * field, fields a preset leaves unset reach MyCustomDialog as null or 0 and fall back to its
 * defaults.
 */
package com.telrazo.ixlebex.dialog;

import android.content.Context;

import com.telrazo.ixlebex.R;

/**
 * 将MyCustomDialog进行包装，创建不同样式的Dialog
 */
public class MyCustomDialogFactory {

    /**
     * Throws so the class cannot be instantiated, even through reflection; every member is static.
     */
    private MyCustomDialogFactory() {
        throw new AssertionError();
    }


    /**两个Btn的Dialog工厂**/
    /**
     * 对话框样式为
     * 无标题图片，无标题文字
     * 自定义内容图片
     * 自定义内容文字
     * 自定义底部按钮文字
     * @param context activity的上下文
     * @param content 正文内容
     * @param leftBtnContent 左边部分按钮内容
     * @param rightBtnContent 右半部分按钮内容
     * @return 通用弹出dialog
     */
    public static MyCustomDialog createNotitleDialog(Context context,String content,String leftBtnContent,String rightBtnContent){
        // Hides the title bar (TITLE_STYLE1) and shows the content text with the ico_delete_order
        // image on its left (CONTENT_STYLE1) above the two-button row. No title is set because the
        // bar is hidden.
        MyCustomDialog dialog = new MyCustomDialog(context);
        dialog.initData(new MyCustomDialog.MyCustomDialogBuilder()
                .setContent(content)
                .setLeftBtnContent(leftBtnContent)
                .setContentStyle(MyCustomDialog.M_CONTENT_STYLE1)
                .setRightBtnContent(rightBtnContent)
                .setBottomStyle(MyCustomDialog.M_BOTTOMBTN_DEFAULT)
                .setTitleStyle(MyCustomDialog.M_TITLE_STYLE1)
                .setCenterContentImageRes(R.drawable.ico_delete_order)
                .build());

        return dialog;
    }

    /**
     * 对话框样式为
     * 无标题图片，有标题文字
     * 自定义内容文字
     * 自定义底部按钮文字
     * @param context activity的上下文
     * @param title 标题文字
     * @param content 正文内容
     * @param leftBtnContent 左边部分按钮内容
     * @param rightBtnContent 右半部分按钮内容
     * @return 通用弹出dialog
     */
    public static MyCustomDialog createDialogWithTitleWord(Context context,String title,String content,String leftBtnContent,String rightBtnContent){
        // Shows the title text only. With no title image path or resource set, ivTitle keeps the
        // layout's image.
        MyCustomDialog dialog = new MyCustomDialog(context);
        dialog.initData(new MyCustomDialog.MyCustomDialogBuilder()
                .setTitle(title)
                .setContent(content)
                .setLeftBtnContent(leftBtnContent)
                .setContentStyle(MyCustomDialog.M_CONTENT_DEFAULT)
                .setRightBtnContent(rightBtnContent)
                .setTitleStyle(MyCustomDialog.M_TITLE_DEFAULT)
                .setBottomStyle(MyCustomDialog.M_BOTTOMBTN_DEFAULT)
                .build());

        return dialog;
    }

    /**
     * 对话框样式为
     * 有标题图片，无标题文字
     * 自定义内容文字
     * 自定义底部按钮文字
     * @param context activity的上下文
     * @param titleImagePath 漂浮在上面的图片路径
     * @param content 正文内容
     * @param leftBtnContent 左边部分按钮内容
     * @param rightBtnContent 右半部分按钮内容
     * @return 通用弹出dialog
     */
    public static MyCustomDialog createDialogWithTitleImage(Context context,String titleImagePath,String content,String leftBtnContent,String rightBtnContent){
        // Volley loads titleImagePath into the centre image. No title text is set, so initTitle
        // hides the text view and only the image shows.
        MyCustomDialog dialog = new MyCustomDialog(context);
        dialog.initData(new MyCustomDialog.MyCustomDialogBuilder()
                .setContent(content)
                .setLeftBtnContent(leftBtnContent)
                .setContentStyle(MyCustomDialog.M_CONTENT_DEFAULT)
                .setCenterTitleImagePath(titleImagePath)
                .setRightBtnContent(rightBtnContent)
                .setTitleStyle(MyCustomDialog.M_TITLE_DEFAULT)
                .setBottomStyle(MyCustomDialog.M_BOTTOMBTN_DEFAULT)
                .build());

        return dialog;
    }


    /**
     * 对话框样式为
     * 有标题图片，无标题文字
     * 自定义内容文字
     * 自定义底部按钮文字
     * @param context activity的上下文
     * @param titleImageRes 漂浮在上面的图片res
     * @param content 正文内容
     * @param leftBtnContent 左边部分按钮内容
     * @param rightBtnContent 右半部分按钮内容
     * @return 通用弹出dialog
     */
    public static MyCustomDialog createDialogWithTitleImage(Context context,int titleImageRes,String content,String leftBtnContent,String rightBtnContent){
        // Same layout as the path overload, but the image comes from a drawable resource id, where
        // 0 means no image.
        MyCustomDialog dialog = new MyCustomDialog(context);
        dialog.initData(new MyCustomDialog.MyCustomDialogBuilder()
                .setContent(content)
                .setLeftBtnContent(leftBtnContent)
                .setContentStyle(MyCustomDialog.M_CONTENT_DEFAULT)
                .setCenterTitleImageRes(titleImageRes)
                .setRightBtnContent(rightBtnContent)
                .setTitleStyle(MyCustomDialog.M_TITLE_DEFAULT)
                .setBottomStyle(MyCustomDialog.M_BOTTOMBTN_DEFAULT)
                .build());

        return dialog;
    }

    /**
     * 对话框样式为
     * 带标题的正文内容
     * 自定义按钮文字
     * @param context 上下文
     * @param title 标题
     * @param content 内容
     * @param oneBtnContent 按钮文字
     * @return 带标题Title与内容Content以及单按钮已有好的Dialog
     */
    public static MyCustomDialog createDialogWithOneBtn(Context context,String title,String content,String oneBtnContent){
        // BOTTOMBTN_STYLE1 shows only the single button, so the left and right labels stay null
        // and their row is hidden. An empty oneBtnContent falls back to the default label.
        MyCustomDialog dialog = new MyCustomDialog(context);
        dialog.initData(new MyCustomDialog.MyCustomDialogBuilder()
                .setTitle(title)
                .setContent(content)
                .setContentStyle(MyCustomDialog.M_CONTENT_DEFAULT)
                .setOneBtnContent(oneBtnContent)
                .setTitleStyle(MyCustomDialog.M_TITLE_DEFAULT)
                .setBottomStyle(MyCustomDialog.M_BOTTOMBTN_STYLE1)
                .build());
        return dialog;
    }

    /**
     * 创建一个带标题Icon，标题Title与内容Content以及单按钮已有好的Dialog
     * @param context 上下文
     * @param title 标题
     * @param content 内容
     * @param titleIconRes 漂浮在上面的图片res
     * @param oneBtnContent 按钮文字
     * @return 带标题Title与内容Content以及单按钮已有好的Dialog
     */
    public static MyCustomDialog createDialogWithOneBtnTitleImage(Context context,String title,String content,int titleIconRes,String oneBtnContent){
        // TITLE_STYLE2 puts titleIconRes in the small icon view beside the title text, not in the
        // centre image.
        MyCustomDialog dialog = new MyCustomDialog(context);
        dialog.initData(new MyCustomDialog.MyCustomDialogBuilder()
                .setTitle(title)
                .setContent(content)
                .setTitleIconRes(titleIconRes)
                .setContentStyle(MyCustomDialog.M_CONTENT_DEFAULT)
                .setOneBtnContent(oneBtnContent)
                .setTitleStyle(MyCustomDialog.M_TITLE_STYLE2)
                .setBottomStyle(MyCustomDialog.M_BOTTOMBTN_STYLE1)
                .build());
        return dialog;
    }

    /**
     * 创建一个两个Btn的按钮一个内容的dialog
     * @param context 上下文
     * @param content 内容
     * @param leftBtnContent 左边按钮内容
     * @param rightBtnContent 右边按钮内容
     * @return 创建一个两个Btn的按钮一个内容的dialog
     */
    public static MyCustomDialog createDialogNoContentWithTwoBtn(Context context,String content,String leftBtnContent,String rightBtnContent){
        // Shows the content text with the two-button row. TITLE_STYLE1 hides the title bar, so no
        // title is set.
        MyCustomDialog dialog = new MyCustomDialog(context);
        dialog.initData(new MyCustomDialog.MyCustomDialogBuilder()
                .setContent(content)
                .setLeftBtnContent(leftBtnContent)
                .setRightBtnContent(rightBtnContent)
                .setContentStyle(MyCustomDialog.M_CONTENT_DEFAULT)
                .setTitleStyle(MyCustomDialog.M_TITLE_STYLE1)
                .setBottomStyle(MyCustomDialog.M_BOTTOMBTN_DEFAULT)
                .build());
        return dialog;
    }


    public static LoadingDialog createLoadingDialog(Context context, String title, String message){
        // Passes the title and message to the LoadingDialog before returning it.
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        return dialog;
    }
    public static LoadingDialog createLoadingDialog(Context context){
        return new LoadingDialog(context);
    }

    public static OneBtnDialog createOneBtnDialog(Context context){
        return new OneBtnDialog(context);
    }

    public static TwoBtnDialog createTwoBtnDialog(Context context){
        return new TwoBtnDialog(context);
    }
    /**
     * These overloads forward the cancel flags or the theme to the matching TwoBtnDialog
     * constructor.
     */
    public static TwoBtnDialog createTwoBtnDialog(Context context,boolean isCancleable){
        return new TwoBtnDialog(context,isCancleable);
    }
    public static TwoBtnDialog createTwoBtnDialog(Context context,boolean isCancleable,boolean isCancleOutside){
        return new TwoBtnDialog(context,isCancleable,isCancleOutside);
    }
    public static TwoBtnDialog createTwoBtnDialog(Context context, int themeResId){
        return new TwoBtnDialog(context,themeResId);
    }

    /*****编辑的Dialog*****/

    /**
     * 创建一个编辑Dialog
     * @param context 上下文
     * @param title 标题
     * @return 编辑Dialog
     */
    public static EditDialog createEditDialog(Context context, String title){
        // Sets the title on the EditDialog before returning it.
        EditDialog dialog = new EditDialog(context);
        dialog.setTitle(title);
        return dialog;
    }

}
