/*
 * Callback receiving a chosen filter; the popups here first set its key to "price" or "sort".
 */
package com.calbedor.plugin.usedcarhome.carlist.listener;

import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterBean;

public interface FilterChangeListener {
    public void change(FilterBean bean);
}
