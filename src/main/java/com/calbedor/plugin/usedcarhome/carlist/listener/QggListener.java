/*
 * Callbacks for tapping one car, with its position, or the entry that shows all.
 */
package com.calbedor.plugin.usedcarhome.carlist.listener;

import com.calbedor.plugin.usedcarhome.bean.CarInfoBean;

public interface QggListener {
    public void onQggItemClick(CarInfoBean item,int position);

    public void onQggAllClick();
}
