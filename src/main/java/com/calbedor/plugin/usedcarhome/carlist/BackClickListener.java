/*
 * Click handler for the car list's back control: it reaches the fragment's activity and finishes
 * it, so the fragment must still be attached.
 */
package com.calbedor.plugin.usedcarhome.carlist;

import android.view.View;

/**
 * Back action: finishes the whole hosting activity, not just this fragment.
 */
class BackClickListener implements View.OnClickListener {
    final PluginCarListFragment fragment;

    BackClickListener(PluginCarListFragment pluginCarListFragment) {
        this.fragment = pluginCarListFragment;
    }

    public void onClick(View view) {
        fragment.getActivity().finish();
    }
}
