package com.telrazo.ixlebex.bean;

/**
 * 车队评价：评分、时间（毫秒）和评价文字。
 */
public class GroupComment {

    public int grade;
    public long time;
    public String wordDiscuss;
}
