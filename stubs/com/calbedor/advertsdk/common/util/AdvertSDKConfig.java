// Stand-in for the host app's advert SDK class AdvertSDKConfig: keeps the context handed to initContext.
package com.calbedor.advertsdk.common.util;

import android.content.Context;

public class AdvertSDKConfig {

    /** Application context from the last initContext call (null before). */
    public static volatile Context context;

    public static void initContext(Context ctx) {
        if (ctx != null) {
            Context app = ctx.getApplicationContext();
            context = app != null ? app : ctx;
        }
    }
}
