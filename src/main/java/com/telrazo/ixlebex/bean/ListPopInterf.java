package com.telrazo.ixlebex.bean;

/**
 * 选择数据接口
 */
public interface ListPopInterf {

    /**
     * 显示的可点击的文字
     */
    public String getText();

    /**
     * 文字的唯一id
     */
    public String getId();

    /**
     * 没有点击时显示的文字
     */
    public String getHintText();

    /**
     * 是否已check
     */
    public boolean isCheck();

    /**
     * 设置是否选中
     */
    public void setCheck(boolean isCheck);
}
