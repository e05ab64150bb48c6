package com.calbedor.plugin.usedcarhome.morefilter.listener;

/**
 * desc: 更多筛选回调监听
 * <p>
 */

public interface OnMoreFilterAdapterListener extends OnSlideBarChangeListener, OnFilterItemClickListener, OnFilterSectionHeaderListener{
}
