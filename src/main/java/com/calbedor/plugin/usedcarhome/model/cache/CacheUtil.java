/*
 * Caches HTTP response bodies in preference stores, governed by CacheUrlBean rules matched against
 * request URLs by prefix. The PREF_CACHE_NAME store holds the saved rule list and a true flag per
 * cached key. Each cache key also names its own store, holding the body under "data" and the write
 * time under "time". init must run first: until mContext is set, getCacheResponse returns null and
 * cacheResponse stores nothing.
 */
package com.calbedor.plugin.usedcarhome.model.cache;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.plugin.usedcarhome.api.PluginUsedCarUtils;
import com.calbedor.plugin.usedcarhome.bean.ResponseBean;
import com.calbedor.plugin.usedcarhome.bean.UCError;
import com.calbedor.plugin.usedcarhome.model.PluginBaseModel;
import com.calbedor.plugin.usedcarhome.utils.UCJsonParse;
import com.calbedor.plugin.usedcarhome.utils.UCPreferenceHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 缓存数据
 */
public class CacheUtil {
    private static Context mContext;
    private static final String PREF_CACHE_NAME = "_cache_get_time_config";
    private static final String KEY_PREF_CACHEURL = "key_cacheurl";
    private static final String PREF_LABLE = "_cache_get_time_" ;

    private static final String KEY_PREF_FLAG = "flag" ;
    private static final String KEY_PREF_URL_DATA = "data" ;
    private static final String KEY_PREF_URL_TIME = "time" ;

    /**
     * Lookups take the first matching rule, so list order matters; a successful server reply
     * replaces the whole list.
     */
    private static List<CacheUrlBean> cacheUrlBeans = new ArrayList<>();

    public static void init(Context context) {
        mContext = context;
        if (mContext != null) {
            //从本地拿上次的数据
            String data = UCPreferenceHelper.readString(mContext, PREF_CACHE_NAME, KEY_PREF_CACHEURL);
            // Saved rules load first so caching works before the server answers; a null parse
            // keeps the current list.
            if (!TextUtils.isEmpty(data)) {
                TypeToken<ArrayList<CacheUrlBean>> typeToken = new TypeToken<ArrayList<CacheUrlBean>>() {};
                List<CacheUrlBean> result = UCJsonParse.fromJson(data, typeToken.getType());
                if (result != null){
                    cacheUrlBeans.clear();
                    cacheUrlBeans.addAll(result);
                }
            }
        }
        //异步请求服务器
        PluginUsedCarUtils.getHomeModel().requestCacheTimesConfig(mContext, new PluginBaseModel.OnModelRequestCallback<List<CacheUrlBean>>() {
            @Override
            public void onSuccess(ResponseBean<List<CacheUrlBean>> resultBean) {
                if(resultBean!=null && !resultBean.isEmptyResult()){
                    cacheUrlBeans.clear();
                    cacheUrlBeans.addAll(resultBean.result);
                    String saveStr = UCJsonParse.toJson(cacheUrlBeans);
                    if(!TextUtils.isEmpty(saveStr) && mContext != null){
                        UCPreferenceHelper.write(mContext, PREF_CACHE_NAME, KEY_PREF_CACHEURL, saveStr);
                    }
                    // Runs after the new rules are saved, so stored entries are judged by the new
                    // minutes and createTime.
                    cleanInvalidCache();
                }
            }

            @Override
            public void onFailure(UCError error) {

            }
        });
    }

    /**
     * 清除无效缓存
     */
    private static void cleanInvalidCache() {
        if(mContext !=null
                && cacheUrlBeans!= null
                && !cacheUrlBeans.isEmpty()){
            // Only keys beginning with a rule prefix are touched; every prefix starts with
            // PREF_LABLE, so the "key_cacheurl" entry is never matched.
            Map<String, ?> xmlMap = UCPreferenceHelper.getAll(mContext, PREF_CACHE_NAME);
            if (xmlMap == null || xmlMap.isEmpty()) {return;}
            for (CacheUrlBean cacheUrlBean : cacheUrlBeans) {
                if (cacheUrlBean == null
                        || TextUtils.isEmpty(cacheUrlBean.url)) {
                    continue;
                }

                // Without params the key is a prefix of every key built for that URL: rule
                // "api/list" gives "_cache_get_time_api_list", which matches
                // "_cache_get_time_api_list?cid=1&".
                String cacheUrlBeanKey = transformKey(cacheUrlBean.url, null);
                if (TextUtils.isEmpty(cacheUrlBeanKey)) {continue;}
                for (String key : xmlMap.keySet()){
                    if(!TextUtils.isEmpty(key)
                            && key.startsWith(cacheUrlBeanKey)
                            ){
                        long time = UCPreferenceHelper.readLong(mContext, key, KEY_PREF_URL_TIME);
                        if(CacheUtil.isExpired(time, cacheUrlBean.createTime, cacheUrlBean.time)){
                            // Both the entry's own store and its index flag go, so
                            // getCacheResponse cannot find it again.
                            UCPreferenceHelper.clean(mContext, key);
                            UCPreferenceHelper.remove(mContext, PREF_CACHE_NAME, key);
                        }
                    }
                }
            }
        }
    }

