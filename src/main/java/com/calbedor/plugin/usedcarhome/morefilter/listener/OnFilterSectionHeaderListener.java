/*
 * Callback for a tapped section header; MoreFilterView fires it only for headers whose bean
 * reports isViewBrand().
 */
package com.calbedor.plugin.usedcarhome.morefilter.listener;

import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterItemBean;

/**
 * desc: section title 点击事件回调
 * <p>
 */

public interface OnFilterSectionHeaderListener {
    void onSectionHeaderClick(FilterItemBean filterItemBean);
}
