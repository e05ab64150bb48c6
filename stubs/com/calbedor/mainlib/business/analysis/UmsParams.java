// Stand-in for the host app's analytics class UmsParams: a string map of statistics parameters.
package com.calbedor.mainlib.business.analysis;

import java.util.HashMap;

public class UmsParams {

    private final HashMap<String, String> mMap = new HashMap<String, String>();

    public void put(String key, String value) {
        mMap.put(key, value);
    }

    public HashMap<String, String> getHashMap() {
        return mMap;
    }
}
