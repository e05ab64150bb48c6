/*
 * Callback for a tap on a left-hand menu entry, giving its bean and list position.
 */
package com.calbedor.plugin.usedcarhome.morefilter.listener;

import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterItemBean;

/**
 * desc: 左侧列表菜单回调
 * <p>
 */

public interface OnMoreFilterMenuListener {
    void onMenuItemClick(FilterItemBean bean ,int pos);
}
