package com.calbedor.plugin.usedcarhome.api.impl;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.plugin.usedcarhome.api.IPluginStatisticsInterface;
import com.calbedor.plugin.usedcarhome.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 接口实现
 */

public class AHStatistics implements IPluginStatisticsInterface {

    /**
     * 新版访问页面
     * @param eventId
     * @param category_id
     * @param sub_category_id
     */
    public void pvBegin(String eventId, String category_id, String sub_category_id) {
        // Same as the four-argument form with no extra params.
        pvBegin(eventId, null, category_id, sub_category_id);
    }

    /**
     * 新版访问页面
     * @param eventId
     * @param params
     * @param category_id
     * @param sub_category_id
     */
    public void pvBegin(String eventId, Map<String, String> params, String category_id, String sub_category_id) {
        // site_id is fixed, then the category ids are added. Extra entries with empty keys are
        // skipped, and null values are passed through.
        UmsParams umsParams = new UmsParams();
        umsParams.put("site_id", "1211123");
        umsParams.put("category_id", category_id);
        umsParams.put("sub_category_id", sub_category_id);
            if(params != null && !params.isEmpty()) {
                Set<Map.Entry<String,String>> entries = params.entrySet() ;
                for (Map.Entry<String, String> entry : entries) {
                    if (entry != null && !TextUtils.isEmpty(entry.getKey())) {
                        umsParams.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        // The eventId string goes in the event-id slot of the log, e.g. "pvBegin[home]" for
        // eventId "home".
        log(eventId, "pvBegin", umsParams.getHashMap());
        UmsAnalytics.pvBegin(eventId, umsParams);
    }

    /**
     * 新版页面消失
     * @param eventId
     */
    public void pvEnd(String eventId) {
        log(eventId, "pvEnd", null);
        UmsAnalytics.pvEnd(eventId);
    }

    /**
     * PV events are dropped here; page views go through pvBegin and pvEnd.
     */
    @Override
    public void onEventPV(Context context, String event, String page, Map params) {

    }

    /**
     * 新版事件(曝光事件)
     * @param context
     * @param event
     * @param page
     * @param hashMap
     */
    @Override
    public void onEventShow(Context context, String event, String page, Map hashMap) {
        postEvent(context, event, page, hashMap);
    }

    /**
     * 新版事件(点击事件)
     * @param context
     * @param event
     * @param page
     * @param hashMap
     */
    @Override
    public void onEventClick(Context context, String event, String page, Map hashMap) {
        postEvent(context, event, page, hashMap);
    }

    /**
     * 新版事件
     * @param context
     * @param eventId
     * @param activityName
     * @param hashMap
     */
    private void postEvent(Context context, String eventId, String activityName, Map<String, String> hashMap) {
        // Events without an id are dropped. The caller's map is copied into a new HashMap, and a
        // null map becomes an empty one.
        if (!TextUtils.isEmpty(eventId)) {
            HashMap<String, String> map = new HashMap<>();
            if(hashMap != null) {
                map.putAll(hashMap);
            }
            // Logs the caller's map, which may be null, not the copy.
            log(eventId, activityName, hashMap);
            UmsAnalytics.postEvent(context, eventId, activityName, map);
        }
    }

    /**
     * 打印所有统计
     */
    private void log(String eventId, String activityName, Map<String, String> hashMap) {
            // Tag is the class name and the message is activityName[eventId], e.g.
            // "list[click_1]".
            LogUtil.log(AHStatistics.class.getSimpleName(), String.format("%s[%s]", activityName, eventId), hashMap);
    }
}
