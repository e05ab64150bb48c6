/*
 * Statistics contract with three reporting hooks, page view, exposure and click, each taking a
 * context, event, page name and raw parameter map.
 */
package com.calbedor.plugin.usedcarhome.api;

import android.content.Context;

import java.util.Map;

/**
 * 统计接口的类
 */

public interface IPluginStatisticsInterface {

    //统计方法
    void onEventPV(Context context, String event, String page, Map params);

    void onEventShow(Context context, String event, String page, Map params);

    void onEventClick(Context context, String event, String page, Map params);

}
