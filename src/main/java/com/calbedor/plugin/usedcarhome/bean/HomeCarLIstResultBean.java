/*
 * Serializable result holding two car listing lists, a banner with an image and a link, and a more
 * URL.
 */
package com.calbedor.plugin.usedcarhome.bean;

import java.io.Serializable;
import java.util.List;

public class HomeCarLIstResultBean implements Serializable {

    public List<CarInfoBean> carlist;
    public BannerBean banner;
    public String moreurl;
    public List<CarInfoBean> peripherylist;

    public static class BannerBean {
        public String imageurl;
        public String url;
    }
}
