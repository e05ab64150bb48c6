/*
 * Pairs a list of recommended series with a list of recommended articles.
 */
package com.calbedor.plugin.usedcarhome.home.bean;

/**
 * Description: 首页
 */
public class HomeRecommendResultBean {

    public RecommendSeriesListBean serieslist;
    public RecommendArticleListBean articlelist;
}
