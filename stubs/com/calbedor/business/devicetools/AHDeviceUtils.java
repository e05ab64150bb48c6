// Stand-in for the host app's device-tools class AHDeviceUtils: device id from property usedcar.deviceid, else ANDROID_ID, else derived from the package name.
package com.calbedor.business.devicetools;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AHDeviceUtils {

    public static String getDeviceId(Context context) {
        String forced = System.getProperty("usedcar.deviceid");
        if (forced != null && !forced.isEmpty()) {
            return forced;
        }
        String pkg = "unknown";
        if (context != null) {
            try {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (androidId != null && !androidId.isEmpty()) {
                    return androidId;
                }
            } catch (RuntimeException ignored) {
                // no settings provider
            }
            pkg = context.getPackageName();
        }
        return UUID.nameUUIDFromBytes(pkg.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
