/*
 * Callbacks for clearing one selected filter, given as a FilterBean, or all selected filters at
 * once.
 */
package com.calbedor.plugin.usedcarhome.carlist.listener;

import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterBean;

public interface FilterSelListener {
    public void onFilterSelclear(FilterBean bean);
    public void onFilterSelclearAll();
}
