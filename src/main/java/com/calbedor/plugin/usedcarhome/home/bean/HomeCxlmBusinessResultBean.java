/*
 * Holds a url and a list of dealer entries, each with distance, dealer id, recommendation
 * percentage, images, on-sale count, jump link and name.
 */
package com.calbedor.plugin.usedcarhome.home.bean;

import java.util.List;

public class HomeCxlmBusinessResultBean {
    public static class BusinessBean {
        public float distance;//距离当前城市多少公里
        public int dealerid;//经销商ID
        public float totalpoint;//被用户推荐的百分比
        public String images;
        public String onsellnum;//在售二手车
        public String jumpurl;
        public String dealername;
    }

    public String url;
    public List<BusinessBean> list;
}
