/*
 * Serializable ranking row: order, series id, name, buyer count text, price range, and image and
 * jump URLs.
 */
package com.calbedor.plugin.usedcarhome.bean;

import java.io.Serializable;

public class LeaderBoardBean implements Serializable {

    public int seriesidorder;
    public int seriesid;
    public String name;
    public String buycarnum;
    public String priceregion;
    public String imgurl;
    public String jumpurl;
}
