package com.calbedor.plugin.usedcarhome.home;

import android.content.Context;
import android.support.v4.app.Fragment;

class PluginHomeNormalFragment$2 extends HeaderSearchBusinessView {
    final PluginHomeNormalFragment normalFragment;

    PluginHomeNormalFragment$2(PluginHomeNormalFragment normalFragment, Context context, Fragment fragment) {
        super(context, fragment);
        this.normalFragment = normalFragment;
    }

    /**
     * Called when the header search view finishes loading. It stops pull-to-refresh only when the
     * list exists and is still refreshing, so repeated calls do nothing.
     */
    @Override
    public void refreshDone() {
        if (normalFragment.mRefreshableListView != null && normalFragment.mRefreshableListView.isRefreshing()) {
            normalFragment.mRefreshableListView.refreshComplete();
        }
    }
}
