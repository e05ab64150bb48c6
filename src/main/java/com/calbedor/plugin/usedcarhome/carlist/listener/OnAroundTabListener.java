/*
 * Callback for a tap on a tab item, passing its AroundCarTabBean.
 */
package com.calbedor.plugin.usedcarhome.carlist.listener;

import com.calbedor.plugin.usedcarhome.bean.AroundCarTabBean;

public interface OnAroundTabListener {
    public void onItemAroundClick(AroundCarTabBean aroundCarTabBean);
}
