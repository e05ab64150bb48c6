/*
 * Callback for a tap on a car entry, given its CarInfoBean and list position.
 */
package com.calbedor.plugin.usedcarhome.carlist.listener;

import com.calbedor.plugin.usedcarhome.bean.CarInfoBean;

public interface CarCxlmListener {
    public void onCxlmClick(CarInfoBean carInfoBean,int postion);
}
