/*
 * Binds a list of cars to CarViewHolder rows, tagging each holder with 全国购 and forwarding row
 * clicks to a PluginCarListAdapterListener.
 */
package com.calbedor.plugin.usedcarhome.carlist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.plugin.usedcarhome.bean.CarInfoBean;
import com.calbedor.plugin.usedcarhome.carlist.listener.PluginCarListAdapterListener;
import com.calbedor.plugin.usedcarhome.carlist.viewholder.CarViewHolder;

import java.util.List;

/**
 * 全国购-汽车适配器
 */
public class CarQggAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CarInfoBean> mDatas;
    private Context mContext;
    private PluginCarListAdapterListener mListener;

    public CarQggAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The list and the listener are replaced together and every row is rebound; a null list shows
     * zero rows.
     */
    public void setData(List<CarInfoBean> mDatas, PluginCarListAdapterListener listener) {
        mListener = listener;
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return CarViewHolder.init(mContext, parent);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Null list entries are skipped, leaving the created holder unbound.
        if (getItem(position) != null) {
            CarViewHolder carViewHolder = CarViewHolder.bindData(holder, getItem(position), position);
            carViewHolder.mTag = "全国购";
            // curPosition is stored one-based on the car itself, so row 0 gets 1.
            getItem(position).curPosition = position+1;
            // The holder gets the same listener for its own inner clicks, while the whole row
            // reports onQggItemClick with the bound position.
            carViewHolder.setItemClickListener(mListener);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onQggItemClick(getItem(position),position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null || mDatas.isEmpty() ? 0 : mDatas.size();
    }

    /**
     * Returns null for a null or empty list; otherwise it is a plain list lookup, so the position
     * must lie within the list.
     */
    public CarInfoBean getItem(int position) {
        return mDatas == null || mDatas.isEmpty() ? null : mDatas.get(position);
    }
}
