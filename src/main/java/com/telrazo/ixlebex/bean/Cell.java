package com.telrazo.ixlebex.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图上的一个格子（屏幕坐标 x、y，宽高），落在格子里的主题放进 infoList。
 */
public class Cell {

    public int x;
    public int y;
    public int width;
    public int height;

    public List<LiuYanInfo> infoList = new ArrayList<>();

    public Cell() {
    }

    public Cell(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
