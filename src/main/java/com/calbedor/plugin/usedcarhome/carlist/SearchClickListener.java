/*
 * Click handler for the car list's search box. It logs the tap, counts it together with the
 * fragment's current filters and opens the search page, leaving the list itself unchanged.
 */
package com.calbedor.plugin.usedcarhome.carlist;

import android.view.View;

import com.calbedor.plugin.usedcarhome.model.CommonModel;
import com.calbedor.plugin.usedcarhome.utils.StatisticsUtil;

class SearchClickListener implements View.OnClickListener {
    final PluginCarListFragment fragment;

    SearchClickListener(PluginCarListFragment pluginCarListFragment) {
        this.fragment = pluginCarListFragment;
    }

    public void onClick(View view) {
        // Logs the tap, records it with the fragment's current filter builder, then opens the
        // search page.
        fragment.log("onCreateView", "点击了搜框");
        StatisticsUtil.usc_2sc_list_search_click(fragment.getContext(),fragment.mFilterBuilder);
        CommonModel.startRNSearchPage(fragment.getContext());
    }
}
