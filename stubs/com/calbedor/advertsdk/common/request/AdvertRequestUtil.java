// Stand-in for the host app's advert SDK class AdvertRequestUtil: records third-party report requests in THIRD_REPORTS (nothing is sent).
package com.calbedor.advertsdk.common.request;

import com.calbedor.advertsdk.common.bean.AdvertResultBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdvertRequestUtil {

    public static final List<AdvertResultBean> THIRD_REPORTS =
            Collections.synchronizedList(new ArrayList<AdvertResultBean>());

    public static void thirdReport(AdvertResultBean result) {
        THIRD_REPORTS.add(result);
    }
}
