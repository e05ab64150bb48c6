/*
 * Groups ten listener interfaces, including the adapter's row-click listener, into one type so
 * that a single implementer receives all of those callbacks.
 */
package com.calbedor.plugin.usedcarhome.carlist.listener;

import com.calbedor.plugin.usedcarhome.view.listview.RefreshRecyclerAdapter;

public interface PluginCarListAdapterListener extends RefreshRecyclerAdapter.OnItemClickListener,
        OnCarItemClickListener , FilterSelListener, FilterChangeListener, OnAroundTabListener,QggListener,QxkListener,FxsjListener
,CarCxlmListener,ShopListener{
}
