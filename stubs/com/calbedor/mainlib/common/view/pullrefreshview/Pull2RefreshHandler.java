// Stand-in for the host app's mainlib interface Pull2RefreshHandler: decides whether a pull may refresh and starts the refresh.
package com.calbedor.mainlib.common.view.pullrefreshview;

import android.view.View;

public interface Pull2RefreshHandler {
    boolean checkCanDoRefresh(Pull2RefreshFrameLayout frame, View content, View header);

    void onRefreshBegin(Pull2RefreshFrameLayout frame);
}
