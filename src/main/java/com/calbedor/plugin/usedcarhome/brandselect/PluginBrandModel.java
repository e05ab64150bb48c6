/*
 * Builds the three requests of the brand picker: the brand list, the series of one brand and the
 * specs of one series. Each request goes to the inherited get together with a Gson TypeToken
 * naming ResponseBean of the matching result bean, and the outcome reaches the caller's
 * OnModelRequestCallback. Every call starts a fresh TreeMap of parameters. The brand and series
 * requests also get city parameters from addCityParams; the spec request does not.
 */
package com.calbedor.plugin.usedcarhome.brandselect;

import android.content.Context;

import com.calbedor.plugin.usedcarhome.bean.ResponseBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.PluginBranchListBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.PluginSeriesListResultBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.PluginSpecListResultBean;
import com.calbedor.plugin.usedcarhome.model.PluginBaseModel;
import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

public abstract class PluginBrandModel extends PluginBaseModel {
    /**
     * Endpoint paths are appended to the inherited server address once, when the class loads; they
     * are static but not final.
     */
    protected static String GET_URL_BRAND_DATA = SERVER_ADRESS_APIRNAPPSH + "/api/v1/getbrands";
    protected static String GET_URL_SERIES_DATA = SERVER_ADRESS_APIRNAPPSH + "/api/v1/getseriesbybrandid";
    protected static String GET_URL_SPEC_DATA = SERVER_ADRESS_APIRNAPPSH + "/api/v1/getspecbyseriesid";

    /**
     * 获取品牌列表
     *
     * @param listener
     */
    public void reqBrandData(final Context context, OnModelRequestCallback<PluginBranchListBean> listener) {
        // TreeMap keeps parameters in key order; the brand list sends only what addCityParams
        // adds.
        TreeMap<String, String> params = new TreeMap<>();
        addCityParams(context, params);
        get(GET_URL_BRAND_DATA, params,
                new TypeToken<ResponseBean<PluginBranchListBean>>() {
                }, listener);
    }

    /**
     * 获取车系列表
     *
     * @param brandId
     * @param listener
     */
    public void reqSeriesData(final Context context, int brandId, OnModelRequestCallback<PluginSeriesListResultBean> listener) {
        TreeMap<String, String> params = new TreeMap<>();
        // The brand id is sent as a decimal string under brandid, next to the city parameters.
        params.put("brandid", String.valueOf(brandId));
        addCityParams(context, params);
        get(GET_URL_SERIES_DATA, params,
                new TypeToken<ResponseBean<PluginSeriesListResultBean>>() {
                }, listener);
    }

    /**
     * 查询在售车型
     *
     * @param seriesId
     * @param listener
     */
    public void reqSpecData(final Context context, int seriesId, OnModelRequestCallback<PluginSpecListResultBean> listener) {
        TreeMap<String, String> params = new TreeMap<>();
        // Only the series id is sent; unlike the other two requests, no city parameters are added.
        params.put("seriesid", String.valueOf(seriesId));
        get(GET_URL_SPEC_DATA, params,
                new TypeToken<ResponseBean<PluginSpecListResultBean>>() {
                }, listener);
    }
}
