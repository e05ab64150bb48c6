// Stand-in for the host app's advert SDK class AdvertReporter: records click-report url lists in SENT (nothing is sent; null is ignored).
package com.calbedor.advertsdk.common.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdvertReporter {

    public static final List<List<String>> SENT = Collections.synchronizedList(new ArrayList<List<String>>());

    public static void sendReportOnce(List<String> urls) {
        if (urls != null) {
            SENT.add(new ArrayList<String>(urls));
        }
    }
}
