/*
 * Fills the advert fields of a search request. One method adds device query parameters and the
 * other adds an os header. Both write into maps the caller owns, and both do nothing when given a
 * null map.
 */
package com.calbedor.plugin.usedcarhome.model;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Map;

/**
 * The advert part of the car search request (PluginCarListModel.reqSearch): a few plain device
 * parameters and one header, so the server can fit the cpc cars it mixes into the list. The
 * search works the same without them.
 */
public final class AdsUtil {

    /**
     * Adds ad_os, ad_osversion, ad_model and, with a context, ad_screen ("widthxheight" in px).
     * Filter or page keys are never touched.
     */
    public static void addSearchAdParams(Context context, Map<String, String> params) {
        if (params == null) {
            return;
        }
        params.put("ad_os", "android");
        // String.valueOf turns a missing build value into the text "null" rather than skipping the
        // key.
        params.put("ad_osversion", String.valueOf(Build.VERSION.RELEASE));
        params.put("ad_model", String.valueOf(Build.MODEL));
        if (context != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // For example, a screen 1080 px wide and 1920 px high gives "1080x1920".
            params.put("ad_screen", dm.widthPixels + "x" + dm.heightPixels);
        }
    }

    /**
     * This adds only the header, so a request that needs the query params as well must also call
     * addSearchAdParams.
     */
    public static void addSearchAdHeaderParams(Map<String, String> headers) {
        if (headers != null) {
            headers.put("ad-os", "android");
        }
    }
}
