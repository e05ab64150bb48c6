package com.calbedor.plugin.usedcarhome.home.listener;

import com.calbedor.plugin.usedcarhome.home.bean.RecommendSeriesListBean;

/**
 * 系列推荐回调
 */

public interface OnRecommendCarSeriesListener {
    /**
     * 车系点击
     */
    void onCarSeriesItemClick(RecommendSeriesListBean.SeriesBean carSeriesBean, String pricekind, int seriesPosition);

    /**
     * 车系更多按钮点击
     */
    void onCarSeriesMoreClick(RecommendSeriesListBean carSeriesListBean);
}
