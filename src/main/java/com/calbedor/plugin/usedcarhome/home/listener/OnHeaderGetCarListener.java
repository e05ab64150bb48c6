/*
 * Callbacks for a header tap, with its expand flag, and for a child item tap, with the selection
 * flag and the group and child positions.
 */
package com.calbedor.plugin.usedcarhome.home.listener;

import com.calbedor.plugin.usedcarhome.home.getcar.ChildBean;
import com.calbedor.plugin.usedcarhome.home.getcar.GroupBean;
import com.calbedor.plugin.usedcarhome.home.getcar.ItemView;

/**
 * Description : 现车直达监听
 */

public interface OnHeaderGetCarListener {

    void onHeaderClick(ItemView view, GroupBean groupBean, boolean isExpand);

    void onChildItemClick(ItemView view, GroupBean groupBean, ChildBean childBean, boolean selectItem, int groupPositon, int childPosition);
}
