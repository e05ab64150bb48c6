/*
 * Callbacks for taps in a car-and-dealer section: one for a car item with a type and position, and
 * one for a dealer.
 */
package com.calbedor.plugin.usedcarhome.carlist.listener;

import com.calbedor.plugin.usedcarhome.bean.FXSJInfoBean;

public interface FxsjListener {
    public void onFxsjCarItemClick(FXSJInfoBean.CarBean item, int type,int position);
    public void onFxsjShopClick(FXSJInfoBean.DealerBean dealerBean, int position);
}
