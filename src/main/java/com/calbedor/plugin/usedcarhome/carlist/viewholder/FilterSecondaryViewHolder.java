/*
 * Hosts a horizontally scrolling filter list inside one row of the car list. The constructor
 * creates a single FilterBrandSeriesLevelAdapter and attaches it once with a white background.
 * Each bind only swaps the adapter's data and listener, then scrolls back to the start.
 */
package com.calbedor.plugin.usedcarhome.carlist.viewholder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.bean.ServiceOrFiltersBean;
import com.calbedor.plugin.usedcarhome.carlist.PluginCarListItemTypeBean;
import com.calbedor.plugin.usedcarhome.carlist.adapter.FilterBrandSeriesLevelAdapter;
import com.calbedor.plugin.usedcarhome.carlist.listener.CarViewItemType;
import com.calbedor.plugin.usedcarhome.carlist.listener.FilterChangeListener;
import com.calbedor.plugin.usedcarhome.view.HorizontalRecyclerView;
import com.calbedor.plugin.usedcarhome.view.listview.RefreshRecyclerItemType;

import java.util.List;

/**
 * 筛选项：品牌、车系、级别
 */
public class FilterSecondaryViewHolder extends RecyclerView.ViewHolder implements RefreshRecyclerItemType, CarViewItemType {
    public HorizontalRecyclerView recyclerView;
    private Context mContext;
    /**
     * Created once per holder and reused across binds, so setData only replaces its contents.
     */
    private FilterBrandSeriesLevelAdapter adapter;

    public FilterSecondaryViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        recyclerView = (HorizontalRecyclerView) itemView.findViewById(R.id.hrecycler);
        adapter = new FilterBrandSeriesLevelAdapter(mContext);
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
    }

    public void setData(List<ServiceOrFiltersBean> data, FilterChangeListener listener){
        if (adapter != null) {
            adapter.setData(data);
            adapter.setFilterChangeListener(listener);
            if (recyclerView != null) {
                // Scrolling to position 0 makes a recycled row start at the first item instead of
                // keeping the scroll offset from its previous data.
                recyclerView.scrollToPosition(0);
            }
        }

    }

    public static RecyclerView.ViewHolder init(Context mContext, ViewGroup viewGroup) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.carlist_item_filter_container, viewGroup, false);
        FilterSecondaryViewHolder viewHolder = new FilterSecondaryViewHolder(root);
        return viewHolder;
    }


    /**
     * The payload is read through PluginCarListItemTypeBean.getData and cast to a list without a
     * check. A holder of another type binds nothing and yields null.
     */
    public static FilterSecondaryViewHolder bindData(RecyclerView.ViewHolder holder, RefreshRecyclerItemType data, FilterChangeListener listener, int position) {
        FilterSecondaryViewHolder viewHolder = null;
        if (holder != null && holder instanceof FilterSecondaryViewHolder) {
            viewHolder = (FilterSecondaryViewHolder) holder;
            viewHolder.setData((List<ServiceOrFiltersBean>) PluginCarListItemTypeBean.getData(data), listener);
        }
        return viewHolder;
    }

    @Override
    public int rriType() {
        return filter_secondary;
    }
}
