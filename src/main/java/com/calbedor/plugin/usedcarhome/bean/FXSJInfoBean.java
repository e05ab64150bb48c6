/*
 * Holds a position and a list of dealers, each with name, address, URL, on-sale count text and its
 * cars as a CarInfoBean subtype. The outer and dealer classes do not implement Serializable.
 */
package com.calbedor.plugin.usedcarhome.bean;

import java.util.List;

public class FXSJInfoBean {
    public int position;
    public List<DealerBean> list;

    public static class DealerBean {
        public int dealerid;
        public String dealername;
        public String address;
        public String url;
        public String onsellnum;

        public List<CarBean> cars;
    }

    public static class CarBean extends CarInfoBean {

        public CarBean(int type) {
            super(type);
        }
    }
}
