/*
 * Callbacks for a tap on one business entry with its position, and for a tap on the details entry
 * of the whole result.
 */
package com.calbedor.plugin.usedcarhome.home.listener;

import com.calbedor.plugin.usedcarhome.home.bean.HomeCxlmBusinessResultBean;

/**
 * 车型推荐回调
 */

public interface OnRecommendCXLMListener {
    /**
     * 车型点击
     */
    void onCxlmItemClick(HomeCxlmBusinessResultBean.BusinessBean bean, int cxlmPosition);

    void onCxlmDetailsClick(HomeCxlmBusinessResultBean recommendCXLMBusinessBean);
}
