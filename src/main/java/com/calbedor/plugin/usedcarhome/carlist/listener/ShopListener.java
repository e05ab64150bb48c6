/*
 * Callbacks for a shop block: entering the shop by its position, or tapping one of its cars, which
 * is identified by three positions.
 */
package com.calbedor.plugin.usedcarhome.carlist.listener;

import com.calbedor.plugin.usedcarhome.bean.CarInfoBean;
import com.calbedor.plugin.usedcarhome.bean.CarListShopBean;

public interface ShopListener {
    void onShopEnterClick(CarListShopBean carListShopBean,int shopPos);
    void onShopCarItemClick(CarInfoBean carInfoBean,int shopPos,int itemPos,int carPos);
}
