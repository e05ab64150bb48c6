/*
 * Serializable holder of a list of entries, each with a name, a link url and an image url.
 */
package com.calbedor.plugin.usedcarhome.home.bean;

import java.io.Serializable;
import java.util.List;

public class HomeRecommendYwfqResultBean implements Serializable{

    public List<YwfqBean> list;

    public static class YwfqBean {
        public String name;
        public String linkurl;
        public String imgurl;

    }
}
