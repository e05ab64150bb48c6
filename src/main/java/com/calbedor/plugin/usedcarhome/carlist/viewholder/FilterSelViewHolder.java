/*
 * Displays the currently selected filters in a horizontal list next to a clear-all text. The
 * constructor looks up the views and attaches one FilterSelAdapter, which is handed the right-side
 * image view. Each bind pushes the new list and listener into that adapter and rewires the clear
 * action.
 */
package com.calbedor.plugin.usedcarhome.carlist.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.carlist.PluginCarListItemTypeBean;
import com.calbedor.plugin.usedcarhome.carlist.adapter.FilterSelAdapter;
import com.calbedor.plugin.usedcarhome.carlist.listener.CarViewItemType;
import com.calbedor.plugin.usedcarhome.carlist.listener.FilterSelListener;
import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterBean;
import com.calbedor.plugin.usedcarhome.view.HorizontalRecyclerView;
import com.calbedor.plugin.usedcarhome.view.listview.RefreshRecyclerItemType;

import java.util.List;

/**
 * 筛选项：已选筛选项
 */
public class FilterSelViewHolder extends RecyclerView.ViewHolder implements RefreshRecyclerItemType, CarViewItemType {
    public HorizontalRecyclerView recyclerView;
    private TextView tvClear;
    private ImageView ivRight;
    private Context mContext;
    private FilterSelAdapter adapter;
    public FilterSelViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        // In the Android framework, passing null still marks the row clickable, so taps on its
        // background are taken by the row and trigger nothing.
        itemView.setOnClickListener(null);
        tvClear = (TextView) itemView.findViewById(R.id.tv_clear);
        ivRight = (ImageView) itemView.findViewById(R.id.iv_right);
        recyclerView = (HorizontalRecyclerView) itemView.findViewById(R.id.hrecycler);
        adapter = new FilterSelAdapter(mContext, ivRight);
        recyclerView.setAdapter(adapter);
    }

    public void setData(List<FilterBean> data, final FilterSelListener selListener){
        if (adapter != null) {
            // Rewired on each bind so a tap on clear reaches the listener from the latest bind; a
            // null listener makes the tap do nothing.
            tvClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selListener != null) {
                        selListener.onFilterSelclearAll();
                    }
                }
            });
            adapter.setData(data);
            adapter.setFilterSelListener(selListener);
        }

    }

    public static RecyclerView.ViewHolder init(Context mContext, ViewGroup viewGroup) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.carlist_item_filter_sel_container, viewGroup, false);
        FilterSelViewHolder viewHolder = new FilterSelViewHolder(root);
        return viewHolder;
    }


    public static FilterSelViewHolder bindData(RecyclerView.ViewHolder holder, RefreshRecyclerItemType data, FilterSelListener selListener, int position) {
        FilterSelViewHolder viewHolder = null;
        // A null item is skipped here and null is returned, so the adapter keeps the selections
        // from the previous bind.
        if (holder != null && holder instanceof FilterSelViewHolder && data != null) {
            viewHolder = (FilterSelViewHolder) holder;
            // The list is read through PluginCarListItemTypeBean.getData and cast without a check
            // before reaching the adapter.
            viewHolder.setData((List<FilterBean>) PluginCarListItemTypeBean.getData(data), selListener);
        }
        return viewHolder;
    }

    @Override
    public int rriType() {
        return filter_sel;
    }
}
