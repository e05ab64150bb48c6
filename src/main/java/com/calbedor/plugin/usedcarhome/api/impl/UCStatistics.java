/*
 * Statistics implementation that sends page views and events as GET requests to two fixed
 * endpoints. Page views carry page and cur plus the caller's parameters; show and click share one
 * path that adds eventkey and a millisecond timestamp. Both request listeners are empty, so
 * responses and errors are not acted on. The static helpers flatten ordered parameter maps into an
 * info string and pack info and cur into the map that onEventPV reads cur from.
 */
package com.calbedor.plugin.usedcarhome.api.impl;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.plugin.usedcarhome.api.IPluginStatisticsInterface;
import com.calbedor.plugin.usedcarhome.bean.UCError;
import com.calbedor.plugin.usedcarhome.model.HttpRequest;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 聚车统计实现类
 *
 */

public class UCStatistics implements IPluginStatisticsInterface {



    private static final String MAP_KEY_CUR = "cur";
    private static final String MAP_KEY_INFO = "info";


    /**
     * Joins each map's flattened form with |, skipping maps that flatten to empty, then trims the
     * last separator. For example [{a=1, b=}, {c=x}] gives "1^-1" and "x", so the result is
     * "1^-1|x". A null list returns null, while an empty list returns an empty string.
     */
    public static String getInfo(LinkedList<LinkedHashMap<String, String>> paramlists) {
        String info = null;
        if (paramlists != null) {
            //List为有序，故按顺序
            int size = paramlists.size();
            LinkedHashMap<String, String> params = null;
            StringBuilder appends = new StringBuilder();
            for (int i = 0; i < size; i++) {
                params = paramlists.get(i);
                info = getInfo(params);
                if (!TextUtils.isEmpty(info)) {
                    appends.append(info).append("|");
                }
            }
            info = appends.toString();
            if (!TextUtils.isEmpty(info)) {
                if (info.endsWith("|")) {
                    info = info.substring(0, info.length() - 1);
                }
            }
        }
        return info;
    }

    /**
     * Takes values in insertion order, skipping entries with null or empty keys; the keys
     * themselves never appear in the output.
     */
    private static String getInfo(LinkedHashMap<String, String> params) {
        String info = null;
        if (params != null) {
            //LinkedHashMap保持有序性，故按顺序
            StringBuilder appends = new StringBuilder();

            Iterator<String> iterator = params.keySet().iterator();
            String key = null;
            while (iterator.hasNext()) {
                key = iterator.next();

                if (!TextUtils.isEmpty(key)) {
                    String value = params.get(key);
                    // Missing or empty values become -1 so every position keeps its place, e.g.
                    // {a=, b=2} gives "-1^2".
                    if (TextUtils.isEmpty(value)) {
                        value = "-1";
                    }
                    appends.append(value).append("^");
                }
            }

            info = appends.toString();
            if (!TextUtils.isEmpty(info)) {
                if (info.endsWith("^")) {
                    info = info.substring(0, info.length() - 1);
                }
            }
        }
        return info;
    }

    /**
     * Does nothing when page is empty. Caller entries are added last, so a page or cur key in map
     * replaces the values put here.
     */
    private void pvUCRequest(String page, final String cur, Map map) {
        if (!TextUtils.isEmpty(page)) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("page", page);
            params.put("cur", cur);
            if (map != null) {
                params.putAll(map);
            }


            //请求对象封装（get请求，地址和参数）
            HttpRequest httpRequest = new HttpRequest("GET", GET_URL_PV, params);
            httpRequest.setHttpRequestListener(new HttpRequest.HttpRequestListener() {
                @Override
                public void onSuccess(HttpRequest httpRequest, String result) {
                }

                @Override
                public void onError(HttpRequest httpRequest, UCError ahError) {
                }
            });
            httpRequest.start();
        }
    }

    /**
     * 聚车事件上报
     *
     * @param eventId
     * @param map
     */
    private void onUCEvent(String eventId, Map map) {
        // An empty event id drops the report without sending anything.
        if (!TextUtils.isEmpty(eventId)) {

            //事件
            LinkedHashMap<String, String> params = new LinkedHashMap<>();

            params.put("eventkey", eventId);

            // Current time in milliseconds as rm, which a caller's rm entry in map would
            // overwrite.
            params.put("rm", String.valueOf(System.currentTimeMillis()));

            if (map != null) {
                params.putAll(map);
            }


            //请求对象封装（get请求，地址和参数）
            HttpRequest httpRequest = new HttpRequest("GET", GET_URL_EVENT, params);
            httpRequest.setHttpRequestListener(new HttpRequest.HttpRequestListener() {
                @Override
                public void onSuccess(HttpRequest httpRequest, String result) {
                }

                @Override
                public void onError(HttpRequest httpRequest, UCError ahError) {
                }
            });
            httpRequest.start();
        }

    }




    /**
     * 将 info 和 cur 组装为 PV 参数
     *
     * @param cur
     * @param info
     * @return
     */
    public static Map<String, String> info2mapPV(String cur, String info) {
        // Empty info or cur is left out, so info2mapPV("2", "") yields just {cur=2}; info, when
        // present, comes first in iteration order.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(info)) {
            params.put(MAP_KEY_INFO, info);
        }

        if (!TextUtils.isEmpty(cur)) {
            params.put(MAP_KEY_CUR, cur);
        }
        return params;
    }

    @Override
    public void onEventPV(Context context, String event, String page, Map params) {
        //调用自己的聚车统计
        String cur = null;
        // cur is taken only when the key exists with a non-null value, converted with toString
        // since the map is untyped; otherwise cur stays null.
        if (params != null && params.containsKey(MAP_KEY_CUR) && params.get(MAP_KEY_CUR) != null) {
            cur = params.get(MAP_KEY_CUR).toString();
        }
        pvUCRequest(event, cur, params);
    }

    @Override
    public void onEventShow(Context context, String event, String page, Map params) {
        //调用自己的聚车统计
        onUCEvent(event, params);
    }

    @Override
    public void onEventClick(Context context, String event, String page, Map params) {
        //调用自己的聚车统计
        onUCEvent(event, params);
    }


    /**
     * page
     */
    private static final String GET_URL_PV = "https://stats.example/pv_m.ashx";
    /**
     * event
     */
    private static final String GET_URL_EVENT = "https://events.example/collect/page_event.ashx";


}
