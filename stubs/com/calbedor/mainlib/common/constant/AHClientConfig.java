// Stand-in for the host app's mainlib class AHClientConfig: debug flag from the system property usedcar.debug (default false).
package com.calbedor.mainlib.common.constant;

public class AHClientConfig {

    private static final AHClientConfig INSTANCE = new AHClientConfig();

    public static AHClientConfig getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return Boolean.getBoolean("usedcar.debug");
    }
}
