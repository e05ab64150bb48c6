/*
 * Base for models that call the used-car HTTP endpoints: get and post both end in request. request
 * first asks CacheUtil for a stored body and, on a hit, hands it to the callback without a network
 * call. On a miss it starts an HttpRequest with the default headers plus any caller headers. A
 * successful body is parsed with the caller's TypeToken into a ResponseBean, delivered, and then
 * offered to CacheUtil for storage. Instance helpers give subclasses city ids and location for
 * their parameters.
 */
package com.calbedor.plugin.usedcarhome.model;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.location.util.AHLocationCache;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.plugin.usedcarhome.bean.ResponseBean;
import com.calbedor.plugin.usedcarhome.bean.UCError;
import com.calbedor.plugin.usedcarhome.model.cache.CacheUtil;
import com.calbedor.plugin.usedcarhome.utils.CityUtil;
import com.calbedor.plugin.usedcarhome.utils.LogUtil;
import com.calbedor.plugin.usedcarhome.utils.UCJsonParse;
import com.google.gson.reflect.TypeToken;

import java.util.Map;
import java.util.TreeMap;

public class PluginBaseModel {
    private static final String tag = PluginBaseModel.class.getSimpleName();
    protected static String SERVER_ADRESS_APPS = "https://usedcar-app.example";
    protected static String SERVER_ADRESS_APIRNAPPSH = "https://usedcar-rn-sh.example";
    protected static String SERVER_ADRESS_RNAPPOT = "https://usedcar-rn-ot.example";
    /**
     * Picked once at class load: debug builds get the plain-HTTP host, other builds
     * SERVER_ADRESS_APPS.
     */
    protected static String SERVER_ADRESS_APP = AHClientConfig.getInstance().isDebug() ? "http://usedcar-app.example" : SERVER_ADRESS_APPS;

    protected static <T> void get(String url, Map<String, String> params, TypeToken typeToken, OnModelRequestCallback<T> listener){
        get(url, null, params, typeToken, listener);
    }

    protected static <T> void get(String url, final Map<String, String> headerParams, Map<String, String> params, TypeToken typeToken, OnModelRequestCallback<T> listener){
        request(url, HttpRequest.GET, headerParams, params, typeToken, listener);
    }

    protected static <T> void post(String url, Map<String, String> params, TypeToken typeToken, OnModelRequestCallback<T> listener){
        request(url, HttpRequest.POST, null, params, typeToken, listener);
    }
    private static <T> void request(String url, String method, final Map<String, String> headerParams, final Map<String, String> params, final TypeToken typeToken, final OnModelRequestCallback<T> listener){
        // The key follows the map's iteration order, so the same parameters in another order map
        // to a different cache entry.
        final String cacheKey = CacheUtil.transformKey(url, params);
        String responseCache = CacheUtil.getCacheResponse(cacheKey, url);
        // A cached body is used only when there is a listener; with a null listener the request
        // still goes to the network.
        if (!TextUtils.isEmpty(responseCache) && listener != null){
            callBackSuccess(responseCache, typeToken, listener);
            return;
        }

        LogUtil.log(tag, "request[start]-[url]", url);
        LogUtil.log(tag, "request[start]-[headers]", headerParams);
        LogUtil.log(tag, "request[start]-[params]", params);
        HttpRequest httpRequest = new HttpRequest(method, url, params) {
            @Override
            public Map<String, String> getHeaders() {
                // Caller headers are put over the defaults, so a caller header replaces a default
                // with the same name; if the base map is null, no headers are added.
                Map<String, String> headerMap = super.getHeaders();
                if(headerMap != null && headerParams !=null && !headerParams.isEmpty()){
                    headerMap.putAll(headerParams);
                }
                return headerMap;
            }
        };
        httpRequest.setHttpRequestListener(new HttpRequest.HttpRequestListener() {
            @Override
            public void onSuccess(HttpRequest request, String responseString) {
                LogUtil.log(tag, "request[success]", url);
                LogUtil.log(tag, "request[success]", params);
                LogUtil.log(tag, "request[success]", responseString);
                // The callback runs before caching, and CacheUtil stores the body only when one of
                // its rules matches the URL.
                callBackSuccess(responseString, typeToken, listener);
                CacheUtil.cacheResponse(cacheKey, url, responseString);
            }

            @Override
            public void onError(HttpRequest request, UCError error) {
                // Errors are passed on unchanged and nothing is cached.
                if(listener != null){
                    listener.onFailure(error);
                }
            }
        });
        httpRequest.start();

    }
    private static <T> void callBackSuccess(String responseString, TypeToken typeToken, OnModelRequestCallback<T> listener){
        ResponseBean<T> result = null;
        // An empty body is still reported as success, with a null ResponseBean, so onSuccess
        // implementations must accept null.
        if(TextUtils.isEmpty(responseString)){
            if (listener != null) {
                LogUtil.log(tag, "callBackSuccess[1]", result);
                listener.onSuccess(result);
            }
        }else{
            // The token's type decides the parsed class; callers pass a token for ResponseBean of
            // their result type.
            result = UCJsonParse.fromJson(responseString, typeToken.getType());
            if (listener != null) {
                LogUtil.log(tag, "callBackSuccess[2]", result);
                listener.onSuccess(result);
            }
        }
    }

    public interface OnModelRequestCallback<T> {
        void onSuccess(ResponseBean<T> resultBean);

        void onFailure(UCError error);
    }
    public interface OnCompleteCallback<T> {
        void complete(T t);
    }

    /**
     * 参数默认添加地区信息
     * @param treeMap
     */
    protected void addCityParams(Context context, TreeMap<String, String> treeMap) {
        // Only non-empty ids are put, so a missing id leaves any existing entry untouched. The
        // TreeMap sorts keys (areaid, cid, pid), so the cache key built from these params stays
        // stable.
        if (treeMap == null || context == null) {return;}
        String cid = getCid(context);
        if (!TextUtils.isEmpty(cid)) {
            treeMap.put("cid", cid);
        }
        String pid = getPid(context);
        if (!TextUtils.isEmpty(pid)) {
            treeMap.put("pid", pid);
        }
        String areaid = getAreaid(context);
        if (!TextUtils.isEmpty(areaid)) {
            treeMap.put("areaid", areaid);
        }
    }

    /**
     * Returns null here, so addCityParams adds no areaid unless a subclass overrides this.
     */
    public String getAreaid(Context context) {
        return null;
    }

    public String getPid(Context context) {
        return CityUtil.getPId(context);
    }

    public String getCid(Context context) {
        return CityUtil.getCId(context);
    }

    public String getCurrentLongitude() {
        return AHLocationCache.getInstance().getCurrentLongitude();
    }

    public String getCurrentLatitude() {
        return AHLocationCache.getInstance().getCurrentLatitude();
    }
}
