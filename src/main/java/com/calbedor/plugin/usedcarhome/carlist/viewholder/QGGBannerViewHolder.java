/*
 * Holds a banner row for the car list: init inflates carlist_item_qgg_banner without attaching it,
 * and rriType reports the qggbaner item type; the holder keeps no view references and binds no
 * data.
 */
package com.calbedor.plugin.usedcarhome.carlist.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.carlist.listener.CarViewItemType;
import com.calbedor.plugin.usedcarhome.view.listview.RefreshRecyclerItemType;

public class QGGBannerViewHolder extends RecyclerView.ViewHolder implements RefreshRecyclerItemType, CarViewItemType {
    public QGGBannerViewHolder(final View itemView) {
        super(itemView);
    }

    public static RecyclerView.ViewHolder init(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.carlist_item_qgg_banner, viewGroup, false);
        QGGBannerViewHolder viewHolder = new QGGBannerViewHolder(view);
        return viewHolder;
    }

    @Override
    public int rriType() {
        return qggbaner;
    }
}