    /**
     * 过期
     * 1、time <= 0 视为过期
     * 2、createTime > lastTime 视为过期
     * 3、当前时间 - lastTime 超过 time 分钟视为过期
     * @return true 过期 false 没有过期
     */
    public static boolean isExpired(long lastTime, long createTime, long time){
        // Measures the response's age now. Example: time=5 gives 300000 ms. A response stored
        // 299999 ms ago is kept, while one stored before createTime counts as expired.
        boolean isTimeout = true;
        if(time>0 && !(createTime>lastTime)){
            long timeMS =  1000 *time * 60;
            long timeLose = System.currentTimeMillis()-lastTime;
            if( timeLose<= timeMS){
                isTimeout = false;
            }
        }
        return isTimeout;
    }
    /**
     * Returns null for an empty url. Example: "api/list" with {cid=1, pid=2} gives
     * "_cache_get_time_api_list?cid=1&pid=2&". Each pair ends with "&", pairs with an empty key or
     * value are dropped, and map order decides the pair order.
     */
    public static String transformKey(String url, Map<String, String> params){
        String key = null;
        if(!TextUtils.isEmpty(url)){
            StringBuilder keyStr = new StringBuilder(PREF_LABLE);
            keyStr.append(url);
            if(params != null && !params.isEmpty()){
                keyStr.append("?");
                Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> me = iterator.next();
                    String mKey = me.getKey();
                    String mValue = me.getValue();
                    if (!TextUtils.isEmpty(mKey) && !TextUtils.isEmpty(mValue)) {
                        keyStr.append(mKey).append("=").append(mValue).append("&");
                    }
                }
            }
            key = keyStr.toString();
            key = key.replace("\n", "").replace("/", "_").replace(":", "#");
        }
        return key;
    }

    /**
     * Rules with time zero or below never match. With "api/" (5 minutes) listed before "api/list"
     * (60 minutes), "api/list" gets 5 minutes.
     */
    private static CacheUrlBean getCacheUrlBean(String url){
        if(!TextUtils.isEmpty(url)){
            for (CacheUrlBean cacheUrlBean : cacheUrlBeans) {
                if(cacheUrlBean != null
                        && url.startsWith(cacheUrlBean.url)
                        && cacheUrlBean.time>0){
                    return cacheUrlBean;
                }
            }
        }
        return null;
    }
    public static String getCacheResponse(String key, String url){
        String response = null;
        if(mContext != null
                && !TextUtils.isEmpty(key)
                && !TextUtils.isEmpty(url)){
            // A hit needs the index flag, a matching rule and a write time still inside that
            // rule's window.
            if(UCPreferenceHelper.readBoolean(mContext, PREF_CACHE_NAME, key)){
                CacheUrlBean cacheUrlBean = getCacheUrlBean(url);
                long time = UCPreferenceHelper.readLong(mContext, key, KEY_PREF_URL_TIME);
                if(cacheUrlBean == null || isExpired(time, cacheUrlBean.createTime, cacheUrlBean.time)){
                    // A stale or unmatched entry has its store cleared, then falls through to drop
                    // its flag, so the next request goes to the network and refills it.
                    UCPreferenceHelper.clean(mContext, key);
                }else{
                    response = UCPreferenceHelper.readString(mContext, key, KEY_PREF_URL_DATA);
                    return response;
                }
            }
            UCPreferenceHelper.remove(mContext, PREF_CACHE_NAME, key);
        }
        return response;
    }

    public static void cacheResponse(String key, String url, String response){
        if(mContext != null
                && !TextUtils.isEmpty(key)
                && !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(response)){
            CacheUrlBean cacheUrlBean = getCacheUrlBean(url);
            // Nothing is written unless a rule with positive minutes matches; the time stored is
            // the current clock in milliseconds, which isExpired later compares.
            if(cacheUrlBean != null){
                UCPreferenceHelper.write(mContext, PREF_CACHE_NAME, key, true);
                UCPreferenceHelper.write(mContext, key, KEY_PREF_URL_DATA, response);
                UCPreferenceHelper.write(mContext, key, KEY_PREF_URL_TIME, new Date().getTime());
            }
        }
    }

    /**
     * These helpers use the separate "flag" store and share nothing with the response cache.
     */
    public static boolean readBoolean(Context t, String k ){
        return UCPreferenceHelper.readBoolean(t, KEY_PREF_FLAG, k);
    }

    public static boolean readBoolean(Context t, String k ,boolean def){
        return UCPreferenceHelper.readBoolean(t, KEY_PREF_FLAG, k ,def);
    }
    public static void writeBoolean(Context t, String k, boolean v){
        UCPreferenceHelper.write(t, KEY_PREF_FLAG, k, v);
    }
}
