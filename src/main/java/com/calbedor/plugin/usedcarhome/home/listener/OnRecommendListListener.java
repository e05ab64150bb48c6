/*
 * Combines the business and series callbacks with an article tap callback, and lets the list get a
 * PreferenceHelper from its host.
 */
package com.calbedor.plugin.usedcarhome.home.listener;

import com.calbedor.plugin.usedcarhome.home.bean.RecommendArticleListBean;
import com.calbedor.plugin.usedcarhome.model.db.PreferenceHelper;

/**
 * 推荐列表回调
 */

public interface OnRecommendListListener extends OnRecommendCXLMListener, OnRecommendCarSeriesListener {

    /**
     * 文章点击
     */
    void onArticleItemClick(RecommendArticleListBean.ArticleBean bean, int articlePositon);

    PreferenceHelper getPreferenceHelper();
}
