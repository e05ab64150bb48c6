/*
 * Every field is named by a string and reset through set, which opens private fields. If a field
 * is renamed or removed, the reset fails the test with an AssertionError, so this list has to
 * follow the plug-in's fields.
 */
package com.calbedor.plugin.usedcarhome;

import android.webkit.CookieManager;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.plugin.usedcarhome.api.PluginUsedCarUtils;
import com.calbedor.plugin.usedcarhome.model.CommonModel;
import com.calbedor.plugin.usedcarhome.model.OnlineConfigUtil;
import com.calbedor.plugin.usedcarhome.model.cache.CacheUtil;
import com.calbedor.plugin.usedcarhome.morefilter.model.FilterDbHelper;
import com.calbedor.plugin.usedcarhome.morefilter.model.FilterDbUtil;
import com.calbedor.plugin.usedcarhome.utils.CookieUtils;
import com.calbedor.plugin.usedcarhome.utils.DataBaseManager;
import com.calbedor.plugin.usedcarhome.utils.LogUtil;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Test step: the plug-in's process starts again. Its static state goes (models and their
 * once-only flags, search text, cache rules, config fields, filter DB singletons); what the app
 * stored (preferences, databases) stays. With cookies = true the host's cookies and sinks go too.
 */
public final class PluginRestart {

    private PluginRestart() {
    }

    public static void restart(boolean cookies) {
        set(PluginUsedCarUtils.class, "mSearchText", null);
        set(PluginUsedCarUtils.class, "mHomeModel", null);
        set(PluginUsedCarUtils.class, "mCarListModel", null);
        set(PluginUsedCarUtils.class, "mBrandModel", null);
        set(UCAppUtil.class, "mApp", null);
        set(UCAppUtil.class, "mRefCxt", null);
        set(CacheUtil.class, "mContext", null);
        ((List<?>) get(CacheUtil.class, "cacheUrlBeans")).clear();
        set(OnlineConfigUtil.class, "listPageMergeTimedOut", 0L);
        set(OnlineConfigUtil.class, "cxlminfourl", null);
        set(OnlineConfigUtil.class, "youxincities", null);
        set(CommonModel.class, "mSearchKeywordIndex", 0);
        // mSchemeUrl is reachable from the test, so it is reset directly rather than by
        // reflection.
        CommonModel.mSchemeUrl = null;
        set(CookieUtils.class, "mCookie", null);
        set(FilterDbUtil.class, "otherFilters", null);
        set(FilterDbHelper.class, "instance", null);
        set(DataBaseManager.class, "instance", null);
        // Debug logging goes back to off.
        LogUtil.isDebug = false;
        // With cookies false, the host's cookies and the recorded events survive, so a test can
        // check them across the restart.
        if (cookies) {
            // The callback is null, so nothing waits for the removal to finish.
            CookieManager.getInstance().removeAllCookies(null);
            // The recorded analytics events and template reports are emptied, so the next checks
            // count from zero.
            UmsAnalytics.EVENTS.clear();
            TemplateReport.REPORTS.clear();
        }
    }

    private static Object get(Class<?> cls, String name) {
        try {
            // getDeclaredField finds only fields declared on the class itself, not inherited ones.
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            // The receiver is null, so this works only for static fields.
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test at once instead of being skipped.
            throw new AssertionError(e);
        }
    }

    private static void set(Class<?> cls, String name, Object value) {
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            // Field.set unboxes the value, and a Long cannot go into an int field, so each value
            // must match its field's type, as 0L and 0 do above.
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
