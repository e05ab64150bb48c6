// Stand-in for the host app's mainlib class ResUtil: a colour looked up by resource name (0 when the app has no such colour).
package com.calbedor.mainlib.common.util;

import android.content.Context;

public class ResUtil {

    public static int getColor(Context context, String colorName) {
        if (context == null || colorName == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier(colorName, "color", context.getPackageName());
        if (id == 0) {
            return 0;
        }
        return context.getResources().getColor(id, context.getTheme());
    }
}
