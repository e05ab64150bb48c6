/*
 * Keeps the server's online configuration and a recommended-series list as JSON strings in the
 * "uc_preference" store and reads them back on demand. save and saveRecommendSeries serialize and
 * write, getConfig and getRecommendSeries parse, and the remaining accessors all go through
 * getConfig. Single values taken from the stored config are held in static fields and filled
 * lazily while they are still empty or zero. Until save has stored a config, these lookups find
 * nothing.
 */
package com.calbedor.plugin.usedcarhome.model;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.plugin.usedcarhome.api.PluginUsedCarUtils;
import com.calbedor.plugin.usedcarhome.bean.OnLineConfigBean;
import com.calbedor.plugin.usedcarhome.bean.OnLineConfigResultBean;
import com.calbedor.plugin.usedcarhome.bean.RecommendSeriesBean;
import com.calbedor.plugin.usedcarhome.bean.SearchTitleBean;
import com.calbedor.plugin.usedcarhome.utils.CityUtil;
import com.calbedor.plugin.usedcarhome.utils.UCJsonParse;
import com.calbedor.plugin.usedcarhome.utils.UCPreferenceHelper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 在线配置
 */
public final class OnlineConfigUtil {

    private static final String KEY_INITONLINECOFING = "uc_key_v2_getonlineconfig";
    private static final String KEY_RECOMMENDSERIES = "uc_key_v1_getrecommendseries";
    /**
     * Zero means "not loaded", so getListPageMergeTimedOut rereads the config on each call while
     * the stored value is missing, zero or unparsable; the value goes through parseInt, so it must
     * fit in an int.
     */
    private static long listPageMergeTimedOut = 0;
    private static String cxlminfourl = null;

    public static void saveRecommendSeries(Context context, List<RecommendSeriesBean> resultBean) {
        // A null list is ignored, so an earlier stored list stays in place rather than being
        // cleared.
        if(resultBean==null){return;}
        String config = UCJsonParse.toJson(resultBean);
        UCPreferenceHelper.write(context, "uc_preference", KEY_RECOMMENDSERIES, config);
    }

    public static List<RecommendSeriesBean> getRecommendSeries(Context context) {
        List<RecommendSeriesBean> resultBean = null;
        if (context != null) {
            // Gives null when context is null or nothing is stored; the anonymous TypeToken keeps
            // the generic type so elements parse as RecommendSeriesBean.
            String config = UCPreferenceHelper.readString(context, "uc_preference", KEY_RECOMMENDSERIES, null);
            if (!TextUtils.isEmpty(config)) {
                TypeToken<List<RecommendSeriesBean>> typeToken = new TypeToken<List<RecommendSeriesBean>>() {};
                resultBean = UCJsonParse.fromJson(config, typeToken.getType());
            }
        }
        return resultBean;
    }

    public static SearchTitleBean getSearchTitleConfig(Context context){
        OnLineConfigResultBean resultBean = getConfig(context);
        if(resultBean==null){return null;}
        return resultBean.searchtitle;
    }
    //保存配置
    public static void save(Context context, OnLineConfigResultBean resultBean) {
        if(resultBean==null){return;}
        String config = UCJsonParse.toJson(resultBean);
        UCPreferenceHelper.write(context, "uc_preference", KEY_INITONLINECOFING, config);
    }

    public static OnLineConfigResultBean getConfig(Context context) {
        OnLineConfigResultBean resultBean = null;
        if (context != null) {
            String config = UCPreferenceHelper.readString(context, "uc_preference", KEY_INITONLINECOFING, null);
            if (!TextUtils.isEmpty(config)) {
                TypeToken<OnLineConfigResultBean> typeToken = new TypeToken<OnLineConfigResultBean>() {};
                resultBean = UCJsonParse.fromJson(config, typeToken.getType());
            }
        }
        return resultBean;
    }

    /**
     * Copies the two known keys from the stored pairs into the static fields, skipping null
     * entries, empty keys or values and unknown keys; a later duplicate key wins. "3000" becomes
     * 3000, while "3s" fails parseInt and sets 0.
     */
    private static void refresh(Context context) {
        OnLineConfigResultBean resultBean = getConfig(context);
        if (resultBean == null || resultBean.onlines == null) {return;}
        for (OnLineConfigBean bean : resultBean.onlines) {
            if (bean == null) {
                continue;
            }
            if (TextUtils.isEmpty(bean.key) || TextUtils.isEmpty(bean.value)) {
                continue;
            }
            switch (bean.key) {
                case "listPageMergeTimedOut":
                    try {
                        listPageMergeTimedOut = Integer.parseInt(bean.value);
                    } catch (Exception e) {
                        listPageMergeTimedOut = 0;
                    }
                    break;
                case "cxlminfourl":
                    cxlminfourl = bean.value;
                    break;
            }
        }
    }

    private static List<Integer> youxincities = null;
    public static boolean isYouXinCity(Context context) {
        boolean isYouxin = false;
        // The list is read from the config only while the cached copy is null or empty; once a
        // non-empty list is loaded it is kept for the process.
        if (youxincities == null || youxincities.isEmpty()) {
            OnLineConfigResultBean resultBean = getConfig(context);
            if (resultBean != null && resultBean.youxincities != null) {
                youxincities = resultBean.youxincities;
            }
        }
        if (youxincities == null || youxincities.isEmpty()) {
            return false;
        }
        // A concrete city id is a plain membership test: with [110100, 0], cid "110100" gives
        // true, and "abc" fails parseInt and stays false.
        String cid = PluginUsedCarUtils.getHomeModel().getCid(context);
        if (!TextUtils.isEmpty(cid) && !"0".equals(cid)) {
            try {
                isYouxin = youxincities.contains(Integer.parseInt(cid));
            } catch (Exception e) {
            }
            return isYouxin;
        }
        //全国地区时，需配置中包含0，且省份、区域均未选择
        if (!youxincities.contains(0)) {
            return false;
        }
        String areaid = PluginUsedCarUtils.getHomeModel().getAreaid(context);
        String pid = PluginUsedCarUtils.getHomeModel().getPid(context);
        // cid is already empty or "0" here, so pid and areaid decide: with [0], pid "" and areaid
        // "0" give true, and pid "5" gives false.
        if ((TextUtils.isEmpty(cid) || "0".equals(cid)) &&
                (TextUtils.isEmpty(pid) || "0".equals(pid)) &&
                (TextUtils.isEmpty(areaid) || "0".equals(areaid))) {
            isYouxin = true;
        }
        return isYouxin;
    }

    public static long getListPageMergeTimedOut(Context context) {
        if (listPageMergeTimedOut == 0) {
            refresh(context);
        }
        return listPageMergeTimedOut;
    }

    public static String getCXLMInfoUrl(Context context) {
        if (TextUtils.isEmpty(cxlminfourl)) {
            refresh(context);
        }
        return CityUtil.replaceUrl(context, cxlminfourl);
    }

}
