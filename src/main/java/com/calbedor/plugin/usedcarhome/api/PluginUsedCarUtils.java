/*
 * Static access point for the plugin: holds the router, lazily created home, car list and brand
 * models, the search box text, and an A/B switch. The models are created on first request and then
 * shared for the process, so init code and pages see the same instances.
 */
package com.calbedor.plugin.usedcarhome.api;

import android.text.TextUtils;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.plugin.usedcarhome.brandselect.PluginBrandModel;
import com.calbedor.plugin.usedcarhome.brandselect.PluginBrandModelImpl;
import com.calbedor.plugin.usedcarhome.carlist.PluginCarListModel;
import com.calbedor.plugin.usedcarhome.carlist.PluginCarListModelImpl;
import com.calbedor.plugin.usedcarhome.home.PluginHomeModel;
import com.calbedor.plugin.usedcarhome.home.PluginHomeModelImpl;

public class PluginUsedCarUtils {

    //路由
    public static IRouterInterface mIRouterInterface;

    public static final String SEARCH_TEXT_HINT = "输入品牌/车系/店铺试试吧";

    private static String mSearchText = null;

    private static PluginHomeModel mHomeModel = null;
    private static PluginCarListModel mCarListModel = null;

    private static PluginBrandModel mBrandModel = null;

    /**
     * Each getter lazily creates the concrete model. There is no synchronization, so first calls
     * from two threads may build two instances.
     */
    public static PluginHomeModel getHomeModel() {
        if (mHomeModel == null) {
            mHomeModel = new PluginHomeModelImpl();
        }
        return mHomeModel;
    }

    public static PluginCarListModel getCarListModel() {
        if (mCarListModel == null) {
            mCarListModel = new PluginCarListModelImpl();
        }
        return mCarListModel;
    }

    public static PluginBrandModel getBrandModel() {
        if (mBrandModel == null) {
            mBrandModel = new PluginBrandModelImpl();
        }
        return mBrandModel;
    }

    public static void setSearchText(String text) {
        mSearchText = text;
    }

    public static String getSearchText() {
        // Null or empty text is replaced by the hint and stored, so after setSearchText("") the
        // next read returns the hint, and keeps returning it until new text is set.
        if (TextUtils.isEmpty(mSearchText)) {
            mSearchText = SEARCH_TEXT_HINT;
        }
        return mSearchText;
    }

    public static boolean isAHBTesting() {
        // Reads the variant for android_uc_secondsopen synchronously; only the exact string "B"
        // gives true, and null or any other variant gives false.
        String type = AHABTesting.get().getTestVersionWithVariableSync("android_uc_secondsopen");
        boolean result = false;

        if ("B".equals(type)) {
            result = true;
        }
        return result;
    }


}
