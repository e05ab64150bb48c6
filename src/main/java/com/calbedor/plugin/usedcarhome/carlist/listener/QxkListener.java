/*
 * Callback for tapping a QxkBean entry, passing the bean and its position.
 */
package com.calbedor.plugin.usedcarhome.carlist.listener;

import com.calbedor.plugin.usedcarhome.bean.CarInfoQxkBean;

public interface QxkListener {
    void onQxkItemClick(CarInfoQxkBean.QxkBean qxkBean,int postion);
}
