/*
 * Serializable record for one car listing that also reports its own list view type. The type is
 * given to the constructor, can be changed with setViewType and is returned by rriType, so one
 * class can be drawn with different layouts. Subclasses pass their type through super(type).
 */
package com.calbedor.plugin.usedcarhome.bean;

import com.calbedor.plugin.usedcarhome.view.listview.RefreshRecyclerItemType;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class CarInfoBean implements Serializable, RefreshRecyclerItemType {

    /**
     * Private, yet still written out by the Gson call in toString, since Gson serializes private
     * fields.
     */
    private int viewType;
    public void setViewType(int type) {
        viewType = type;
    }
    @Override
    public int rriType() {
        return viewType;
    }

    public int cartype;
    public int seriesid;
    public int infoid;
    public int dealerid;
    public String imageurl;
    public String mileage;
    public String firstregyear;
    public String carname;
    public String price;             // 车辆价格
    public String saveprice;         // 节省金额
    public String discount;          // 车辆优惠——实际返回有可能 “暂无优惠”
    public String dealer_level;
    public String activity_icon;
    public String url;
    public List<TagBean> tags;
    public int car_level;
    public String cname; // 车系名称
    public int isoutsite; // 是否站外数据1是站外数据
    public String videourl;


    // 用于记录埋点，外部使用
    public int fromtype;


    // 外部使用,即post数据使用
    public String queryid;
    /**
     * Listing position and current position are kept apart, so one can change while the other is
     * unchanged.
     */
    public int position; // 车辆位置
    public int curPosition; // 当前position
    public int cityid;

    /**
     * There is no no-arg constructor, so every instance must be given its view type.
     */
    public CarInfoBean(int type) {
        viewType = type;
    }


    @Override
    public String toString() {
        // Builds a new Gson on each call and writes every non-transient field, viewType and nested
        // tags included, as one JSON string.
        return new Gson().toJson(this);
    }


    public static class TagBean implements Serializable {
        public String title;
    }

}
