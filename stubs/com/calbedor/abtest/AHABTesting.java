// Stand-in for the host app's A/B-testing class AHABTesting: variants from VALUES, else system property usedcar.abtest.<key>, else "".
package com.calbedor.abtest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AHABTesting {

    /** Variant per test key; a test may put values here. */
    public static final Map<String, String> VALUES = new ConcurrentHashMap<String, String>();

    private static final AHABTesting INSTANCE = new AHABTesting();

    public static AHABTesting get() {
        return INSTANCE;
    }

    public String getTestVersionWithVariableSync(String key) {
        if (key == null) {
            return "";
        }
        String v = VALUES.get(key);
        if (v == null) {
            v = System.getProperty("usedcar.abtest." + key);
        }
        return v == null ? "" : v;
    }
}
