/*
 * Callback for a tapped filter item, passing both the enclosing group bean and the tapped child
 * bean.
 */
package com.calbedor.plugin.usedcarhome.morefilter.listener;

import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterItemBean;

/**
 * desc: item 点击事件回调
 * <p>
 */

public interface OnFilterItemClickListener {
    void onFilterItemClick(FilterItemBean parent, FilterItemBean childBean);
}
