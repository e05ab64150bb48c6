/*
 * Carries a list url, a price heading, a position and a list of series entries, each with average
 * price, image, new-car title, id, name and link.
 */
package com.calbedor.plugin.usedcarhome.home.bean;

import java.util.List;

/**
 * Description:  首页
 */
public class RecommendSeriesListBean {
    public String url;
    public String pricetitle;
    public int position;
    public List<SeriesBean> list;

    public static class SeriesBean {
        public String avgprice;
        public String imageurl;
        public String newcartitle;
        public int seriesid;
        public String seriesname;
        public String seriesurl;
    }
}
