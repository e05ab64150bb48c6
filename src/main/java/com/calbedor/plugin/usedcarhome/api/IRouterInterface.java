/*
 * Navigation contract the plugin calls to open a browser URL, a car detail, small-video recording,
 * or search with prefilled text.
 */
package com.calbedor.plugin.usedcarhome.api;

import android.app.Activity;
import android.content.Context;

/**
 * 路由接口类
 */

public interface IRouterInterface {


    //路由方法
    void openBrowser(Context context, String url);

    void openCarDetail(Context context, long seriesId, int salerId, String salerIdList);

    void openSmallVideoRecord(Activity activity);


    void openSearchPage(Context context, String text);

}
