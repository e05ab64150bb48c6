/*
 * Serializable dealer entry with its cars. rriType returns the fixed car_shop type from
 * CarViewItemType, so the entry can sit in the same refresh list as car listings, which report
 * their own types.
 */
package com.calbedor.plugin.usedcarhome.bean;

import com.calbedor.plugin.usedcarhome.carlist.listener.CarViewItemType;
import com.calbedor.plugin.usedcarhome.view.listview.RefreshRecyclerItemType;

import java.io.Serializable;
import java.util.List;

// 车行汇实体类
public class CarListShopBean implements Serializable, RefreshRecyclerItemType {
    public int dealerid;
    public String dealername;
    public String address;
    public int islianmeng;
    public String url;
    public List<CarInfoBean> cars;
    @Override
    public int rriType() {
        return CarViewItemType.car_shop;
    }
}
