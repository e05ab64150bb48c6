/*
 * Shows a header with a link on the right above a vertical nested list whose items CarQggAdapter
 * draws. The constructor builds the inner list and its adapter once per holder. On each bind,
 * bindData stores the listener and gives the row's data to that adapter. Tapping the link calls
 * onQggAllClick on the listener from the latest bind, and does nothing before the first one.
 */
package com.calbedor.plugin.usedcarhome.carlist.viewholder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.carlist.PluginCarListItemTypeBean;
import com.calbedor.plugin.usedcarhome.carlist.adapter.CarQggAdapter;
import com.calbedor.plugin.usedcarhome.carlist.listener.CarViewItemType;
import com.calbedor.plugin.usedcarhome.carlist.listener.PluginCarListAdapterListener;
import com.calbedor.plugin.usedcarhome.view.listview.RefreshRecyclerItemType;

import java.util.List;

public class CarQggViewHolder extends RecyclerView.ViewHolder implements RefreshRecyclerItemType,CarViewItemType{

    private RecyclerView recyclerView;
    private TextView tvRight;
    private CarQggAdapter mQggAdapter;
    private Context mContext;
    private PluginCarListAdapterListener mListener;

    public CarQggViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        // Setting a null listener still makes the root clickable in Android, so the root takes
        // taps itself without any action.
        itemView.findViewById(R.id.ll_root).setOnClickListener(null);
        tvRight = (TextView) itemView.findViewById(R.id.tv_right);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        mQggAdapter = new CarQggAdapter(mContext);
        recyclerView.setAdapter(mQggAdapter);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onQggAllClick();
                }
            }
        });
    }


    public static RecyclerView.ViewHolder init(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.carlist_item_qgg, viewGroup, false);
        CarQggViewHolder holder = new CarQggViewHolder(view);
        return holder;
    }

    public static CarQggViewHolder bindData(RecyclerView.ViewHolder viewHolder, RefreshRecyclerItemType bean, PluginCarListAdapterListener listener, int position) {
        CarQggViewHolder holder = null;
        // Returns null without binding for a null row bean or a holder of another type.
        if (null == viewHolder || !(viewHolder instanceof CarQggViewHolder) || null == bean) {
            return holder;
        }
        holder = (CarQggViewHolder)viewHolder;
        if (null != holder.mQggAdapter) {
            // The listener is stored before the data, so the header link and the adapter use the
            // same listener from this bind.
            holder.mListener = listener;
            // The row data goes to the adapter as a raw List with no item-type check, and
            // notifyDataSetChanged then redraws the whole inner list.
            holder.mQggAdapter.setData((List) PluginCarListItemTypeBean.getData(bean), listener);
            holder.mQggAdapter.notifyDataSetChanged();
        }
        return holder;
    }

    @Override
    public int rriType() {
        return qgg;
    }
}
