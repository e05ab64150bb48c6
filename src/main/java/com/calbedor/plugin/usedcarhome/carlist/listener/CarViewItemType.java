/*
 * Integer codes for the kinds of rows the car list shows; each value is unique, but the codes are
 * not contiguous (2 and 7 through 103 are unused).
 */
package com.calbedor.plugin.usedcarhome.carlist.listener;

public interface CarViewItemType {
    public static final int car = 0;
    public static final int qxk = 1;
    public static final int fxsj = 3;
    public static final int qgg = 4;
    public static final int car_cxlm = 5;

    public static final int more = 104;//正在努力加载中条目

    public static final int filter_secondary = 201;
    public static final int filter_sel = 202;
    public static final int local_car_nodata = 203;//附近没车
    public static final int around_car_title = 204;//看看周边二手车

    public static final int qggbaner = 205;
    public static final int fxcbanner = 206;
    public static final int car_shop = 300;
}
