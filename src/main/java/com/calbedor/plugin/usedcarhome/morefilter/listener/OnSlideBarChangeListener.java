/*
 * Callback that carries the filter item bean whose slide bar value has changed.
 */
package com.calbedor.plugin.usedcarhome.morefilter.listener;

import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterItemBean;

/**
 * desc: 拖动条回调监听
 * <p>
 */

public interface OnSlideBarChangeListener {
    void onSlideBarChange(FilterItemBean filterItemBean);
}
