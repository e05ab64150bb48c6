/*
 * Process-wide holder for the plugin's Application, filled once by init from any Activity, which
 * also starts cookie handling, cache setup and the model preloads. getApp and getAppContext return
 * null until init has run with a non-null activity.
 */
package com.calbedor.plugin.usedcarhome;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.plugin.usedcarhome.api.PluginUsedCarUtils;
import com.calbedor.plugin.usedcarhome.model.cache.CacheUtil;
import com.calbedor.plugin.usedcarhome.utils.CookieUtils;

import java.lang.ref.WeakReference;

public final class UCAppUtil {

    private static Application mApp;
    private static WeakReference<Context> mRefCxt;

    /**
     * A null activity is ignored, leaving all state unset. Cache setup receives mApp, so it must
     * stay after the assignment; the advert context is only set in debug builds.
     */
    public static void init(Activity activity) {
        if (activity != null) {
            mApp = activity.getApplication();
            CookieUtils.handleCookie();
            CacheUtil.init(mApp);

            if (AHClientConfig.getInstance().isDebug()) {
                AdvertSDKConfig.initContext(activity);
            }

            PluginUsedCarUtils.getCarListModel().initServiceList(activity);

            PluginUsedCarUtils.getHomeModel().initOnlineConfig(activity, null);

            PluginUsedCarUtils.getHomeModel().initRecommendseries(activity);
        }
    }

    public static Application getApp() {
        return mApp;
    }

    public static Context getAppContext() {
        // Built lazily once; later calls reuse the same reference.
        if (mRefCxt == null) {
            if (mApp == null) {
                return null;
            } else {
                mRefCxt = new WeakReference<Context>(mApp.getApplicationContext());
            }
        }
        return mRefCxt.get();
    }



}
