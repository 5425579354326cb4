/*
 * Plain holder for one comment's fields, with no methods or parcelling logic.
 */
package com.telrazo.ixlebex.community.bean;

public class CarNewsDetailComment {
    public String commentID;//评论ID
    public String driverLogo;//司机头像图片
    public String driverNick;//司机昵称
    public String commentContent;//评论内容
    public long commentTime;//评论时间
    public int approvalCount;
    public int isApprove;
}
